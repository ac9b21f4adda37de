package com.norsarel.util;

//--------------------------------------------------------------------------------
/**
 * <p class="description">
 * The Object Factory.
 * </p>
 */
//--------------------------------------------------------------------------------
public class ObjectFactoryImpl extends DefaultObjectFactory
{
    private static final String copyright = "Copyright 2005 Sample Systems Ltd." ;
    final static public String  versionID = "$Revision: 20794 $      $Date: 2012-01-10 14:56:38 -0500 (Tue, 10 Jan 2012) $" ;

    private static final String DEFAULT_OBJECT_LIST = "ObjectList.xml" ;
	private static String       objectList = DEFAULT_OBJECT_LIST ;
    
    private static Loggable loggable = Log.getLoggable(ObjectFactoryImpl.class.getName());

    /**
     * Each call re-reads "Object.Factory.List" from the environment, falling back to
     * ObjectList.xml, and stores the result in the shared static, so the most recent read wins for
     * the whole class.
     */
    public static String getObjectList()
    {
    	Environment env = Environment.instance() ;
    		objectList = env.getString( "Object.Factory.List", DEFAULT_OBJECT_LIST );
    	return objectList ;
    }
    
    /**
     * Implements an Object Factory to create classes based on
     * a supplied XML file.  This will use the environment
     * parameter to allow changing the list of descriptors.
     */
    public ObjectFactoryImpl()
    {
        // The list name is resolved when this constructor runs, so an environment change affects
        // only factories built after it.
        super(getObjectList());
    }
    
    //------------------------------------------------------------
    /**
     * Implements an Object Factory to create classes based on
     * a supplied XML file.
     * 
     * @param fileName the XML file listing the object descriptors
     */
    //------------------------------------------------------------
    public ObjectFactoryImpl(String fileName)
    {
        super(fileName);
    }

}   // end class ObjectFactoryImpl
