package com.norsarel.util;

/**
 * Interface for classes that can participate in logging.
 */
public interface Loggable
{
	static final String copyright = "Copyright 2005 Example Systems Inc. All rights reserved. Use of this software governed by Software License Agreement.";
	static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

	/**
	 * ERROR is the highest of the ordinary levels (3); DEBUG is 100, well above them.
	 */
	public static final int NONE = 0x0 ;           /*!< Does nothing (turn off data capture) */
	public static final int ERROR = 0x3 ;          /*!< Error message logging */
	public static final int WARNING = 0x2 ;        /*!< Warning message logging */
	public static final int INFORMATION = 0x1 ;    /*!< Information message logging */
	/**
	 * Far larger than the other levels, so it does not fit into their 0–3 ordering.
	 */
	public static final int DEBUG = 100 ;          /*!< Message logging during debugging */


	/**
	 * Sets the log level at the level passed.
	 * @param level the new log level
	 */
	public abstract void setLogLevel(int level);

	/**
	 * Returns the log level.
	 *
	 * @return the initialized logging
	 */
	public abstract int getLogLevel();


	/**
	 * Returns true if functionality is set to debug.
	 *
	 * @return    a  boolean
	 */
	public boolean isDebug();



	/**
	 * Returns true if logging is enabled for the given level.
	 */
	public abstract boolean isLogging(int level);






}
