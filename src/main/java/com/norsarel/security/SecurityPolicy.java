/*
 * Marker type for security policies; it declares only a version constant.
 */
package com.norsarel.security;

public interface SecurityPolicy {

    public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $"; //$NON-NLS-1$
}
