package com.norsarel.util;

import java.util.HashMap;
import java.util.Properties;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

//--------------------------------------------------------------------------------
/**
 * <p class="description">
 * Maintains simple object values.<br/>
 * <br/>
 * This is a convenience map of named options, which supports loading from
 * Preferences and saving into Preferences or Properties.
 * </p>
 */
//--------------------------------------------------------------------------------
public class Options extends HashMap<String,Object>
{

    //----------------------------------------------
    /**
     * Convenience method that directly returns an
     * option value or a default if the named option
     * does not exist.
     * 
     * @param opname the option name
     * @param defaultValue the default value
     * 
     * @return Object the option value
     */
    //----------------------------------------------
    public Object get( String opname, Object defaultValue )
    {
        // An absent key and a key mapped to null both yield defaultValue, since HashMap.get
        // returns null in either case.
        Object obj = get( opname );
        if( obj == null )
        {
            obj = defaultValue ;
        }
        return obj ;
    }

    
    //-----------------------------------------------------
    /**
     * Convenience method to fill the options object
     * from Preferences.
     * 
     * @param prefs the preferences store
     */
    //-----------------------------------------------------
    public void load( Preferences prefs )
    {
        try
        {
            // Every preference is stored as a String, so values read back do not keep the type
            // they had when saved.
            for( String key: prefs.keys() )
            {
                // The "" default applies only if the key disappears between keys() and get().
                String preference = prefs.get( key, "" ) ;
                put( key, preference ) ;
            }
        }
        catch( BackingStoreException bse )
        {
            // keys() is the call that throws, so on failure nothing is loaded and entries already
            // in this map stay as they were.
            Log.logException( bse );
        }
    }
    
    
    //  --------------------------------------------------------------------------------
    /**
     * Convenience method to save the Options into Preferences.  Every non-null entry
     * is saved using its string form.
     * 
     * @param prefs the preferences store
     */
    //  --------------------------------------------------------------------------------
    public void save( Preferences prefs )
    {
        for( String key : keySet() )
        {
            Object preference = get( key ) ;
            // Null values are skipped because Preferences.put rejects a null value.
            if( preference != null )
            {
                // Keys already in prefs that this map lacks are left untouched; saving adds and
                // overwrites but never removes.
                prefs.put( key, preference.toString() );
            }
        }
    }
    
    
    //  --------------------------------------------------------------------------------
    /**
     * Convenience method to save the Options into a Properties object.  Every non-null
     * entry is saved using its string form.
     * 
     * @param props the properties store
     */
    //  --------------------------------------------------------------------------------
    public void save( Properties props )
    {
        for( String key : keySet() )
        {
            Object property = get( key ) ;
            // Properties is a Hashtable and rejects null values, so null entries are skipped here
            // too.
            if( property != null )
            {
                props.put( key, property.toString() );
            }
        }
    }
    
}   // end class Options
