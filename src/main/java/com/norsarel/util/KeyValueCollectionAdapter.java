package com.norsarel.util;

/**
 * Every callback is empty, so a subclass overrides only the events it needs.
 */
public class KeyValueCollectionAdapter implements KeyValueCollectionListener {
	/**
	 * Add a key/value pair to the collection.
	 * @param  theName		the name of the key used to obtain the value
	 * @param  theValue		the result of obtaining the value based on the key
	 */
	public void addKeyValue(String theName, String theValue) {
	
	}

	public void addKeyValue(String theName, String[] theArray) {
	
	}

	public void startRecord() {
	
	}
	
	public void endRecord() {
	
	}

}
