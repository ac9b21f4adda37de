/*
 * Implements the serialized-log reader callbacks, and the static read method, with empty bodies,
 * so none of them does anything.
 */
package com.norsarel.log;

import com.norsarel.util.LibraryLoader;

public class BinaryLogReader implements SerializedLogReader
{
	private static boolean libraryLoaded = false;

	/**
	 * If the native library fails to load, class initialization throws a RuntimeException that
	 * names the library and carries the failure reason.
	 */
	static
	{
		if ( !LibraryLoader.loadLibrary() )
		{
			throw new RuntimeException( "Unable to load required library:  " + LibraryLoader.getDefaultLibraryName(), LibraryLoader.getFailureReason() );
		}
	}

	public static void read( String filename )
	{
	}

	public BinaryLogReader()
	{
	}

	public void readLine( String stringValue )
	{
	}

	public void readTemplate( String stringValue )
	{
	}

	public void readVariable( Object objValue )
	{
	}

	public void readInfo( Integer threadID, Integer processID, Long event,
			Long timestamp )
	{
	}

	public void beginLog( String stringValue )
	{
	}

	public void endLog()
	{
	}

}
