package com.norsarel.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

//--------------------------------------------------------------------------------
/**
 * <p class="description">
 * This class supports a special singleton PropertyResourceBundle.  This allows
 * only one strings file to be defined.
 * </p>
 */
//--------------------------------------------------------------------------------
public class Strings extends PropertyResourceBundle {

    /**
     * There is one shared instance. Each load replaces it, and a failed load clears it, after
     * which instance() throws NoResourceDefinedException.
     */
    private static Strings theInstance  = null;

    //----------------------------------------------
    /**
     * @return instance
     */
    //----------------------------------------------
    public static Strings instance() {
        if (theInstance == null) {
            throw new NoResourceDefinedException();
        }
        return theInstance;
    }

    //----------------------------------------------
    /**
     * Load Strings
     * 
     * @param url
     */
    //----------------------------------------------
    public static Strings load(String url) {
        try
        {
            // url is opened as a file path by FileInputStream, not resolved as a URL.
            theInstance = new Strings(url);
        }
        catch (IOException ioe)
        {
            Log.logException(ioe);
            // A read failure also discards the previously loaded instance.
            theInstance = null;
        }
        return theInstance;
    }

    //----------------------------------------------
    /**
     * @param url
     */
    //----------------------------------------------
    private Strings(String url) throws IOException
    {
        super(GetInputStream(url));
    }

    //----------------------------------------------
    /**
     * @param url
     * @return InputStream
     */
    //----------------------------------------------
    private static InputStream GetInputStream(String url) throws IOException
    {
        // A missing or unreadable file throws, and load() logs it.
        return new FileInputStream(url);
    }
}
