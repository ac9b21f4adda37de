package com.norsarel.log;

import com.norsarel.util.Loggable;

/**
 * A base class for loggable classes that holds the log level of an object.
 */
public abstract class AbstractLoggable implements Loggable
{
	private static final String copyright = "Copyright 2005 Sample Vendor Inc. All rights reserved. Use of this software governed by Software License Agreement.";
	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
	
	/**
	 * The log level of this object.
	 */
	private int logLevel = 0;
	
   /**
    * Allow an extenal client to set a logging level.
    * @param logLevel the new log level
    */
	public void setLogLevel(int logLevel)
	{
		this.logLevel = logLevel;
	}
	
	/**
	 * Return the the log level for this Loggable.
	 * @return 0 for none, 1 for INFORMATION, <code>2</code> for WARNING, <code>3</code> for ERROR
	 * and 100 for DEBUG.
	 */
	public int getLogLevel()
	{
		return logLevel;
	}
	
	/**
	 * Return true if the debug log level is set.
	 */
	public boolean isDebug()
	{
		// Only the exact value 100 counts as debug; higher levels do not.
		return logLevel == 100;
	}

   /**
    * Return true if the log level for this object is <= level passed in.
    * @param logLevel the proposed log level
    * @return true if the Loggable is set to an equal or lesser setting.
    */
	public boolean isLogging( int logLevel )
	{
		// A smaller stored level logs more: level 0 passes every check with a non-negative
		// argument, while debug (100) passes only checks for 100 or above.
		return this.logLevel <= logLevel;
	}

	public AbstractLoggable()
	{
	}


	public String toString()
	{
		return getClass().getName() + ".  logLevel=" + logLevel + ".  isDebug()=" + isDebug();
	}
}
