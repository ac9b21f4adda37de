package com.norsarel.jpossim.utils;

import java.io.FileOutputStream;

/**
 * Simple class to write the version number of the program to a file.
 */
public class VersionFile {
    // Version/build info of the application
    final static String version ="1.03.014"; 
    final static String date ="08/august/2011";
    final static String name = "Javapos Simulators for RTS POS";
    
    // Standard path and filename for storing the version/build info
    final static String filePath = "log/javapossim.build";
    
    /**
     * Writes application name, version number and build date to the default path/filename.
     * @return true if version file was written successfully, false otherwise.
     */
    public static boolean writeVersionFile() {
        // Uses the fixed name, version and date constants of this class.
        return writeVersion(filePath,name,version,date);
    }
 
    /**
     * Writes application name, version number and build date to the indicated path/filename.
     * @return true if version file was written successfully, false otherwise.
     * @param filename Name of the file to write.
     * @param name Application name
     * @param version application version number
     * @param date date of build of the application
     */
    public static boolean writeVersion(String filename, String name, String version, String date){

        // Any failure, including an unwritable path, is reported only as false; the stream is not
        // closed if write throws.
        FileOutputStream fop;
                
        try {
            fop = new FileOutputStream(filename);
            // Bytes use the platform default charset and the file is overwritten, not appended.
            fop.write((name + ", Build: " + version + " - Date: " + date + "\n").getBytes());
            fop.flush();
            fop.close();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
