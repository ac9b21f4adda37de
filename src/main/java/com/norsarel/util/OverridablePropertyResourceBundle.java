package com.norsarel.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

//--------------------------------------------------------------------------------
/**
 * <p class="description">
 * This class extends ResourceBundle with properties-file loading and the
 * capability to override the loaded properties
 * </p>
 */
//--------------------------------------------------------------------------------
public class OverridablePropertyResourceBundle extends ResourceBundle
{

    /**
     * Base values and overrides share this one map, so an overridden base value cannot be
     * recovered.
     */
    private Map m_mapProperties;
    
    //----------------------------------------------
    /**
     * Create an overridable resource bundle
     * 
     * @param stream the input stream for the initial definition
     * @throws IOException 
     */
    //----------------------------------------------
    public OverridablePropertyResourceBundle( InputStream stream ) throws IOException
    {
        // Load the initial property values
        Properties properties = new Properties();
        // Properties.load reads to the end of the stream but leaves it open; the caller owns the
        // stream.
        properties.load(stream);
        // Now, store the properties is a Map
        m_mapProperties = new HashMap(properties);
    }
    
   
    //----------------------------------------------
    /**
     * Loaded the overriding properties.  Note that
     * any existing overrides will be replaced
     * 
     * @param stream The input stream to read the definitions from
     * @throws IOException 
     */
    //----------------------------------------------
    public void load( InputStream stream) throws IOException
    {
        // Load the new properties into a Map
        Properties properties = new Properties();
        properties.load(stream);
        // This merges rather than swaps. Keys in the new stream replace current values, and a key
        // set by an earlier load that is missing here keeps its earlier value.
        Map override = new HashMap(properties);
        // Replace any existing properties
        m_mapProperties.putAll(override);
    }
    
    
    //  --------------------------------------------------------------------------------
    /**
     * Retrieve the property with the specified key
     * 
     * @param key the property to retrieve
     * 
     * @return the property value
     */
    //  --------------------------------------------------------------------------------
    @Override
    public Object handleGetObject(String key)
    {
        // A null key must throw, as the ResourceBundle contract requires. A missing key returns
        // null, which lets getObject fall back to a parent bundle or throw
        // MissingResourceException.
        if (key == null)
            throw new NullPointerException();
        return m_mapProperties.get(key);
    }

    //----------------------------------------------
    /**
     * Returns a list of the loaded properties
     * 
     * @return listof properties
     */
    //----------------------------------------------
    @Override
    public Enumeration<String> getKeys()
    {
        // Return an enumerator based on the keys in the Map
        return new Enumeration<String>()
        {
            // This is the live key set of the map. A load() that adds keys during enumeration
            // makes the next iterator step throw ConcurrentModificationException.
            Set<String> set = m_mapProperties.keySet() ;
            Iterator<String> iterator = set.iterator() ;
            // Holds one look-ahead key, with null meaning none fetched yet. Keys copied from
            // Properties are never null, so null is unambiguous.
            String next = null ;
            //----------------------------------------------
            /**
             * @return boolean
             */
            //----------------------------------------------
            @Override
            public boolean hasMoreElements()
            {
                // Is there a next value, is there more values?,
                if( next == null && iterator.hasNext() )
                    // Get the next value
                    next = (String) iterator.next() ;
                // Return whether there is one
                return (next != null) ;
            }

            //----------------------------------------------
            /**
             * @return The next enumeration
             */
            //----------------------------------------------
            @Override
            public String nextElement()
            {
                // Is there more values?
                if( hasMoreElements() )
                {
                    // Return it.  Note that we will signal that it has
                    // been consumed by setting the next value to null
                    String result = next ;
                    // Clearing marks the key as consumed, so the next hasMoreElements fetches a
                    // fresh one instead of returning it again.
                    next = null ;
                    return result ;
                }
                else
                {
                    // Throw an exception
                    throw new NoSuchElementException();
                }
            }
        } ;
    }

}   // end class OverridablePropertyResourceBundle
