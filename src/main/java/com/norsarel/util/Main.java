package com.norsarel.util;

/**
 * Simple test program for the logging and environment setup.
 */
public final class Main
{

	/**
	 * Together with RETRY_INTERVAL this gives 12 × 10000 ms, i.e. up to two minutes.
	 */
	private static final int RETRY_COUNT = 12;  /**< The retry count. */
	private static final int RETRY_INTERVAL = 10000;  /**< The retry interval. */

	private static final String HKEY_TEST = "SOFTWARE\\NCR\\SCOT\\CurrentVersion\\TestSM";


 /**
	 * Main Program
	 * @param args - NOT USED
	 */
	public static void main(String[] args)
	{
		// Errors and exceptions are both only logged, so main returns normally after any failure.
		try
		{
			// Set up some initial things.
			setup(args);

			// Initialize my logging.
			Log.initialize(HKEY_TEST);
			Log.println("passed initialize");

			Registry registry = new Registry();  // Object for reading the registry

			// Falls back to SmDbg.properties when the value is absent from the registry.
			String propsFN = registry.get(HKEY_TEST, "Properties.File.Name", "SmDbg.properties");


			Log.println("propertiesName=" + propsFN);
			Environment.setEnvironmentFileName(propsFN);

			// A Loggable creates the Environment, so it comes after the file name is set.
			Loggable loggable = Log.getLoggable("Action");
			Log.println("passed getLoggable:  " + loggable.toString());
			Environment.instance();
		}
		catch(java.lang.Error e)
		{
			// This will catch all the errors that just need to be shown, the application can continue.
			Log.logException(e);
		}
		catch(java.lang.Exception e)
		{
			// This will catch all the errors that just need to be shown, the application can continue.
			Log.logException(e);
		}
	}

	/**
	 * Sets up some initial things that possibly need to occur first.
	 * @param args - NOT USED
	 * @throws Exception if this could not be accomplished
	 */
	public static void setup(String[] args)
		throws Exception
	{
	}


}
