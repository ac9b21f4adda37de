package com.norsarel.util;

/**
 * Exception for a tokenizer that is unknown.
 */
public class UnknownTokenizerException extends RuntimeException
{
	private final static String copyright = "Copyright 2005 Example Corporation.";

	/**
	 * Revision information.
	 */
	public final static String versionID =
		"$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

	/** Constructor */
    public UnknownTokenizerException(String msg) {
		// Unchecked, so callers are not required to catch or declare it.
		super(msg);
    }
}
