package com.norsarel.jpossim;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
 * <p>
 * Description: the factory that jpos.xml names for the simulated devices. The JavaPOS loader
 * calls it with a device's entry; it creates the entry's serviceClass and hands the service its
 * entry before the control opens it.
 * </p>
 */
public class SimServiceInstanceFactory implements JposServiceInstanceFactory
{
    public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException
    {
        String serviceClass = (String) entry.getPropertyValue(JposEntry.SERVICE_CLASS_PROP_NAME);
        try
        {
            // The class needs an accessible no-argument constructor and must be a DeviceService. A
            // missing serviceClass, a class that cannot load, or a failing constructor or cast all
            // end as JPOS_E_NOSERVICE, with the cause attached.
            DeviceService service = (DeviceService) Class.forName(serviceClass).getDeclaredConstructor().newInstance();
            service.setJposEntry(entry);
            return service;
        }
        catch (Exception e)
        {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "Unable to create " + serviceClass + " for " + logicalName, e);
        }
    }
}
