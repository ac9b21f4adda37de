package com.norsarel.util;

/**
 * Loads one library without keeping state that callers can query; a failure is printed, never
 * thrown.
 */
public class JNILoader {
	/** Flag to indicate if library is loaded */
	private static boolean libraryLoaded = false;

	
	/**
	 * Loads a library.
	 * @param libname Library to be loaded
	 */
	public static void LoadLibrary(String libname)	{
		// An UnsatisfiedLinkError is caught and printed to stdout, so the caller cannot tell
		// whether loading succeeded.
		try {
			System.loadLibrary(libname);
			libraryLoaded = true;
			System.out.println("Loaded Library:  " + libname);
		} catch (UnsatisfiedLinkError ule) {
			System.out.println("Unable to load library:  " + libname);
			ule.printStackTrace(System.out);
		}
	}
}
