/*
 * Contract for turning an arbitrary data object into Credentials, which ApplicationSecurityManager
 * calls.
 */
package com.norsarel.security;

public interface SecurityService {

    public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $"; //$NON-NLS-1$

    public Credentials getCredentials(Object data);
}
