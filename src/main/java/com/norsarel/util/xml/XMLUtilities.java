/*
 * Writes each SAX attribute to the log as its index, qualified name and value, one line per
 * attribute.
 */
package com.norsarel.util.xml;

import com.norsarel.util.Log;

import java.io.Serializable;

import org.xml.sax.Attributes;

/**
 * General XML utility methods
 * 
 */
public class XMLUtilities implements Serializable
{
  private static final String copyright =
    "Copyright 2007 Example Vendor Inc. All rights reserved. " + 
    "Use of this software governed by Software License Agreement.";
  
  /** Version information. */
  public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

    public static void logAttributes (Attributes attrs)
  {
    int max = attrs.getLength();
    
    // A list with no attributes has length 0 and logs nothing; attrs itself must not be null.
    for (int i=0;i <max; i++)
    {
      String attrname = attrs.getQName (i);
      String attrvalue = attrs.getValue (i);
      Log.println ("Attribute " + i + " " + attrname + "=" + attrvalue);
    }

  }

}
