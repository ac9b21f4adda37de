package com.norsarel.util;

import com.norsarel.log.LoggableImpl;
import com.norsarel.log.LoggableManager;

/**
 * Extends the LoggableImpl class to provide a default implementation.
 */
public class DefaultLoggable extends LoggableImpl
	{
	/**
	 * Holds copyright and license information.
	 */
	private static final String copyright = "Copyright 2005 Example Corp. All rights reserved. Use of this software governed by Software License Agreement.";

	/**
	 * Holds version information.
	 */
	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

	/**
	 * Contains the name of the Environment key property for the log level.
	 */
	private String envName = "Log.Level";

	/**
	 * The global LoggableManager instance reference.
	 */
	private LoggableManager logMgr = LoggableManager.instance();

	/**
	 * Constructor set the global LoggableManager instance reference.
	 */
	public DefaultLoggable()
	{
		// The Log.Level key name and the LoggableManager reference are set by field initializers,
		// which run after this super call, so LoggableImpl's constructor cannot see them.
		super();
	}

	/**
	 * Constructor set the global LoggableManager instance reference.
	 * @param loggableDefinition The specific name of the log configuration.
	 */
	public DefaultLoggable(String loggableDefinition)
	{
		super(loggableDefinition);
	}
}
