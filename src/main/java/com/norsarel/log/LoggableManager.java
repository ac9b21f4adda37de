package com.norsarel.log;

import com.norsarel.util.Environment;
import com.norsarel.util.Registry;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * This is a singleton implementation that functions as a central management
 * of loggable properties and generates events to indicate property changes.
 */
public class LoggableManager
{
	private static final String copyright = "Copyright 2005 Sample Vendor Inc. All rights reserved. Use of this software governed by Software License Agreement.";
	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
	
	// This is the value of the registry property that specifies the log level of all classes
	// whose log level cannot be found in the registry.
	private static final String systemLogLevelPropertyName = "Log.Level";
	/**
	 * Names starting with this prefix and a one-character separator are stored without the prefix,
	 * e.g. "Log.Level.Group" is stored as "Group".
	 */
	public static final String SYSTEM_DEFAULT = systemLogLevelPropertyName;  
	
	// The regsitry key that log properties can be read from
	private final static String HKEY_LOGMGR = "SOFTWARE\\NCR\\LoggableManager\\CurrentVersion";
	
	// The one and only instance of the LoggableManager
	private static LoggableManager theInstance = null;
	
	// The environment variable repository
	private Environment env  = null;

	public static boolean debug = false;
	
	private int systemLogLevel = 0;
	
	private void setSystemLogLevel(int sll) {
		systemLogLevel = sll;
		if(debug) System.out.println("setSystemLogLevel(int)  systemLogLevel="+systemLogLevel);
	}

	private Hashtable<String, LogProperty> logProperties = null;
	private String envName = "";

	/**
	 * Read properties from the HKEY_LOGMGR as a predecessor to enviroment variables.
	 * @see Registry
	 */
	private void readRegistryProperties()
	{
		// Creates the table itself so setProperty can store entries when called before
		// getLogProperties finishes.
		if ( logProperties == null )
		{
			logProperties = new Hashtable<String, LogProperty>(197);
		}
		
		// A registry that cannot be read leaves only environment values.
		try
		{
			Registry registry = new Registry();
			String[] props = registry.keys( HKEY_LOGMGR );
		
			if ( props != null )
			{
				for ( String prop : props )
				{
					// A key with no value defaults to "0", which translates to level 0.
					String value = registry.get( HKEY_LOGMGR, prop, "0" );
	
					// Set a local Hashtable to handle propogation of events.
					setProperty( prop, value );
				}
			}
		}
		catch (IllegalStateException ise) { }
	}


	/**
	 * Get the properties of interest to Loggable classes.
	 * @return the hashtable of LogProperties
	 */
	private Hashtable getLogProperties()
	{
		// Built only once; later registry or environment changes arrive only through setProperty.
		if ( logProperties == null )
		{
			logProperties = new Hashtable<String, LogProperty>( 197 );

			// Registry values are loaded first, so a matching environment key overrides them.
			readRegistryProperties();
				
			Enumeration enumerator = env.getKeys();

			while ( enumerator.hasMoreElements() )
			{
				String key = (String) enumerator.nextElement();
				// Only keys beginning with "Log.Level" are taken from the environment.
				if ( key.startsWith( systemLogLevelPropertyName ) )
				{
					setProperty( key, env.getString( key, "NONE" ) );
				}
			}

			// Must run after the table is filled because it looks up the system property there.
			setSystemLogLevel();
	}

		return logProperties;
	}

	
	/**
	 * Return the log level value that <b>forces</b> all disparate loggable objects
	 * to print.
	 * @return 0 for no debugging, 1 for information, <code>2</code> for warning,
	 * <code>3</code> for error and 100 for debug
	 */
	public int getSystemLogLevel()
	{
		// Forces the lazy load so the system level reflects the registry and environment.
		if (logProperties  == null) getLogProperties();
		return systemLogLevel;
	}


	/**
	 * Set a log property and notify the listeners registered for it.  A name starting
	 * with the system property name followed by a separator is stored without that prefix.
	 * @param propName the name of the property
	 * @param propValue the value
	 * @see #readRegistryProperties
	 * @see #getLogProperties
	 */
	public void setProperty( String propName, String propValue )
	{
		// First build the log level property key name
		String logkey = null;
		// The default property name does not have any relative reference such as "Group.Level" 
		// Otherwise, we need to strip off the system default name
		if ( propName.equals( systemLogLevelPropertyName ) )
			logkey = propName;				
		else if ( propName.startsWith( SYSTEM_DEFAULT ) )
		{
			// Assumes one separator character after the prefix; a name that is exactly the prefix
			// plus one character gives an empty key.
			logkey = propName.substring( SYSTEM_DEFAULT.length() + 1 );
		}
		else
			logkey = propName;

		if ( debug )
			System.out.println( "Adding key:  " + propName + ".  value:  \""
				+ propValue + "\"." );
		// See if we already created the internal logging property
		LogProperty logProperty = null;
		// Reuses an existing property so its registered listeners survive value changes.
		if ( logProperties == null ) getLogProperties();
		if ( !logProperties.containsKey( logkey ) )
		{
			logProperty = new LogProperty(propValue);
			logProperties.put( logkey, logProperty );
		}
		else
		{
			logProperty = (LogProperty) logProperties.get( logkey );
			logProperty.setValue( propValue );
		}

		// The system level follows its property.
		if ( logkey.equals( systemLogLevelPropertyName ) )
			setSystemLogLevel( translateLogLevel( propValue ) );

		// Notify all listeners that they can alter their autoupdate debugging flags.
		fireEvent( logProperty );
	}

	/**
	 * Return a string value for a desired property name.  If the environment
	 * property is not found then return the system property.
	 * @param propertyName The name of the property.
	 * @return The string value of that property or "".
	 */
	public String findProperty( String propertyName )
	{
		// Allow the first group of properties to lookup to build the cache
		LogProperty property = (LogProperty) getLogProperties().get( propertyName );
		// Returns "" when neither the name nor the system property exists; translateLogLevel maps
		// "" to 0.
		String propertyValue = "";

		if ( property == null )
		{
			// get the system default and add it under the specified name
			property = (LogProperty) getLogProperties().get( systemLogLevelPropertyName );
			
			if (property != null) {
				
				propertyValue = (String) property.getValue();
				// Caches the system value under the requested name, so later changes to the system
				// property no longer reach this name.
				setProperty( propertyName, propertyValue );
			}
		}
		else
		{
			propertyValue = (String) property.getValue();
		}
		
		return propertyValue;
	}
	
	/**
	 * Set the system log level from the value of the system log level property.
	 */
	private void setSystemLogLevel()
	{
		String property = findProperty(systemLogLevelPropertyName);

		if (debug)
			System.out.println( "setSystemLogLevel()  property=" + property);

		setSystemLogLevel(translateLogLevel(property));
	}

	/**
	 * Translate a loglevel name string into an integer value.
	 * @param logLevelName Name of the log level.
	 * @return An integer value of the named log level.
	 */
	public int translateLogLevel(String logLevelName) 
	{
		int retValue = 0;
		
		if (debug) System.out.println("LoggableManager.translateLogLevel() called.  logLevelName="+logLevelName);
		
		if (logLevelName == null) {
			retValue = 0;
		} else {
			// Matching is case-insensitive; "true" is a synonym for debug.
			if ( (logLevelName.equalsIgnoreCase("true")) || (logLevelName.equalsIgnoreCase("debug")))
			{
				retValue = 100;
			}
			else
				if (logLevelName.equalsIgnoreCase("information"))
				{
					retValue =  1;
				}
				else
					if (logLevelName.equalsIgnoreCase("warning"))			
					{
						retValue = 2;
					}
					else
						if (logLevelName.equalsIgnoreCase("error"))
						{
							retValue = 3;
						}
						else
							if (logLevelName.equalsIgnoreCase("none"))
							{
								retValue = 0;
							}
							else
								if (logLevelName.isEmpty()) {
									retValue = 0;
								} else {
									// Any other text must be an integer; anything else throws
									// NumberFormatException.
									retValue =  Integer.parseInt(logLevelName);
								}
		}
		if (debug) System.out.println("LoggableManager.translateLogLevel()  returns="+retValue+".  logLevelName="+logLevelName);
		return retValue;
	}
	// Private and stand-alone
	private LoggableManager()
	{
		if ( debug )
			System.out.println( "LoggableManager() <ctor>  " );

		env = Environment.instance();
	}

	// Use of ctor reserved to this static method
	public static LoggableManager instance()
	{
		// Not synchronized, so concurrent first calls can create two instances.
		if ( theInstance == null )
		{
			theInstance = new LoggableManager();
		}

		return theInstance;
	}

	/**
	 * @param l The listener to be added.
	 *  
	 */
	public void addLoggableListener( LoggableListener l )
	{
		if ( debug )
			System.out.println( "addLoggableListener() called.  l=" + l );
		String propertyName = l.getPropertyName();
		// Reads the table directly without loading it, so it must run after getLogProperties has
		// built the table; both LoggableImpl constructors ensure this by reading a level first.
		LogProperty logProperty = (LogProperty) logProperties.get( propertyName );
		if ( logProperty == null )
		{
			// Here in this case, the name of the property was simply not in the logProperties
			// and we need to use the more global one.
			logProperty = (LogProperty) logProperties.get( systemLogLevelPropertyName );
			if ( logProperty == null )
			{
				// Creates the system property at level "none" when nothing set it, so every
				// listener has a property to attach to.
				setProperty( systemLogLevelPropertyName, "none" );
				logProperty = (LogProperty) logProperties.get( systemLogLevelPropertyName );
			}
		}

		logProperty.addListener( l );
	}

	public void removeLoggableListener( LoggableListener l )
	{
		String propertyName = l.getPropertyName();
		LogProperty logProperty = (LogProperty) logProperties.get( propertyName );
		// Mirrors the fallback in addLoggableListener; if neither property exists this throws
		// NullPointerException.
		if ( logProperty == null )
			logProperty = (LogProperty) logProperties.get( systemLogLevelPropertyName );
		
		logProperty.removeListener( l );
	}


	/**
	 * This class represents a property than can control multiple Loggable
	 * objects.
	 */
	class LogProperty
	{

		// The list of LoggableListeners registered for this property
		private ArrayList<LoggableListener> listeners = new ArrayList<LoggableListener>();

		// The value of this registry/property/environment value
		private String value;

		public LogProperty( String value )
		{
			this.value = value;
		}

		/**
		 * @return Returns the value.
		 */
		public String getValue()
		{
			return value;
		}

		/**
		 * @param value
		 *            The value to set.
		 */
		public void setValue( String value )
		{
			this.value = value;
		}

		public void addListener( Object l )
		{
			listeners.add( (LoggableListener) l );
		}

		public void removeListener( Object l)
		{
			listeners.remove( l );
		}
		
		/**
		 * A listener added or removed during fireEvent makes this iterator throw
		 * ConcurrentModificationException.
		 */
		public Iterator getListeners()
		{
			return listeners.iterator();
		}

		
		public String toString()
		{
			return getClass().getName() + ".  value=" + value;
		}

	}


	/**
	 * @param property the property whose listeners are notified
	 */
	public void fireEvent( LogProperty property )
	{
		// All listeners get the same event carrying the raw string value; translation is left to
		// each listener.
		Iterator list = property.getListeners();
		LoggableEvent evt = new LoggableEvent( property.getValue() );

		while ( list.hasNext() )
		{
			LoggableListener listener = (LoggableListener) list.next();
			listener.update( evt );
		}
	}

}
