package com.norsarel.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
* A class providing an object able to generate tokens based on a source string.
* The tokenizing itself is done by native routines.
*
*/
public class Tokenizer<E> implements Iterable<E> {
	/**
	 * Only becomes true when the static block finishes without throwing; if loading fails, the
	 * class cannot initialize at all.
	 */
	private static boolean bLoaded = false;

	static {
		// Runs once when the class is first used; if this throws, every later use of the class
		// fails to initialize.
		if ( !LibraryLoader.loadLibrary() ) {
			throw new RuntimeException("Unable to load required library:  " + LibraryLoader.getDefaultLibraryName(),
									   LibraryLoader.getFailureReason());
		} else {
			bLoaded = true;
		}
	}

	//
	// Map of context parameters for a tokenizer.
	//
	public static class ContextMap extends HashMap
	{}

	/**
	 * Stays -1 until the constructor sets it from the native initializer; every native call gets
	 * this handle.
	 */
	private long handle = -1;

	// The current token being transmitted.
	private E token = null;

	// The string being tokenized.
	private String source = "";

	/**
	 * A char field starts as 0, and the reset methods put it back to 0; the native tokenizer is
	 * never given these values.
	 */
	private char m_OverrideDecimalPoint;
	private char m_OverrideThousandsSeparator;

	//
	// Constructor. Initializes the native tokenizer and keeps its handle.
	//
	public Tokenizer() {
		if (!bLoaded) {
			throw new java.lang.IllegalStateException();
		}
		// Each Tokenizer gets its own native handle, so settings and source apply to this instance
		// only.
		this.handle = _nInitialize(LibraryLoader.getLibraryName());
		Log.println("Tokenizer handle:" + this.handle);
	}

	/**
	* Method to add context parameters to the context of this tokenizer.
	* Currently ignored.
	*/
	public void setContext(ContextMap context){
	}

	public void setDecimalPoint ( char cDecimalPoint ) {
			m_OverrideDecimalPoint = cDecimalPoint;
	}

	public char getDecimalPoint () {
		return (m_OverrideDecimalPoint);
	}

	public void resetDecimalPoint () {
		m_OverrideDecimalPoint = 0;
	}

	public void setThousandsSeparator ( char cThousandsSeparator ) {
			m_OverrideThousandsSeparator = cThousandsSeparator;
	}

	public void resetThousandsSeparator () {
		m_OverrideThousandsSeparator = 0;
	}

	/**
	* Method to set the source string for this tokenizer.
	*/
	public void setSource(String source) {
		// The Java copy is kept even if the native call below throws.
		this.source = source;
		if (!bLoaded)
			throw new java.lang.IllegalStateException();
		// Passes the new source on to the native side, which owns the token stream for this
		// handle; iteration works from the native state, not the Java copy.
		_nSetSource(this.handle, source);
	}
	
	/**
	* Returns the current source for the tokenizer.
	*/
	public String getSource() {
		return (this.source);
	}

	/**
	* Special Character setting is currently ignored.
	*/
	public void setSpecialCharacter(char specialChar) {

	}

	/**
	* Set whether to skip whitespace tokens or not.
	*/
	public void setSkipWhitespace(boolean bSkipWhitespace) {
		if (!bLoaded)
			throw new java.lang.IllegalStateException();
		_nSetSkipWhitespace(this.handle, bSkipWhitespace);
	}

	/**
	* Set whether to recognize monetary symbols or not.
	*/
	public void setRecognizeMonetarySymbol(boolean bRecognizeMonetarySymbol) {
		if (!bLoaded)
			throw new java.lang.IllegalStateException();
		_nSetRecognizeMonetarySymbol(this.handle, bRecognizeMonetarySymbol);
	}

	/**
	 * Set whether to recognize apostrophe symbols or not
	 */
	public void setRecognizeApostrophe(boolean bRecognizeApostrophe) {
		if (!bLoaded)
			throw new java.lang.IllegalStateException();
		_nSetRecognizeApostrophe(this.handle, bRecognizeApostrophe);
	}

	/**
	* Set whether to recognize comments or not.
	*/
	public void setRecognizeComment(boolean bRecognizeComment) {
		if (!bLoaded)
			throw new java.lang.IllegalStateException();
		_nSetRecognizeComment(this.handle, bRecognizeComment);
	}

	/**
	 * Set whether to interpret compound punctuation as a token or not
	 */
	public void setRecognizeCompoundPunctuation(boolean bRecognizeCompoundPunctuation) {
		if (!bLoaded)
			throw new java.lang.IllegalStateException();
		_nSetRecognizeCompoundPunctuation(this.handle, bRecognizeCompoundPunctuation);
	}

	/**
	 * Set whether to interpret hexadecimal as Hexadecimal token or Integer token
	 */
	public void setRecognizeHexadecimal(boolean bRecognizeHexadecimal) {
		if (!bLoaded)
			throw new java.lang.IllegalStateException();
		_nSetRecognizeHexadecimal(this.handle, bRecognizeHexadecimal);
	}

	/**
	*  Set whether or not to allow numeric literal to be used as identifiers.
	*/
	public void setAllowNumericIdentifier(boolean bAllowNumericIdentifier) {
		if (!bLoaded)
			throw new java.lang.IllegalStateException();
		_nSetAllowNumericIdentifier(this.handle, bAllowNumericIdentifier);
	}

	/**
	*  Set whether or not a character string can contain an embedded escape character :  \"
	*/
	public void setAllowEscape(boolean bAllowEscape) {
		if (!bLoaded)
			throw new java.lang.IllegalStateException();
		_nSetAllowEscape(this.handle, bAllowEscape);
	}

	/**
	*  Set whether or not to recognize IPAddress format numerics.
	*/
	public void setRecognizeIPAddress(boolean bRecognizeIPAddress) {
		if (!bLoaded)
			throw new java.lang.IllegalStateException();
		_nSetRecognizeIPAddress(this.handle, bRecognizeIPAddress);
	}

	/**
	*  Set whether or not to recognize tabs.
	*/
	public void setRecognizeTabs(boolean bRecognizeTabs) {
		if (!bLoaded)
			throw new java.lang.IllegalStateException();
		_nSetRecognizeTabs(this.handle, bRecognizeTabs);
	}

	/**
	*  No keywords flag.
	*/
	public void setNoKeywords(boolean bNoKeywords) {
		if (!bLoaded)
			throw new java.lang.IllegalStateException();
		_nSetNoKeywords(this.handle, bNoKeywords);
	}

	/**
	* Method to set the locale for the Tokenizer from a language.
	*/
	public void setLocale(String language) {
		if (!bLoaded)
			throw new java.lang.IllegalStateException();
		// Passes null for country and variant when only the language is given.
		_nSetLocale(this.handle, language, null, null);
	}

	/** Method to set the locale for the Tokenizer with both language and country.
	*/
	public void setLocale(String language, String country)
	{
		if (!bLoaded)
			throw new java.lang.IllegalStateException();
		_nSetLocale(this.handle, language, country, null);
	}

	/** Method to set the locale for the Tokenizer with language, country and variant.
	*/
	public void setLocale(String language, String country, String variant)
	{
		if (!bLoaded)
			throw new java.lang.IllegalStateException();
		_nSetLocale(this.handle, language, country, variant);
	}

	/**
	* Required for inclusion in a foreach statement to return the iterator.
	*/
	public Iterator<E> iterator() {
		// Each call returns a new iterator, but all of them share this tokenizer's handle and
		// position, so a second loop continues from where the first one stopped; setSource must be
		// called again to start over.
		return new _TokenIterator();
	}

	/**
	* Method to init the native
	*/
	private native long _nInitialize(String libName);

	/**
	 * Method to ask the native whether another token is available.
	*/
	private native boolean _nHasNextToken(long handle);

	/**
	 * Method to have the native fetch the next token.
	 */
	private native E _nGetNextToken(long handle);

	private native void _nSetSource(long handle, String source);

	private native void _nSetLocale( long     handle, 
							 		 String   language,
							 		 String   country,
							 		 String   variant );

	private native void _nSetSkipWhitespace( long    handle,
								 boolean bSkipWhitespace );

	private native void _nSetRecognizeMonetarySymbol( long    handle,
										  boolean bRecognizeMonetarySymbol );

	private native void _nSetRecognizeApostrophe( long    handle,
									  boolean bRecognizeApostrophe );

	private native void _nSetRecognizeComment( long    handle,
								   boolean bRecognizeComment );

	private native void _nSetRecognizeCompoundPunctuation( long    handle,
								       boolean bRecognizeCompoundPunctuation);

	private native void _nSetRecognizeHexadecimal( long    handle,
								       boolean bRecognizeHexadecimal);

	private native void _nSetAllowNumericIdentifier( long    handle,
								      boolean bAllowNumericIdentifier);

	private native void _nSetAllowEscape( long    handle,
								      boolean bAllowEscape);

	private native void _nSetRecognizeIPAddress( long    handle,
								      boolean bRecognizeIPAddress);

	private native void _nSetRecognizeTabs( long    handle,
								      boolean bRecognizeTabs);

	private native void _nSetNoKeywords( long    handle,
								      boolean bNoKeywords);

	/*
	* This private class lets the tokenizer be used through the Iterator interface.
	*/
	private class _TokenIterator implements Iterator<E>
	{
		/**
		* Return whether the tokenizer believes an additional token is available.
		*/
		public boolean hasNext() {
			if (!bLoaded)
				throw new java.lang.IllegalStateException();
			// The answer depends only on the native state for the handle.
			return _nHasNextToken(handle);
		}
	
		/**
		* Return the next token from the tokenizer.
		*/
		public E next() {
			if (!bLoaded)
				throw new java.lang.IllegalStateException();
			// The field is overwritten on every call, so it always holds the most recent token.
			token = _nGetNextToken(handle);
			// A null from the native side means no more tokens and is turned into
			// NoSuchElementException, as the Iterator contract requires.
			if (token != null) {
				return(token);
			} else {
				throw new java.util.NoSuchElementException();
			}
		}
	
		/**
		* Will not be implemented.
		*/
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	/**
	* Small test of the tokenizer on sample strings.
	*/
	static public void main(String[] args)
	{
		try {
			Log.initialize("SOFTWARE\\NCR\\SCOT\\CurrentVersion\\Tokenizer");
			Log.println("Starting ...");
			Tokenizer<Token> tokenizer = new Tokenizer<Token>();
			tokenizer.setRecognizeTabs(true);
			tokenizer.setNoKeywords(false);
			tokenizer.setLocale("Spanish");

			tokenizer.setSource("$(concat()) This is 6.0 4,00 tokens for testing");
			for (Token token : tokenizer) {
				Log.println("token=" + token.toString());
			}

			// Changes apply to the next source; setSource is called afterwards so the second loop
			// uses the new setting.
			tokenizer.setSkipWhitespace(false);
			tokenizer.setSource("This is 6.0 4,00 tokens for testing");
			for (Token token : tokenizer) {
				Log.println("token=" + token.toString());
			}
			Log.println("Finished!");
		} catch ( Throwable t ) {
			Log.logException ( t );
		}
    }
}
