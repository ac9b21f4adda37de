package com.norsarel.util;

/**
 * This class is responsible to load any library needed.
 *
 */
public class LibraryLoader {
	/** Flag to indicate if library is loaded */
	public static boolean defaultLibraryLoaded = false;
        /** the reason  why we can't load the library */
        private static Throwable theFailureReason = null;

        /**
         * Base name handed to System.loadLibrary; the platform adds its own prefix and suffix.
         */
        private static String defaultLibraryName = "statemj";

        /**
         * Updated before every load attempt, so after a failure it names the last name tried.
         */
        private static String libraryName = "";

/**
         * Loads the default library.
         * @return <code>true</code> if the default library was successfully loaded; otherwise <code>false</code>.
         */
        public static boolean loadLibrary() {
         // Catching Throwable means no error from loading reaches the caller; the result is false
         // instead.
         try {
            // If the default library was loaded then just return success
            if (defaultLibraryLoaded)
                return true;


                // Tries up to four names in order: statemj, statemjD, statemjD (again, via the
                // debug name), statemjDD.
                defaultLibraryLoaded = loadLibrary(getDefaultLibraryName());
                if (!defaultLibraryLoaded)
                    defaultLibraryLoaded = loadLibrary(getDebugDefaultLibraryName());

            } catch (Throwable t) {
            t.printStackTrace();
          }
          // Once true, later calls return at once without trying another load.
          return defaultLibraryLoaded;
        }

        /**
         * Loads the specified library
         * @param libname library name to be loaded
         * @return <code>true</code> if the library was loaded successfully; otherwise <code>false</code>
         */
        public static boolean loadLibrary(String libname) {
             // Falls back to the name with a "D" suffix, e.g. "foo" then "fooD".
             boolean libraryLoaded = loadLibrary0(libname);
             if (!libraryLoaded)
                 libraryLoaded = loadLibrary0(libname + "D");
             return libraryLoaded;
        }

        /**
         * Loads the specified library
         * @param libname library name to be loaded
         * @return <code>true</code> if the library was loaded successfully; otherwise <code>false</code>
         */
        private static boolean loadLibrary0(String libname) {
            boolean bLoaded = false;
            try {
                // Recorded before the attempt so getLibraryName names the failing library too.
                libraryName = libname;
                System.loadLibrary(libname);
                bLoaded = true;
                System.out.println("Loaded Library:  " + libname);
                }
            catch (UnsatisfiedLinkError ule)
                {
                System.out.println("Unable to load library:  " + libname);
                // Keeps only the latest failure; an earlier reason is overwritten by the next
                // attempt.
                theFailureReason = ule;
                }
            catch (Throwable t)
                {
                System.out.println("Unable to load library:  " + libname);
                theFailureReason = t;
                }
            return bLoaded;
        }

        /**
         * @return the reason the last library load failed, or <code>null</code>
         */
        public static Throwable getFailureReason() {
            // May stay non-null after a successful fallback load, since success does not clear it.
            return theFailureReason;
        }

        /**
         * @return the name of the library last attempted to be loaded
         */
        public static String getLibraryName() {
            return libraryName;
        }

        public static String getDefaultLibraryName() {
            return defaultLibraryName;
        }

        public static String getDebugDefaultLibraryName() {
            return defaultLibraryName + "D";
        }

}
