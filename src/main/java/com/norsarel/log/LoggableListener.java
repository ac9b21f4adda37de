package com.norsarel.log;

import java.util.EventListener;

/**
 * This interface is required by <code>Loggable</code> classes that
 * change their <b>loglevel</b> based on a property change.
 * @see LoggableManager
 */
public interface LoggableListener extends EventListener
{
   String copyright = "Copyright 2005 Sample Vendor Inc. All rights reserved. Use of this software governed by Software License Agreement.";
   String versionID= "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
   
   /**
    * The <b>update</b> method is called by the <code>LoggableManager</code> and gives you
    * the new property value with which you may modify the <code>loglevel</code> property.
    * @param evt The <b>new</b> value of the property.
    */
   void update( LoggableEvent evt );
   
   /**
    * The <b>getPropertyName</b> method is called by the <code>LoggableManager</code>
    * and is used to register with. 
    * @return The name of the property.
    */
   String getPropertyName();
}
