package com.norsarel.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Loads a PropertyResourceBundle from a class path resource or a file.
 */
public class EnvironmentResourceBundle
	{
	/**
	* Hold copyright and license information.
	*/
	private static final String copyright = "Copyright 2005 Example Corp. All rights reserved. Use of this software governed by Software License Agreement.";

	/**
	 * Holds version information.
	 */
	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

	/**
	 * Locates the ResourceBundle associated with the name specified using the
	 * ClassLoader of this class.
	 */
	public static final ResourceBundle getBundle(String name)
		{
		return getBundle(name, EnvironmentResourceBundle.class.getClassLoader());
		}
	
	/**
	 * Returns a ResourceBundle located with the associated Environment Resource Bundle specified using the
	 * ClassLoader specified.
	 * 
	 * @param name The name of the resource
	 * @param loader The ClassLoader used to load the resource
	 */
	public static ResourceBundle getBundle(String name, ClassLoader loader)
		{
		InputStream is = null;
		ResourceBundle properties = null;

		try
			{
			/** get the input stream from the bundle, throws MissingPropertiesFileException */
			is = Environment.getInputStream(name, loader);

			// Environment.getInputStream already throws for a missing stream, so this check only
			// guards other paths.
			if (is == null)
				throw new MissingPropertiesFileException("Unable to locate properties file:  " + name);

			properties = new PropertyResourceBundle(is);
			}
		catch (IOException e)
			{
			// A read failure is logged and null is returned, which callers treat like a missing
			// bundle.
			Log.logException(e);
			}
		finally
			{
			try
				{
				// If getInputStream threw, is is null and the resulting exception is swallowed so
				// the original exception propagates.
				is.close();
				}
			catch (Exception e)
				{
				}
			}
		is = null;
		return properties;
		}
	}
