package com.norsarel.util;

/**
 * Simple wrapper for when a configuration file is missing.
 */
public class MissingPropertiesFileException extends RuntimeException {


	private static final String copyright = "Copyright 2005 Example Systems Inc. All rights reserved. Use of this software governed by Software License Agreement.";    /**< constant describing copyright for this class */
	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $"; /**< id string for this class */

	/**
	 * Unchecked, so callers need not declare it.
	 */
	public MissingPropertiesFileException(String msg) {
	  super(msg);
	}
  }
