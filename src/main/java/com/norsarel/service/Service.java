/*
 * Keeps one static registry of services, shared by all callers. Services are added to it and then
 * initialized together in the order they were added.
 */
package com.norsarel.service;

import com.norsarel.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class Service {

    public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $"; //$NON-NLS-1$
    private static List<Service> m_services = new ArrayList<Service>();

    /**
     * Prefixes the id with /service and adds a slash first if it is missing, so "orders" and
     * "/orders" both give "/service/orders". An empty id fails at charAt(0).
     */
    public static String createServiceName(String id) {

        if (id.charAt(0) != '/') {
            id = '/' + id;
        }


        return (new StringBuilder(50).append("/service").append(id).toString()); //$NON-NLS-1$ 
    }

    public abstract void initialize();

    /**
     * A Throwable from one service is logged and the loop goes on to the next.
     */
    public static void initializeAll() {

        for (Service service : m_services) {
            try {
                service.initialize();
            } catch (Throwable t) {
                Log.logException(t);
            }
        }
    }

    public static void add(Service service) {
        m_services.add(service);
    }

    /**
     * Returns the registry list itself, so changes made through it affect later initializeAll
     * calls.
     */
    public static List<Service> services() {
        return (m_services);
    }
}
