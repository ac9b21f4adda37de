/*
 * Integer bounds for security levels, from NO_SECURITY at 1 up to MAX_SECURITY at 1000.
 */
package com.norsarel.security;

public interface PolicyLevel {

    public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $"; //$NON-NLS-1$
    public static final int NO_SECURITY = 1;
    public static final int MAX_SECURITY = 1000;
}
