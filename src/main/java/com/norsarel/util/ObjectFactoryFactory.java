package com.norsarel.util;

import java.util.HashMap;

/**
 * provides access to the ObjectFactory class(es).
 */
public class ObjectFactoryFactory
{
	private static final String copyright = "Copyright 2005 Example Systems Inc.";		/**< Copyright constant for this class */
	public static final String versionID = "$Revision: 20794 $      $Date: 2012-01-10 14:56:38 -0500 (Tue, 10 Jan 2012) $"; /**< id string for this class */

	protected static IFactory theInstance = null;

	/** hash of factories, one per property file */
	private static HashMap<String, IFactory> theInstances = new HashMap<String, IFactory>(37);

  /**
   * Returns the current factory if any, if one has not yet been created then creates a new one
   * using the default settings.
   * @return 	ObjectFactory according to the default properties
   */
  public static IFactory getFactory()
	{
		// Prefers DefaultObjectFactory's instance and falls back to a new ObjectFactoryImpl; this
		// field is not synchronized.
		if ( theInstance == null )
		{
			theInstance = DefaultObjectFactory.instance();
			if (theInstance == null)
				theInstance = new ObjectFactoryImpl();
		}
		Log.println("getFactory() returns:  " + theInstance);
    return theInstance;
	}

  /**
   * Returns an instance of the object factory, creating and initializing a new
   * instance as necessary.  Only one instance of the object factory will be
   * created for each file name.
   * @param fileName name of the file the factory is created from
   * @return the factory for the given file name
   */
  public static IFactory getFactory(String fileName)
	{
		// A local that shadows the static default; the default factory is never used in this path.
		IFactory theInstance = theInstances.get(fileName);

		if (theInstance == null)
		{
			theInstance = new ObjectFactoryImpl(fileName);
			// One factory per file name; a null name is also a valid map key.
			theInstances.put(fileName, theInstance);
		}


		Log.println("getFactory(String) returns:  " + theInstance);
    return theInstance;
	}

  /**
   * Reloads an existing factory in place, so everyone holding the reference sees the update; the
   * map is not updated.
   */
  public static void updateFactory(IFactory _factory, String fileName)
	{
		// Throws NullPointerException for a null factory, because getClass is called while
		// building the message.
		if (!(_factory instanceof ObjectFactoryImpl))
			throw new IllegalArgumentException("Invalid Factory class:  " + _factory.getClass().getName());
		ObjectFactoryImpl factory = (ObjectFactoryImpl)_factory;
		factory.update(fileName);
		Log.println("updateFactory() updates:  " + factory);
	}


}
