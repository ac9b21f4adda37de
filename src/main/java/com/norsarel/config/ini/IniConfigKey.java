/*
 * Builds the lookup name for an INI entry as "/CONFIG/section/key"; for example, section Comm and
 * key Port give "/CONFIG/Comm/Port". Calling buildKey again appends a second path to the same
 * buffer.
 */
package com.norsarel.config.ini;

public class IniConfigKey
{
  private static final String copyright = "Copyright 2005 Sample Vendor Inc. All rights reserved. Use of this software governed by Software License Agreement.";
  public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

  protected StringBuffer key = new StringBuffer(100);

  public IniConfigKey(String sectionName, String keyName)
  {
    buildKey(sectionName, keyName);
  }

  public void buildKey(String sectionName, String keyName)
	{
		key.append("/CONFIG/").append(sectionName).append("/").append(keyName);
	}

  public String toString()
  {
    return key.toString();
  }
}
