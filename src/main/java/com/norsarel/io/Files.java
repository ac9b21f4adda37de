package com.norsarel.io;

import com.norsarel.util.Log;

import java.io.File;

/**
 * static utility methods for file paths accessible without
 * a filestream opened
 */
public class Files
{
        /**
     * returns the path from a fully qualified filename
     * (i.e. absolute path)
     * @param absFn fully qualified filename
     * @return just the path (including the trailing separator) or ""
     *  if the fully qualified filename does not have a path separator
     */
    public static String getPath(String absFn)
    {
        String path;
        // lastIndexOf finds the deepest separator, so "a/b/c.txt" splits at the second slash. Only
        // File.separatorChar counts, so on Unix a backslash path gives "".
        int nIndex = absFn.lastIndexOf(File.separatorChar);
        if( nIndex != -1 )
        {  // we found a path separator
            // The end index nIndex+1 keeps the separator, so "dir/f.x" gives "dir/".
            path = absFn.substring(0,nIndex+1);
        } else {
            // no pathname found -- leave path at ""
            path = "";
        }
        return path;
    }    // getPath(String)

    /**
     * returns just the file name from a fully qualified filename
     * (i.e. absolute path)
     * @param absFn fully qualified filename
     * @return just the filename, or absFn itself if the fully
     *  qualified filename does not have a path separator
     */
    public static String getFileName(String absFn)
    {
        String fn;
        int nIndex = absFn.lastIndexOf(File.separatorChar);
        if( nIndex != -1 )
        {  // we found a path separator
            // A name ending in a separator gives "", because the substring starts past the last
            // character.
            fn = absFn.substring(nIndex+1);
        } else {
            // no pathname found -- the whole name is the filename
            fn = absFn;
        }
        return fn;
    }


    /**
     * returns just the file basename (without extension)
     * from a fully qualified filename (i.e. absolute path)
     * @param absFn fully qualified filename
     * @return the part of the filename before the first period,
     *  or the whole filename if it contains no period
     */
    public static String getName(String absFn)
    {
        String name;
        String fn;

        int nIndex = absFn.lastIndexOf(File.separatorChar);
        if( nIndex != -1 ) {  // we found a path separator
            fn = absFn.substring(nIndex+1);
        } else {
            // no pathname found -- the whole name is the filename
            fn = absFn;
        }

        // split takes a regex, so the period is escaped. Trailing empty parts are dropped, so "a."
        // gives one part and returns "a." whole.
        String[] strNameParts = fn.split("\\.");
        if( strNameParts.length > 1 ) {
            // Cuts at the first period, so "a.tar.gz" gives "a". A leading period gives "" for
            // ".profile".
            name = strNameParts[0];
        } else {
            name = fn;
        }
        return name;
    }

    /**
     * returns the part of the filename after the first period,
     * or the whole filename if it contains no period
     */
    public static String getExt(String absFn)
    {
        String ext;
        String fn;
        int nIndex = absFn.lastIndexOf(File.separatorChar);
        if( nIndex != -1 )
        {  // we found a path separator
            fn = absFn.substring(nIndex+1);
        } else {
            // no pathname found -- the whole name is the filename
            fn = absFn;
        }
        String[] strNameParts = fn.split("\\.");
        if( strNameParts.length > 1 ) {
            // Takes everything after the first period, so "a.tar.gz" gives "tar.gz".
            ext = fn.substring(fn.indexOf('.') + 1);
        } else {
            // A name with no period returns the whole name, not "", so callers cannot tell
            // "README" from an extension.
            ext = fn;
        }
        return ext;
    }


    public static String relativize(String baseFn, String targetFn)
    {
        File baseFile = new File(baseFn);
        File targetFile = new File(targetFn);

        return relativize(baseFile,targetFile);
    }

    public static String relativize(File baseFile, File targetFile)
    {
        String result = "";
        StringBuilder buffer = new StringBuilder();
        // The separator is quoted, so the regex matches one separator on every platform.
        String[] absoluteBaseFnParts = baseFile.getAbsolutePath().split(java.util.regex.Pattern.quote(File.separator));
        String[] absoluteTargetFnParts = targetFile.getAbsolutePath().split(java.util.regex.Pattern.quote(File.separator));

        // The last index is the file's leaf. Directories are indexes 0 to max-1.
        int maxBase = (absoluteBaseFnParts.length-1);
        int maxTarget = (absoluteTargetFnParts.length-1);
        // The comparison stops before either leaf, so only directory parts are matched.
        int min = Math.min(maxBase, maxTarget);

        /// we want to see how many directories are the same
        // from the front i.e. /a/b/c/d
        int i=0;
        for (i = 0; i < min; i++) {
            // The case-insensitive compare treats "C:" and "c:" as the same directory.
            if(! absoluteBaseFnParts[i].equalsIgnoreCase(absoluteTargetFnParts[i]) ) break;
        }

        // if we didn't get to the end of the base object filename
        if (i < maxBase) {
            // Adds one ".." for each base directory past the common prefix. For example, base
            // a\b\c\f and target a\f give "..\..\".
            for (int j = i; j < maxBase; j++) {
                buffer.append("..").append(File.separator);
            }
        }

        if (i <=maxTarget) {
            // Adds a "./" prefix unless the remaining part already starts with a period, as ".."
            // would.
            if( absoluteTargetFnParts[i].charAt(0) != '.') {
                buffer.append(".").append(File.separator);
            }
            int j=i;
            for ( j = i; j<maxTarget; j++) {
                buffer.append(absoluteTargetFnParts[j]).append(File.separator);
            }
            // After the loop, j equals maxTarget, so this appends the target's leaf with no
            // trailing separator.
            buffer.append(absoluteTargetFnParts[j]);
        }

        result = buffer.toString();
    return result;
    }

    // junk main to test functionality
    public static void main(String[] args)
    {
        String result = "";
        try {
            // The expected results, on Windows, are "..\..\myfile.xml", "./myfile.xml",
            // "./d\e\myfile.xml" and "..\./c2\d\e\myfile.xml".
            result = Files.relativize("c:\\fastlane\\a\\b\\c\\myfile.xml", "c:\\fastlane\\a\\myfile.xml");
            System.out.println(result);
            result = Files.relativize("c:\\fastlane\\a\\b\\c\\myfile.xml", "c:\\fastlane\\a\\b\\c\\myfile.xml");
            System.out.println(result);
            result = Files.relativize("c:\\fastlane\\a\\b\\c\\myfile.xml", "c:\\fastlane\\a\\b\\c\\d\\e\\myfile.xml");
            System.out.println(result);
            result = Files.relativize("c:\\fastlane\\a\\b\\c\\myfile.xml", "c:\\fastlane\\a\\b\\c2\\d\\e\\myfile.xml");
            System.out.println(result);

            result = "";
        } catch (Error e) {
            // If logging itself fails, falls back to stdout so the exception is not lost.
            try {
                Log.logException(e);
            } catch (Throwable t) {
                System.out.println(e.toString());
                e.printStackTrace(System.out);
            }
        } catch (Exception e) {
            try {
                Log.logException(e);
            } catch (Throwable t) {
                System.out.println(e.toString());
                e.printStackTrace(System.out);
            }
        }
    }

}
