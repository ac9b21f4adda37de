package com.norsarel.log;

import java.util.EventObject;

/**
 * Event that carries a new log level value to registered listeners.
 * @see LoggableManager
 */
public class LoggableEvent extends EventObject
{
   private static final String copyright = "Copyright 2005 Sample Vendor Inc. All rights reserved. Use of this software governed by Software License Agreement.";
   public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

   /**
    * Identifying string.
    */
   public String toString()
   {
      return this.getClass().getName();
   }
   public String getLogLevel()
   {
      // Despite the name, this carries the raw property value given at construction, not a
      // translated integer.
      return (String) source;
   }

   /**
    *  Create a new LoggableEvent.
    * @param value the log level value
    */
   public LoggableEvent( String value )
   {
      super( value );
   }
}
