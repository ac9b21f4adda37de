package com.norsarel.util;

/**
 * Receives the key/value pairs of each record, bracketed by startRecord and endRecord.
 */
public interface KeyValueCollectionListener {
		
	
	/**
	* Add a key/value pair to the collection.
	* @param  theName		the name of the key used to obtain the value
	* @param  theValue		the result of obtaining the value based on the key
	*/
	@Deprecated
	public void addKeyValue(String theName, String theValue);
	/**
	 * Array form of addKeyValue; the single-string form is deprecated.
	 */
	public void addKeyValue(String theName, String[] theArray);
	public void startRecord();
	public void endRecord();
}
