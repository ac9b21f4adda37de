package com.norsarel.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * ResourceProperties<br/>
 * Reads a standard Java properties file and provides access to the data to the calling method.
 * <br/><br/>
 */
public class ResourceProperties extends Properties
{
    static final public String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $" ;

	//----------------------------------------------
	/**
	 * Loads the properties from the named resource.
	 * 
	 * @param fn the resource name
	 * @throws IOException when the resource cannot be found or read
	 */
	//----------------------------------------------
	public void load( String fn ) throws IOException
	{
		// A null stream from Environment becomes FileNotFoundException naming fn, so a missing
		// resource surfaces as an IOException.
		InputStream is = Environment.getInputStream( fn ) ;
		if( is == null )
			throw new FileNotFoundException( fn ) ;
		// Loaded keys overwrite matching keys already in this object; other keys are kept.
		try
		{
			load( is ) ;
		}
		finally
		{
			is.close() ;
		}
	}

	//----------------------------------------------
	/**
	 * Loads the properties from the named resource using the given class loader.
	 * 
	 * @param fn the resource name
	 * @param loader the class loader used to locate the resource
	 * @throws IOException when the resource cannot be found or read
	 */
	//----------------------------------------------
	public void load( String fn, ClassLoader loader ) throws IOException
	{
		// Same as load(String), except that the lookup uses the given class loader.
		InputStream is = Environment.getInputStream( fn, loader ) ;
		if( is == null )
			throw new FileNotFoundException( fn ) ;
		try
		{
			load( is ) ;
		}
		finally
		{
			is.close() ;
		}
	}

}	// end class ResourceProperties
