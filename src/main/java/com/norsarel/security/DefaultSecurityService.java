/*
 * SecurityService that ignores the data argument and returns a new Credentials on each call; that
 * object's match returns true for any argument, including null.
 */
package com.norsarel.security;

public class DefaultSecurityService implements SecurityService {

    public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $"; //$NON-NLS-1$

    public DefaultSecurityService() {
    }

    public Credentials getCredentials(Object data) {
        return (new Credentials() {

            public boolean match(Credentials c) {
                return (true);
            }
        });
    }
}
