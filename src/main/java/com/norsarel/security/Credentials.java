/*
 * Credentials that can be compared against another Credentials instance through match.
 */
package com.norsarel.security;

public interface Credentials {

    public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $"; //$NON-NLS-1$

    public boolean match(Credentials c);
}
