package com.norsarel.util;

/**
 * An exception which is used as a 'warning'.
 *
 *<p>Each warning carries a warning code, which is 1 unless one is given.
 */
public class Warning extends RuntimeException
{
	private final static String copyright = "Copyright 2012 Example Corporation.";

	/**
	 * Revision information.
	 */
	public final static String versionID =
		"$Revision$      $Date$";

	/**
	 * Starts at 1, so a Warning made with the message alone always carries code 1.
	 */
	private int warningCode = 1;

	/** Constructor */
    public Warning(String msg) {
		super(msg);
    }

	/** Constructor */
    public Warning(String msg, int warningCode) {
		super(msg);
		// Any int is accepted, including 0 or a negative value.
		this.warningCode = warningCode;
    }
}
