package com.norsarel.log;

/**
 * A loggable object whose log level is controlled either by the system default
 * property (Log.Level) or by a property given at construction.  It registers
 * itself with the LoggableManager to be informed of property changes.
 */
public class LoggableImpl extends AbstractLoggable implements
		LoggableListener
{
	private static final String copyright = "Copyright 2005 Sample Vendor Inc. All rights reserved. Use of this software governed by Software License Agreement.";
	public static final String versionID = "$Revision: 26153 $      $Date: 2012-11-26 19:15:17 -0500 (Mon, 26 Nov 2012) $";

	/**
	 * The name of the property that controls the log level of this object.
	 */
	private String envName = "Log.Level";

	private LoggableManager logMgr = LoggableManager.instance();

	/**
	 * Use this ctor when using the system loglevel.
	 * @see Loggable#isLogging(int)
	 */
	public LoggableImpl()
	{
		if ( LoggableManager.debug )
			System.out
					.println( "DefaultLoggable() <ctor>  using system loglevel:  "
							+ logMgr.getSystemLogLevel() );
		
		setLogLevel( logMgr.getSystemLogLevel() );
		logMgr.addLoggableListener( this );
	}


	/**
	 * Reads the level before registering; if the named property is absent, registration attaches
	 * to the system property's listeners.
	 */
	public LoggableImpl( String envName )
	{
		this.envName = envName;
		updatePropertyName( envName );
		logMgr.addLoggableListener( this );

		if ( LoggableManager.debug )
			System.out.println( this );
	}

	/**
	 * Here envName is used as a property name to look up; a missing name falls back to the system
	 * level.
	 */
	public void updatePropertyName( String envName )
	{
		int logLevel = 0;

		// See if we can find it.
		String property = logMgr.findProperty( envName );

		// If we can't find it, then use the system one
		if ( property == null )
			logLevel = logMgr.getSystemLogLevel();
		else
			logLevel = logMgr.translateLogLevel( property );

		setLogLevel( logLevel );
	}
	

	public String toString()
	{
		return super.toString() + ".  envName=" + envName;
	}

	/**
	 * Update the level of this Loggable based on the event value.
	 * @see #updatePropertyName(String)
	 */
	public void update( LoggableEvent evt )
	{
		// The event carries the property's new value, such as "debug".
		setLogLevel( logMgr.translateLogLevel( evt.getLogLevel() ) );
	}

	/**
	 * Get the name of the property that controls this object.
	 */
	public String getPropertyName()
	{
		return envName;
	}


}
