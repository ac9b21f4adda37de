package com.norsarel.util;

/**
 * Exception thrown when an object could not be created.
 */
public class ObjectCreationException extends Exception
	{

	private static final String copyright = "Copyright 2005 Example Systems Inc.";		/**< Constant describing copyright to this software */
	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $"; /**< id string for this class */


  /**
   * Checked, so callers must handle or declare it.
   */
  public ObjectCreationException(String msg)
	{
    super(msg);
  }


	public ObjectCreationException(String msg, java.lang.Throwable cause)
	{
		super(msg, cause);
	}
}
