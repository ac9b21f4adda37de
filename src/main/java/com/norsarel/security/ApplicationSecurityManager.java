/*
 * Static entry point for security lookups. The first credentials request fetches a SecurityService
 * from the environment factory under "Security.Service" and caches it for all later calls.
 */
package com.norsarel.security;

import com.norsarel.service.Service;
import com.norsarel.util.Environment;
import com.norsarel.util.IFactory;
import com.norsarel.util.ObjectCreationException;

public class ApplicationSecurityManager extends Service {

    public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $"; //$NON-NLS-1$

    private static SecurityService service = null;

    private static SecurityService current() throws ObjectCreationException {

        // If the lookup throws, service stays null and the next call tries again; an object that
        // is not a SecurityService fails the cast.
        if (service == null) {
            IFactory factory = Environment.instance().getFactory();
            service = (SecurityService) factory.getInstance("Security.Service"); //$NON-NLS-1$
        }

        return (service);
    }

    public static Credentials getCredentials(Object data) throws ObjectCreationException {
        return (current().getCredentials(data));
    }

    public static SecurityPolicy getPolicy(PolicyLevel level) throws ObjectCreationException {
        return (null);
    }

    public ApplicationSecurityManager() {
    }

    public void initialize() {
    }
}
