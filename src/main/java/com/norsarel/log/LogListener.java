package com.norsarel.log;

import java.util.EventListener;

/**
 * Receives LogEvent objects produced by a LogFilter.
 */
public interface LogListener extends EventListener
{
   String copyright = "Copyright 2005 Sample Vendor Inc. All rights reserved. Use of this software governed by Software License Agreement.";
   String versionID= "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
   
   /**
    * Called once per generated event.
    */
   void processLogEvent( LogEvent evt );
}
