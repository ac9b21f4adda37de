package com.norsarel.log;

import java.util.EventObject;

/**
 * Provides a filename and a line number as a string and generated from a template mask.
 */
public class LogEvent extends EventObject
{
   private static final String copyright = "Copyright 2005 Sample Vendor Inc. All rights reserved. Use of this software governed by Software License Agreement.";
   public static final String versionID = "$Revision: 20794 $      $Date: 2012-01-10 14:56:38 -0500 (Tue, 10 Jan 2012) $";
   
   // The url to the file this log event references
   private String sURL = "";
   
   // The line within that file this log event references
   private int line = -1;

   /**
    * Identifying string.
    */
   public String toString()
   {
      return this.getClass().getName();
   }
   public String getLogRecord()
   {
      // The source is always the String record given to the constructor.
      return (String) source;
   }

   /**
    * Create a LogEvent.
    */
   public LogEvent( String value, String sURL, int line )
   {
      super( value );
      
      // url points to the source file where this log event originated
      // line is the line number within that file where this originated
      
      this.line = line;
      this.sURL = sURL;
   }

   /**
    * Get the URL to the file this log event references
    * @return The url to the file.
    */
   public String getURL()
   {
      return sURL;
   }
   
   /**
    * Changes the URL of the file this log event references.
    * @param sURL The url to the file this log event references.
    */
   public void setURL( String sURL )
   {
      this.sURL = sURL;
   }
   
   /**
    * Gets the line within the source file this log event references.
    * @return The line the line number within the file this log event references.
    */
   public int getLine()
   {
      return line;
   }

   /**
    * Set the line number this log event references.
    * @param line The line number within the file this log event references.
    */
   public void setLine( int line )
   {
      this.line = line;
   }
}
