/*
 * Holds where parsing is: the stream name and the current line, which the parser updates for each
 * line. toString renders, for example, "File:  x.  Line:  7" for error messages.
 */
package com.norsarel.config.ini;

public class ParseContext
{
  private static final String copyright = "Copyright 2005 Sample Vendor Inc. All rights reserved. Use of this software governed by Software License Agreement.";
  public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

  public int lineNumber;
  public String name;

  public String toString()
  {
    return new StringBuffer().append("File:  ").append(name).append(".  Line:  ").append(lineNumber).toString();
  }
}
