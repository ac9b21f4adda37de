/*
 * Extends DefaultHandler and overrides no callback, so a parse that uses it accepts each event and
 * ignores it.
 */
package com.norsarel.util.xml.sax;

import org.xml.sax.helpers.DefaultHandler;

public class NullHandler extends DefaultHandler {
    private static final String copyright = "Copyright 2005 Sample Vendor Inc. All rights reserved. Use of this software governed by Software License Agreement.";
    public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
}
