/*
 * Keeps the state every simulated JavaPOS service shares. open records the logical name and
 * callbacks and moves the state to idle. claim and release toggle the claim, and close clears both
 * claim and enable and returns to closed. No method checks the current state, so the calls succeed
 * in any order. The description getters read the JposEntry given to setJposEntry and return empty
 * text when the entry or property is missing. MSRServiceSim overrides open and close and calls
 * these first, to add its window.
 */
package com.norsarel.jpossim;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.services.EventCallbacks;

/**
 * <p>
 * Description: the base of the simulated device services. It keeps the service's JavaPOS
 * entry, its callbacks and the common properties of jpos.services.BaseService; each simulated
 * device overrides what its window does.
 * </p>
 */
public abstract class DeviceService implements JposServiceInstance, JposConst
{
    /** The entry this service was created from, handed in by SimServiceInstanceFactory. */
    private JposEntry jposEntry = null;

    protected boolean claimed = false;

    /** The version reported to the control, major*1000000 + minor*1000 + build. */
    protected int deviceServiceVersion = 1005000;

    /**
     * Null until open stores them, so a subclass can fire events only after open.
     */
    protected EventCallbacks eventCallbacks = null;

    protected String logicalName = null;

    protected boolean deviceEnabled = false;

    protected boolean freezeEvents = false;

    /**
     * Only open and close change this; claiming or enabling never moves it to busy.
     */
    protected int state = JPOS_S_CLOSED;

    protected String checkHealthText = "";

    public JposEntry getJposEntry()
    {
        return jposEntry;
    }

    public void setJposEntry(JposEntry jposEntry)
    {
        this.jposEntry = jposEntry;
    }

    public void open(String logicalName, EventCallbacks cb) throws JposException
    {
        this.logicalName = logicalName;
        this.eventCallbacks = cb;
        state = JPOS_S_IDLE;
    }

    public void close() throws JposException
    {
        claimed = false;
        deviceEnabled = false;
        state = JPOS_S_CLOSED;
    }

    /**
     * The timeout is ignored and the claim always succeeds, even before open.
     */
    public void claim(int timeout) throws JposException
    {
        claimed = true;
    }

    /**
     * Also clears the enabled flag, so a released service never reports itself enabled.
     */
    public void release() throws JposException
    {
        claimed = false;
        deviceEnabled = false;
    }

    public boolean getClaimed() throws JposException
    {
        return claimed;
    }

    public boolean getDeviceEnabled() throws JposException
    {
        return deviceEnabled;
    }

    /**
     * Stored without checking the claim, so an unclaimed service can be enabled.
     */
    public void setDeviceEnabled(boolean deviceEnabled) throws JposException
    {
        this.deviceEnabled = deviceEnabled;
    }

    public boolean getFreezeEvents() throws JposException
    {
        return freezeEvents;
    }

    public void setFreezeEvents(boolean freezeEvents) throws JposException
    {
        this.freezeEvents = freezeEvents;
    }

    public int getState() throws JposException
    {
        return state;
    }

    /**
     * Any level sets the success text; before the first call getCheckHealthText returns the empty
     * string.
     */
    public void checkHealth(int level) throws JposException
    {
        checkHealthText = "Internal HCheck: Successful";
    }

    public String getCheckHealthText() throws JposException
    {
        return checkHealthText;
    }

    public void directIO(int command, int[] data, Object object) throws JposException
    {
    }

    public int getDeviceServiceVersion() throws JposException
    {
        return deviceServiceVersion;
    }

    /**
     * A category property of MSR gives "Simulated MSR"; with no entry the result is "Simulated "
     * alone.
     */
    public String getDeviceServiceDescription() throws JposException
    {
        return "Simulated " + getEntryValue(JposEntry.DEVICE_CATEGORY_PROP_NAME);
    }

    public String getPhysicalDeviceDescription() throws JposException
    {
        return getEntryValue(JposEntry.PRODUCT_DESCRIPTION_PROP_NAME);
    }

    public String getPhysicalDeviceName() throws JposException
    {
        return getEntryValue(JposEntry.PRODUCT_NAME_PROP_NAME);
    }

    public void deleteInstance() throws JposException
    {
    }

    /**
     * A null entry and a missing property both give the empty string, so the description getters
     * never return null.
     */
    private String getEntryValue(String name)
    {
        Object value = jposEntry == null ? null : jposEntry.getPropertyValue(name);
        return value == null ? "" : value.toString();
    }
}
