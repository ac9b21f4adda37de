package com.norsarel.util;

import java.util.ArrayList;
import java.util.Collection;

//--------------------------------------------------------------------------------
/**
 * <p class="description">
 * The registry API.
 * </p>
 */
//--------------------------------------------------------------------------------
public class Registry
{
    //////////////////////////////////////////////////////////////////////
    /**
     * Defines that the registry is keeping classes.
     */
    public static final long HKEY_CLASSES_ROOT = 0x80000000;

    //////////////////////////////////////////////////////////////////////
    /**
     * Defines the root for the current user.
     */
    public static final long HKEY_CURRENT_USER = 0x80000001;

    //////////////////////////////////////////////////////////////////////
    /**
     * Defines the root for the local machine.
     */
    public static final long HKEY_LOCAL_MACHINE = 0x80000002;

    //////////////////////////////////////////////////////////////////////
    /**
     * Defines the root for users.
     */
    public static final long HKEY_USERS = 0x80000003;

    //////////////////////////////////////////////////////////////////////
    /**
     * Defines the root for current data.
     */
    public static final long HKEY_PERFORMANCE_DATA = 0x80000004;

    //////////////////////////////////////////////////////////////////////
    /**
     * Defines the root for effective text data.
     */
    public static final long HKEY_PERFORMANCE_TEXT = 0x80000050;

    //////////////////////////////////////////////////////////////////////
    /**
     * Defines the root for effective national language support text
     * data.
     */
    public static final long HKEY_PERFORMANCE_NLSTEXT = 0x80000060;

    //////////////////////////////////////////////////////////////////////
    /**
     * Defines the root for current configuration.
     */
    public static final long HKEY_CURRENT_CONFIG = 0x80000005;

    //////////////////////////////////////////////////////////////////////
    /**
     * Defines the root for dynamic data.
     */
    public static final long HKEY_DYN_DATA = 0x80000006;

    //////////////////////////////////////////////////////////////////////
    /**
     * Represents the handle for an instance.
     */
    private long handle;

    //////////////////////////////////////////////////////////////////////
    /**
     * Represents the base registry key for the instance.
     */
    private long baseKey = 0;

    //////////////////////////////////////////////////////////////////////
    /**
     * Represents the root used for key names given without a root prefix.
     */
    private long defaultKey = HKEY_LOCAL_MACHINE;
    
    //////////////////////////////////////////////////////////////////////////////////////
    /**
     * bNativeCodeAvailable - indicates if the Native code is ready for use.
     */
    //////////////////////////////////////////////////////////////////////////////////////
    private static boolean bNativeCodeAvailable = false ;

    
	//  --------------------------------------------------------------------------------
    /**
     * Loads the native library once for all instances.
     */
    //  --------------------------------------------------------------------------------
    static
    {
        // Runs once when the class is initialised. A failed load is only logged, so the class
        // still loads, and the constructors then refuse to build instances.
        bNativeCodeAvailable = com.norsarel.util.LibraryLoader.loadLibrary();
        if( !bNativeCodeAvailable )
        {
            // Log initialization error
            Log.logWarning( "Unable to load required library:  " + com.norsarel.util.LibraryLoader.getDefaultLibraryName());
            Log.logWarning( com.norsarel.util.LibraryLoader.getFailureReason().getLocalizedMessage());
        }
    
    }
    

    //----------------------------------------------
    /**
     * This class returns the meta data (key/value pairs) for a registry value
     */
    //----------------------------------------------
    public class ValueMetaData
    {
        /**
         * This is a non-static inner class, so each instance holds a reference to the Registry
         * that created it and can only be created through one.
         */
        public String szPropName ;
        public String szPropValue ;
    }
    
    
    //----------------------------------------------
    /**
     * This method returns all the values for the specified key, as a collection of key/value string pairs
     * 
     * @param szKeyName The name of the key
     * 
     * @return Collection of values
     */
    //----------------------------------------------
    public Collection<ValueMetaData> values(String szKeyName)
    {
        Collection<ValueMetaData> values = new ArrayList<ValueMetaData>() ;
        // keys() resolves any root prefix in szKeyName. It turns native failures into an empty
        // array, so an unreadable key gives an empty collection.
        String[] keys = keys( szKeyName ) ;
        for( String key : keys )
        {
            ValueMetaData vmd = new ValueMetaData() ;
            vmd.szPropName = key ;
            // A missing value becomes "". Each get goes through openRegistry again, so the root is
            // re-derived from szKeyName for every entry.
            vmd.szPropValue = get( szKeyName, key, "" ) ;
            values.add(vmd) ;
        }
        
        return values ;
    }
    
    
    //////////////////////////////////////////////////////////////////////
    /**
     * The constructor.
     * 
     * @exception IllegalStateException when the native library is not
     * available.
     */
    //////////////////////////////////////////////////////////////////////
    public Registry()
    {
        // Every constructor throws here, so no instance exists without the native library. Here
        // baseKey stays 0, even though the handle is opened on HKEY_LOCAL_MACHINE.
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }
        
        // Get a handle on the registry
        handle = nInitialize(HKEY_LOCAL_MACHINE);
    }

    //  --------------------------------------------------------------------------------
    /**
     * Construct a registry class using the specified key.
     * 
     * @param hKey is one of the registry keys defined in Registry (e.g. HKEY_LOCAL_MACHINE)
     * 
     * @throws IllegalStateException when the native library is not available.
     */
    //  --------------------------------------------------------------------------------
    public Registry( long hKey )
    {
        // Records the root so that change(hKey) can compare against it.
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }
        
        // Set the base key
        baseKey = hKey;
        defaultKey = hKey;

        // Get a handle on the registry
        handle = nInitialize(hKey);
    }
    
    
    //  --------------------------------------------------------------------------------
    /**
     * Construct a registry class using the specified sub key.  This class is hard coded
     * for HKEY_LOCAL_MACHINE.
     * 
     * @param keyName - The name of the registry key.
     * 
     * @throws IllegalStateException when the native library is not available.
     */
    //  --------------------------------------------------------------------------------
    public Registry( String keyName )
    {
        // As in the no-argument constructor, baseKey stays 0 while the handle is opened under
        // HKEY_LOCAL_MACHINE.
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }
        
        // Get a handle on the registry
        handle = nInitialize(keyName, HKEY_LOCAL_MACHINE);
    }
    
    
    //  --------------------------------------------------------------------------------
    /**
     * Construct a registry class using the specified sub key and HKEY.
     * 
     * @param keyName - The name of the registry key.
     * @param hKey is one of the registry keys defined in Registry (e.g. HKEY_LOCAL_MACHINE)
     * 
     * @throws IllegalStateException when the native library is not available.
     */
    //  --------------------------------------------------------------------------------
    public Registry( String keyName, long hKey )
    {
        // Records the root alongside the handle opened for keyName under it.
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }
        
        // Set the base key
        baseKey = hKey;
        defaultKey = hKey;

        // Get a handle on the registry
        handle = nInitialize(keyName, hKey);
    }

    //////////////////////////////////////////////////////////////////////
    /**
     * terminate()
     * 
     * @exception IllegalStateException when the native library is not
     * available.
     */
    //////////////////////////////////////////////////////////////////////
    public void terminate()
    {
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }
        nTerminate(handle);
    }

    //////////////////////////////////////////////////////////////////////
    /**
     * change()
     * 
     * @param pcszKeyName
     * 
     * @exception IllegalStateException when the native library is not
     * available.
     */
    //////////////////////////////////////////////////////////////////////
    public void change(String pcszKeyName)
    {
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }
        nChange(handle, pcszKeyName);
    }

    //////////////////////////////////////////////////////////////////////
    /**
     * change()
     * 
     * @param hkey is one of the registry keys defined in Registry (e.g. HKEY_LOCAL_MACHINE)
     * 
     * @exception IllegalStateException when the native library is not
     * available.
     */
    //////////////////////////////////////////////////////////////////////
    public void change(long hkey)
    {
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }
        defaultKey = hkey;
        if (baseKey != hkey)
        {
            nChange(handle, hkey);
        }
    }

    //////////////////////////////////////////////////////////////////////
    /**
     * dump()
     * 
     * @param keyName
     * 
     * @exception IllegalStateException when the native library is not
     * available.
     */
    //////////////////////////////////////////////////////////////////////
    public void dump(String keyName)
    {
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }
        keyName = openRegistry( keyName ) ;
        nDump(handle, keyName);
    }


    //////////////////////////////////////////////////////////////////////
    /**
     * export()
     * 
     * @param keyName
     * 
     * @exception IllegalStateException when the native library is not
     * available.
     */
    //////////////////////////////////////////////////////////////////////
    public String export(String keyName)
    {
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }
        keyName = openRegistry( keyName ) ;
        return nExport(handle, keyName);
    }

    //////////////////////////////////////////////////////////////////////
    /**
     * importValues()
     * 
     * @param values
     * 
     * @exception IllegalStateException when the native library is not
     * available.
     */
    //////////////////////////////////////////////////////////////////////
    public void importValues(String values)
    {
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }
        nImport(handle, values);
    }

    //////////////////////////////////////////////////////////////////////
    /**
     * deleteValue()
     * 
     * @param pcszKeyName
     * @param pcszValueName
     * 
     * @exception IllegalStateException when the native library is not
     * available.
     */
    //////////////////////////////////////////////////////////////////////
    public void deleteValue(String pcszKeyName, String pcszValueName)
    {
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }
        pcszKeyName = openRegistry( pcszKeyName ) ;
        nDeleteValue(handle, pcszKeyName, pcszValueName);
    }

    //////////////////////////////////////////////////////////////////////
    /**
     * deleteKey()
     * 
     * @param szSubKeyName
     * 
     * @exception IllegalStateException when the native library is not
     * available.
     */
    //////////////////////////////////////////////////////////////////////
    public void deleteKey(String szSubKeyName)
    {
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }
        szSubKeyName = openRegistry( szSubKeyName ) ;
        nDeleteKey(handle, szSubKeyName);
    }

    //////////////////////////////////////////////////////////////////////
    /**
     * containsSubKey()
     * 
     * @param szSubKeyName
     * 
     * @return boolean
     * 
     * @exception IllegalStateException when the native library is not
     * available.
     */
    //////////////////////////////////////////////////////////////////////
    public boolean containsSubKey(String szSubKeyName)
    {
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }
        szSubKeyName = openRegistry( szSubKeyName ) ;
        return (nContainsSubKey(handle, szSubKeyName));
    }

    //////////////////////////////////////////////////////////////////////
    /**
     * containsSubKey()
     * 
     * @param szKeyName
     * @param szSubKeyName
     * 
     * @return boolean
     * 
     * @exception IllegalStateException when the native library is not
     * available.
     */
    //////////////////////////////////////////////////////////////////////
    public boolean containsSubKey(String szKeyName, String szSubKeyName)
    {
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }
        szKeyName = openRegistry( szKeyName ) ;
        return (nContainsSubKey(handle, szKeyName, szSubKeyName));
    }

    //////////////////////////////////////////////////////////////////////
    /**
     * containsValue()
     * 
     * @param szKeyName
     * @param szValueName
     * 
     * @return boolean
     * 
     * @exception IllegalStateException when the native library is not
     * available.
     */
    //////////////////////////////////////////////////////////////////////
    public boolean containsValue(String szKeyName, String szValueName)
    {
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }
        szKeyName = openRegistry( szKeyName ) ;
        return (nContainsValue(handle, szKeyName, szValueName));
    }

    //////////////////////////////////////////////////////////////////////
    /**
     * get()
     * 
     * @param keyName
     * @param valueName
     * @param bDefaultValue
     * 
     * @return boolean
     * 
     * @exception IllegalStateException when the native library is not
     * available.
     */
    //////////////////////////////////////////////////////////////////////
    public boolean get( String keyName, String valueName, boolean bDefaultValue )
    {
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }

        // Every method that takes a key name strips an optional root prefix first and passes the
        // native call a name relative to that root.
        keyName = openRegistry( keyName ) ;
        return nGet(handle, keyName, valueName, bDefaultValue);
    }

    //////////////////////////////////////////////////////////////////////
    /**
     * get()
     * 
     * @param keyName
     * @param valueName
     * @param nDefaultValue
     * 
     * @return int
     * 
     * @exception IllegalStateException when the native library is not
     * available.
     */
    //////////////////////////////////////////////////////////////////////
    public int get(String keyName, String valueName, int nDefaultValue)
    {
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }

        keyName = openRegistry( keyName ) ;
        return (nGet(handle, keyName, valueName, nDefaultValue));
    }

    //////////////////////////////////////////////////////////////////////
    /**
     * get()
     * 
     * @param keyName
     * @param valueName
     * @param sDefaultValue
     * 
     * @return String
     * 
     * @exception IllegalStateException when the native library is not
     * available.
     */
    //////////////////////////////////////////////////////////////////////
    public String get(String keyName, String valueName, String sDefaultValue)
    {
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }
            
        keyName = openRegistry( keyName ) ;
        return (nGet(handle, keyName, valueName, sDefaultValue));
    }
    
    //  --------------------------------------------------------------------------------
    /**
     * The keyName as passed to the get methods may contain a key which will refer to a
     * specific root key (i.e. one of HKEY_CLASSES_ROOT, HKEY_LOCAL_MACHINE, etc.).  When
     * the user does not specify this information, we are defaulting to the instance's root
     * (HKEY_LOCAL_MACHINE unless another root was given at construction or by change(long)).
     * 
     * @param sKeyName the key name, where the key might be fully qualified.  If not
     * fully qualified, the key will be assumed to be relative to the instance's root.
     * 
     * @return the actual key name, without the fully qualified path to the key.
     */
    //  --------------------------------------------------------------------------------
    protected String openRegistry( String sKeyName )
    {
        // Every call starts from the instance's root, so a root picked by an earlier prefixed call
        // does not carry over. Example: "\\USER\\Software\\X" loses the backslash, then the 5-character
        // "USER\\" prefix, leaving "Software\\X" under HKEY_CURRENT_USER.
        baseKey = defaultKey ;
        
        // Let's trim off a leading backslash, if it exists
        if( sKeyName.startsWith("\\") )
        {
            // Only one leading backslash is removed, so "\\\\HKLM\\x" keeps one and matches no
            // prefix. A null sKeyName throws NullPointerException here.
            sKeyName = sKeyName.substring(1) ;
        }

                
        // An empty name keeps the instance's root. Prefixes are case-sensitive and need their
        // trailing backslash, so "hklm\\x" and a bare "HKLM" pass through unchanged.
        if( ! sKeyName.isEmpty() )
        {
            // See what the sKeyName starts with
            if( sKeyName.startsWith( "HKLM\\") )
            {
                // Trim off the root key, and set 
                sKeyName = sKeyName.substring(5) ;
                baseKey = Registry.HKEY_LOCAL_MACHINE ;
            }
            else if( sKeyName.startsWith( "ROOT\\") )
            {
                // Trim off the root key, and set 
                sKeyName = sKeyName.substring(5) ;
                baseKey = Registry.HKEY_CLASSES_ROOT ;
            }
            else if( sKeyName.startsWith( "USER\\") )
            {
                // Trim off the root key, and set 
                sKeyName = sKeyName.substring(5) ;
                baseKey = Registry.HKEY_CURRENT_USER ;
            }
            else if( sKeyName.startsWith( "CONFIG\\") )
            {
                // Trim off the root key, and set 
                sKeyName = sKeyName.substring(7) ;
                // "CONFIG\\" is 7 characters, unlike the 5-character prefixes above.
                baseKey = Registry.HKEY_CURRENT_CONFIG ;
            }
        }
        
        // Switch the handle to the root found; change(long) would skip it, since baseKey
        // already holds that root.
        nChange( handle, baseKey );
        // The returned name is relative to baseKey, not a full path.
        return sKeyName ;
    }
    

    //////////////////////////////////////////////////////////////////////
    /**
     * put()
     * 
     * @param keyName
     * @param valueName
     * @param bValue
     * 
     * @exception IllegalStateException when the native library is not
     * available.
     */
    //////////////////////////////////////////////////////////////////////
    public void put(String keyName, String valueName, boolean bValue)
    {
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }
        
        // The root prefix is resolved before writing, the same way as for reads.
        keyName = openRegistry( keyName ) ;
        nPut(handle, keyName, valueName, bValue);
    }

    //////////////////////////////////////////////////////////////////////
    /**
     * put()
     * 
     * @param keyName
     * @param valueName
     * @param nValue
     * 
     * @exception IllegalStateException when the native library is not
     * available.
     */
    //////////////////////////////////////////////////////////////////////
    public void put(String keyName, String valueName, int nValue)
    {
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }
        
        keyName = openRegistry( keyName ) ;
        nPut(handle, keyName, valueName, nValue);
    }

    //////////////////////////////////////////////////////////////////////
    /**
     * put()
     * 
     * @param keyName
     * @param valueName
     * @param sValue
     * 
     * @exception IllegalStateException when the native library is not
     * available.
     */
    //////////////////////////////////////////////////////////////////////
    public void put(String keyName, String valueName, String sValue)
    {
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }
        
        keyName = openRegistry( keyName ) ;
        nPut(handle, keyName, valueName, sValue);
    }

    //////////////////////////////////////////////////////////////////////
    /**
     * keys()
     * 
     * @param keyName
     * 
     * @return String[]
     * 
     * @exception IllegalStateException when the native library is not
     * available.
     */
    //////////////////////////////////////////////////////////////////////
    public String[] keys(String keyName)
    {
        if( !bNativeCodeAvailable )
        {
            throw new java.lang.IllegalStateException("Native Library not available") ;
        }
        
        keyName = openRegistry( keyName ) ;
        
        try
        {
            // Any Throwable from the native side, including an Error, is logged and becomes an
            // empty array. Callers cannot tell a failure from a key that has no subkeys.
            return (nKeys(handle, keyName));
        }
        catch (Throwable t)
        {
            String b[] =
            {};
            Log.logException(t);
            return b;
        }
    }

    //////////////////////////////////////////////////////////////////////
    /**
     * notifyChanges()
     * 
     * @param object
     */
    //////////////////////////////////////////////////////////////////////
    public void notifyChanges(Object object)
    {
        // RegistryWatch waits on the object passed here and expects it to be notified when the
        // watched key changes.
        nNotifyChanges(handle, object);
    }

    /* ---------------------------------------------------------------
    /* Native Methods
    /* ---------------------------------------------------------------- */
    private native long nInitialize(long hKey);

    /**
     * Both nInitialize overloads return the handle that every other native method here takes as
     * its first argument.
     */
    private native long nInitialize(String keyName, long hKey);

    private native void nTerminate(long handle);

    private native int nDump(long handle, String keyName);

    private native int nGet(long handle, String keyName, String valueName, int defaultValue);

    private native String nGet(long handle, String keyName, String valueName, String defaultValue);

    private native boolean nGet(long handle, String keyName, String valueName, boolean defaultValue);

    private native String[] nKeys(long handle, String keyName);

    private native void nNotifyChanges(long handle, Object object);

    private native void nPut(long handle, String keyName, String valueName, boolean value);

    private native void nPut(long handle, String keyName, String valueName, int value);

    private native void nPut(long handle, String keyName, String valueName, String value);

    private native void nDeleteValue(long handle, String keyName, String valueName);

    private native void nDeleteKey(long handle, String subKeyName);

    private native boolean nContainsSubKey(long handle, String subKeyName);

    private native boolean nContainsSubKey(long handle, String keyName, String subKeyName);

    private native boolean nContainsValue(long handle, String keyName, String valueName);

    /**
     * Switches by key name, whereas the overload below switches by root constant.
     */
    private native void nChange(long handle, String keyName);

    private native void nChange(long handle, long hkey);

    private native String nExport(long handle, String keyName);

    private native void nImport(long handle, String values);
}
