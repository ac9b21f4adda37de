package com.norsarel.util;

public class MemoryUsage {

	/** reference handle for the native code to use */
	private long handle;

	/** flag to indicate that we have the ability to use the native code */
	private static boolean bNativeCodeAvailable = false;

	/** Static initialization call */
	static {
		// Shares LibraryLoader's result, so the library is loaded at most once per process.
		bNativeCodeAvailable = LibraryLoader.loadLibrary();
		if (!bNativeCodeAvailable) {
			Log.logWarning("Unable to load required library:  " + LibraryLoader.getDefaultLibraryName());
			// Assumes a failure reason is recorded whenever loading fails.
			Log.logWarning(LibraryLoader.getFailureReason().getLocalizedMessage());
		}
	}

	/**
	 * Throws IllegalStateException instead of a link error when the library is missing; each
	 * method checks again.
	 */
	public MemoryUsage() {
		if (!bNativeCodeAvailable)
			throw new java.lang.IllegalStateException("Native Library not available");

		handle = nInitialize();
	}


	public void terminate() {
		if (!bNativeCodeAvailable)
			throw new java.lang.IllegalStateException("Native Library not available");

		nTerminate(handle);
	}

	@Override
	public String toString() {
		if (!bNativeCodeAvailable)
			throw new java.lang.IllegalStateException("Native Library not available");

		return nToString(handle);
	}

	public native long nInitialize();
	public native void nTerminate(long handle);
	public native String nToString(long handle);

}
