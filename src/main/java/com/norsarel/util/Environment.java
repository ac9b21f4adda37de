package com.norsarel.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * The Environment class provides a convenient handle to the properties
	 * available to the application. Each instance of the Environment object contains
	 * an associated java.util.Properties instance that stores the key-value pairs
	 * defined as name-attribute pairs extracted from the underlying OS Environment
	 * and an external property file if one was defined. This object also implements
	 * the Singleton pattern allowing only one Environment object per Java Virtual
	 * Machine.
 */
public class Environment
{
	/**
	 * Holds copyright and license information.
	 */
	private static final String copyright = "Copyright 2005-2009 Example Corp.";

	/**
	 * Holds version information.
	 */
	public static final String versionID = "$Revision: 26153 $      $Date: 2012-11-26 19:15:17 -0500 (Mon, 26 Nov 2012) $";

	/**
	 * The fully qualified name of the optional Properties file. This name must be
	 * set prior to the first call for an instance of the Environment for it to
	 * take affect.
	 */
	private static String propertiesFileName = "";

	/**
	 * The application name, which may be used for help screens.
	 */
	private static String applicationName = "";

	/**
	 * Defines an Enumeration that contains no elements.
	 */
	private static Enumeration nullEnumeration = new Enumeration()
	{

		public boolean hasMoreElements()
		{
			return false;
		}

		public Object nextObject()
		{
			return null;
		}

		public Object nextElement()
		{
			return null;
		}
	};

	/**
	 * Contains the application instance of the Environment singleton.
	 */
	protected static Environment theInstance = null;
	/**
	 * The property set containing the application properties and arguments.
	 */
	private Properties envProperties = new Properties();

	/**
	 * Expands any environment variables contained in the text. Environment
	 * variables must start with % and end with %. For example, %OS.NAME% is a
	 * environment variable. The variable is looked up in the Environment. If no match
	 * occurs, the value is removed.
	 * @param plainText The text to read and process.
	 */
	public static String expandEnvironmentVariables(String plainText)
	{
		if (plainText == null)
			return "";

		StringBuilder expandedText = new StringBuilder();
		int start = 0;

		// Each pass copies the text before a '%' pair and replaces the pair with the looked-up
		// value; "a%X%b" with X unset gives "ab". "%%" looks up the empty name.
		for (int index = plainText.indexOf('%'); index != -1; index = plainText.indexOf('%', start))
		{
			expandedText.append(plainText.substring(start, index));

			int end = plainText.indexOf('%', index + 1);
			if (-1 == end)
			{
				// An odd number of '%' characters fails the whole expansion rather than copying
				// the tail.
				throw new IllegalArgumentException("Missing closing '%' in environment variable name");
			}

			String envName = plainText.substring(index + 1, end);
			// Calling instance() here creates the singleton on first use, which loads the OS
			// environment and properties file.
			expandedText.append(Environment.instance().getString(envName, ""));

			start = end + 1;
		}
		expandedText.append(plainText.substring(start));
		return expandedText.toString();
	}

	/**
	 * Adds the specified propname key to the environment properties, replacing any
	 * existing value.
	 *
	 * @param propname The name or key to set.
	 * @param propvalue The value to store; null is stored as an empty string.
	 */
	public Environment add(String propname, String propvalue)
	{
		// The java.util.Properties object disallows null keys or values
		if (propname == null)
			throw new RuntimeException("null key");
		if (propvalue == null)
			propvalue = "";
		envProperties.put(propname, propvalue);
		return this;
	}

	/**
	 * Sets the fully qualified name of the properties file. This method must be called
	 * prior to the first invocation of Environment.instance() if the name
	 * is not already defined by the Environment.Properties environment variable.
	 */
	public static void setEnvironmentFileName(String pfn)
	{
		propertiesFileName = pfn;
	}

	/** Ensures thread safety for the Singleton */
	private static final Object lock = new Object();

	/**
	 * An accessor to the singleton instance of the Environment object.
	 */
	public static Environment instance()
	{
		// Creation and init run under the lock, so no other thread sees a half-initialized
		// instance; the read after the block is of a field written only once.
		synchronized (lock)
		{
			if (theInstance == null)
			{
				theInstance = new Environment();
				theInstance.init();
			}
		}
		return theInstance;
	}

	/**
	* Internal debugging flag.
	*/
	private static boolean bDebug = false;

	/**
	 * Loads the OS environment variables. Use the instance() method to access the one
	 * instance of the Environment singleton.
	 */
	protected Environment()
	{
		Properties jvmProperties = System.getProperties();
		envProperties = new Properties();
		try
		{
			if (bDebug)
				System.out.println("OS Environment:  " + jvmProperties.getProperty("os.name"));

			/** If WinNT */
			if (jvmProperties.getProperty("os.name").equalsIgnoreCase("WinNT"))
			{
				envProperties.load(Runtime.getRuntime().exec("set").getInputStream());
			}
			/** If other Windows */
			else if (jvmProperties.getProperty("os.name").startsWith("Win"))
			{
				loadWin2000(envProperties);
			}
			/** If Unix SunOS */
			else if (jvmProperties.getProperty("os.name").equalsIgnoreCase("SunOS"))
			{
				envProperties.load(Runtime.getRuntime().exec("/bin/env").getInputStream());
			}
			if (bDebug)
			{
				if (envProperties != null)
				{
					Enumeration keys = envProperties.keys();
					while (keys.hasMoreElements())
					{
						String key = (String) keys.nextElement();
						System.out.println("  key:  " + key + ".  value:  " + getString(key, "Unknown"));
					}
				}
			}
		}
		catch (Throwable t)
		{
			// Any failure reading the OS environment is printed and ignored, leaving whatever
			// properties loaded so far.
			t.printStackTrace(System.err);
		}
	}
	/**
	 * Loads the environment variables from the output of the "cmd /c set" command.
	 */
	protected void loadWin2000(Properties envProperties) 
	{
		try
		{
			/** Establish a new OS process */
			Process process = Runtime.getRuntime().exec("cmd /c set");
			/** Setup a the result streams */
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = br.readLine();
			/** set each line using the delimited tokens from the set command. */
			while(line != null)
			{
				// Splits at the first '=' so values may contain '='; lines without one are
				// skipped.
				int index = line.indexOf("=");
				try
				{
					if (index != -1)
					{
						String key = line.substring(0,index);
						String value = line.substring(index+1);
						envProperties.setProperty(key,value);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace(System.err);
				}
				line = br.readLine();		
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace(System.err);
		}
	}
	/** Loads the registry values under a specific key */
	public void loadRegistryKey(String registryKey)
	{
		Registry registry = new Registry();
		String [] props = registry.keys(registryKey);
		
		if (props != null)
		{
			for (String valueName: props)
			{
				String value = registry.get(registryKey, valueName, "");
				envProperties.put(valueName, value);
			}
		}
	}

	/**
	 * Initializes the Environment instance. This method must be invoked
	 * immediately after instantiation and loads the optional properties file.
	 */
	protected void init()
	{
		/**
		 * Verify if the job has passed up the location of the properties file.
		 */
		if (propertiesFileName.equals(""))
		{
			// The Environment.Properties variable is consulted only when no name was set by
			// setEnvironmentFileName before first use.
			propertiesFileName = envProperties.getProperty("Environment.Properties", "");
		}
		ResourceBundle properties = null;

		if (!propertiesFileName.equals(""))
		{
			/**
			 * Attempt to open the properties file. Throws a MissingPropertiesFileException
			 * if the file location is invalid.
			 */
			try
			{
				// A missing file is printed and the environment continues with OS values only.
				properties = EnvironmentResourceBundle.getBundle(propertiesFileName);
			}
			catch (MissingPropertiesFileException mpfe)
			{
				mpfe.printStackTrace(System.out);
			}
		}
		if (properties != null)
		{
			for (String key: properties.keySet())
			{
				if (bDebug)
					System.out.println("  key:  " + key + ".  value:  " + getString(key, "Unknown"));
				String value = properties.getString(key);
				// File entries overwrite OS environment values with the same key.
				envProperties.put(key, value);
			}
		}
	}

	/**
	 * Asks for a list of properties and returns the value associated with the specified
	 * property key as a boolean. If the non-null returned value is "true" (case insensitive),
	 * the returned value is set to the Boolean equivalent object. Any string is valid. and
	 * this methods does not throw any exceptions.
	 *
	 * @param key The name to lookup.
	 * @param defaultValue The default string to be used if no value can be found.
	 */
	public boolean getBoolean(String key, String defaultValue)
	{
		String property = getString(key, defaultValue);
		// Anything other than "true" in any case, including a missing key with a non-"true"
		// default, gives false.
		return Boolean.valueOf(property);
	}

	/**
	 * Returns the value associated with the specified key as an integer. If the
	 * non-null returned value is not a valid number, an
	 * InvalidPropertyException is thrown.
	 *
	 * @param key The name to lookup.
	 * @param defaultValue The default string to be used if no value can be found.
	 */
	public int getInteger(String key, String defaultValue)
	{
		String property = getString(key, defaultValue);
		try
		{
			// A missing key with a null default makes parseInt fail, which also becomes
			// InvalidPropertyException.
			return Integer.parseInt(property);
		}
		catch (NumberFormatException nfe)
		{
			throw new InvalidPropertyException(nfe.getMessage());
		}
	}

	/**
	 * Returns the value associated with the specified key as a double. If the
	 * non-null returned value is not a valid number, an
	 * InvalidPropertyException is thrown.
	 *
	 * @param key The name to lookup.
	 * @param defaultValue The default string to be used if no value can be found.
	 */
	public double getDouble(String key, String defaultValue)
	{
		String property = getString(key, defaultValue);
		try
		{
			return Double.parseDouble(property);
		}
		catch (NumberFormatException nfe)
		{
			throw new InvalidPropertyException(nfe.getMessage());
		}
	}

	/**
	 * Returns the value associated with the specified key as a String. If no
	 * key matches, then the default value is returned. Any string is valid.
	 * 
	 * @param key The name to lookup.
	 * @param defaultValue The default string to be used if no value can be found.
	 */
	public String getString(String key, String defaultValue)
	{
		return envProperties.getProperty(key, defaultValue);
	}

	/**
	 * Returns the value associated with the specified key as a String. If no
	 * key matches, then the default value is returned. No localization is applied.
	 * 
	 * @param key The name to lookup.
	 * @param defaultValue The default string to be used if no value can be found.
	 */
	public String getLocalizedString(String key, String defaultValue)
	{
		String retValue = getString(key, defaultValue);
		return retValue;
	}

	/**
	 * Returns the ImageIcon associated with the specified String. This can be
	 * either a URL or a file name.
	 * @param name The URL or file name of a gif, jpeg, etc. image.
	 */
	public ImageIcon getImageIcon(String name)
	{
		URL url = null;
		try
		{
			// A string that is not a well-formed URL falls through and is treated as a file name.
			url = new URL(name);
		}
		catch (MalformedURLException e)
		{
		}
		if (url != null)
			return new ImageIcon(url);
		return new ImageIcon(name);
	}

	/**
	 * Returns an Enumeration of the properties managed by this Environment
	 * instance.
	 * @see Environment
	 * @see Enumeration
	 */
	public Enumeration getKeys()
	{
		return new Enumeration()
		{
			private Enumeration envKeys = getEnvKeys();

			public boolean hasMoreElements()
			{
				return envKeys.hasMoreElements();
			}

			public Object nextObject()
			{
				return nextKey();
			}

			public Object nextElement()
			{
				return nextKey();
			}

			/** Return the unique keys of the environment */
			private Enumeration getEnvKeys()
			{
				/** Just in case envProperties is null. */
				if (envProperties != null)
				{
					return envProperties.propertyNames();
				}
				return nullEnumeration;
			}

			private Object nextKey()
			{
				return envKeys.nextElement();
			}
		};
	}

	/**
	 * Determines whether the local machine is running a Windows operating system.
	 * 
	 * A boolean value indicating whether the local operating system is running in
	 * Windows 95/98 or Windows NT mode.
	 */
	public static boolean isWindows()
	{
		String s = System.getProperty("os.name");

		// Matches any name starting with "Windows"; other names return false.
		if (s.startsWith("Windows"))
			return true;
		else if (s.compareTo("Windows 95") == 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns the value of the applicationName property
	 * @return the value of the applicationName property
	 */
	public static String getApplicationName()
	{
		return applicationName;
	}

	public static void setApplicationName(String appName)
	{
		applicationName = appName;
	}

	private IFactory factoryInstance = null;

	public IFactory getFactory()
	{
		if (factoryInstance == null)
		{
			throw new IllegalStateException("Factory instance has not been set");
		}
		return factoryInstance;
	}

	public void setFactory(IFactory factory)
	{
		// The factory may be set once only; a second call throws even with the same factory.
		if (factoryInstance != null)
		{
			throw new IllegalStateException("Factory instance has already been set");
		}
		factoryInstance = factory;
	}

	/**
	 * Returns the input stream associated with the given resource or file name.
	 */
	public static InputStream getInputStream(String name, ClassLoader loader)
	{
		/** Attempt to retrieve an internal file */
		InputStream is = getURLStream(name, loader);
		/** If could not get using the URL method, try a file */
		if (is == null)
		{
			is = getFileStream(name);
		}
		/** No files found, throw MissingPropertiesFileException */
		if (is == null)
			throw new MissingPropertiesFileException("Unable to locate properties file:  " + name);

		return is;
	}
	/**
	 * Returns the input stream associated with the given resource or file name using
	 * the class loader for the Environment class.
	 */
	public static InputStream getInputStream(String name)
	{
		return getInputStream(name, Environment.class.getClassLoader());
	}

	/**
	 * Returns the InputStream associate with the fully qualified file name or null.
	 *
	 * The the file can be found within the file system then the input stream from the
	 * file is returned.
	 */
	private static InputStream getFileStream(String propertiesFileName)
	{
		InputStream is = null;
		File file = new File(propertiesFileName);
		if (file.exists())
		{
			try
			{
				is = new FileInputStream(propertiesFileName);
			}
			catch (IOException e)
			{
				Log.logException(e);
			}
		}
		return is;
	}

	/**
	 * Returns the InputStream associate with the relative resource URL using the
	 * ClassLoader specified.
	 */
	private static InputStream getURLStream(String propertiesFileName, ClassLoader loader)
	{
		InputStream is = null;
		try
		{
			URL resourceURL = loader.getResource(propertiesFileName);
			if (resourceURL != null)
			{
				if (bDebug)
					System.out.println("Properties file path = " + resourceURL.getPath());
				is = resourceURL.openStream();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace(System.out);
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
		}
		return is;
	}

	/** an empty array used as the type template when building propertyNames. */
	private String [] nullString = new String [0];

	/**
	 * Returns the keys that the environment has defined. This can be used to cycle through
	 * the environment's properties.
	 */
	public String[] getPropertyNames()
	{
		// Keys loaded with put are returned as Strings; toArray throws ArrayStoreException if any
		// non-String key was stored.
		return envProperties.keySet().toArray(nullString);
	}
}
