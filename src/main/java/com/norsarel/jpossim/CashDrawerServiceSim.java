package com.norsarel.jpossim;

import com.norsarel.jpossim.gui.CashDrawerFrame;
import com.norsarel.jpossim.utils.Reminder;

import java.util.logging.Logger;

import jpos.CashDrawerConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.StatusUpdateEvent;
import jpos.services.CashDrawerService15;
import jpos.services.EventCallbacks;

/**
 * <p>
 * Description: simulated DeviceService for a CashDrawer
 * </p>
 */

public class CashDrawerServiceSim extends DeviceService implements
        CashDrawerService15, jpos.JposConst, CashDrawerConst
{

    private static final String VSS_REVISION =
            "$Revision: 1.1.1.1 $"; //$NON-NLS-1$
    private static final String VSS_DATE =
            "$Modtime:: " //$NON-NLS-1$
            + "3.04.:1 17:11" //$NON-NLS-1$
            + "  $"; //$NON-NLS-1$

    private final static String serviceConfSubkey = "service.CashDrawer."; //$NON-NLS-1$
    static boolean debug = Boolean.getBoolean("debug"); //$NON-NLS-1$

    private EventCallbacks eventcallbacks;
    private boolean drawerOpened = false;
    private CashDrawerFrame cashDrawerFrame;
    private boolean deviceEnabled = false;
    private Logger logger;
    private int powerState = JPOS_PS_UNKNOWN;

    /***************************************************************************
     * 
     * This construtor constructs a new simulated CashDrawer service.
     * 
     * Parameters none
     * 
     **************************************************************************/
    public CashDrawerServiceSim()
    {
        logger = Logger.getLogger("CashDrawerServiceSim");
    }

    /***************************************************************************
     * 
     * This routine only checks the simulated error options.
     * 
     * Parameters: level - A type of health check to perform: INTERNAL, EXTERNAL,
     * or INTERACTIVE.
     * 
     *             return value "no return value"
     * 
     * Exceptions: JposException JPOS_E_CLOSED JPOS_E_NOHARDWARE JPOS_E_FAILURE
     * 
     **************************************************************************/
    @Override
    public void checkHealth(int level) throws JposException
    {
        // All checks only raise the error states selected in the simulation frame.
        handleErrors();
    }

    /***************************************************************************
     * 
     * This routine marks the device claimed.
     * 
     * Parameters: timeout - not used.
     * 
     *             return value "no return value"
     * 
     **************************************************************************/
    @Override
    public void claim(int timeout) throws JposException
    {
        super.claim(timeout);
        return;
    }

    /***************************************************************************
     * 
     * This routine closes the CashDrawer simulation frame.
     * 
     * Parameters: none return value "no return value"
     * 
     **************************************************************************/
    @Override
    public void close() throws JposException
    {
        // Throws a NullPointerException if open was never called.
        cashDrawerFrame.closeFrame();
        return;
    }

    /***************************************************************************
     * 
     * This routine returns the state of the CashDrawer Service.
     * 
     * Parameters none
     * 
     *             return value always 0
     * 
     * Exceptions JPOS_E_CLOSED JPOS_E_NOHARDWARE JPOS_E_FAILURE
     * 
     **************************************************************************/
    @Override
    public int getState() throws JposException
    {
        handleErrors();
        return 0;
    }

    /***************************************************************************
     * 
     * 
     * This routine has no functionality.
     * 
     * Parameters: none
     * 
     * return value: "no return value"
     *  
     **************************************************************************/
    @Override
    public void deleteInstance()
    {
        return;
    }

    /***************************************************************************
     * 
     * 
     * This routine only checks the simulated error options.
     * 
     * Parameters: command The method and data to be referenced.
     * 
     *             data input or output parameters for method command.
     * 
     *             object input or output data for method command.
     * 
     *             return value "no return value"
     * 
     **************************************************************************/

    @Override
    public void directIO(int command, int[] data, Object object)
            throws JposException
    {
        handleErrors();
        return;
    }

    public void errorOccurred(int errorCode, int extendedErrorCode,
            String errorText)
    {
    }

    public boolean getCapStatus() throws JposException
    {
        handleErrors();
        return false;
    }

    public boolean getCapStatusMultiDrawerDetect() throws JposException
    {
        handleErrors();
        return false;
    }

    @Override
    public String getDeviceServiceDescription() throws JposException
    {
        handleErrors();
        return "sss";

    }

    @Override
    public int getDeviceServiceVersion() throws JposException
    {
        handleErrors();
        // This is the service version number reported to JavaPOS, 1.5 as CashDrawerService15.
        return 1005000;
    }

    public boolean getDrawerOpened() throws JposException
    {
        handleErrors();
        return drawerOpened;
    }

    public void inputAvailable(byte[] data, int count)
    {
    }

    /***************************************************************************
     * 
     * 
     * This routine stores the callbacks and opens the simulation frame.
     * 
     * Parameters : name, eventcallbacks return value < none>
     *  
     **************************************************************************/
    @Override
    public void open(String name, EventCallbacks eventcallbacks)
            throws JposException
    {
        this.eventcallbacks = eventcallbacks;
        // The frame is what handleErrors tests for. Until open has run, every checked method
        // throws JPOS_E_CLOSED.
        cashDrawerFrame = new CashDrawerFrame("CashDrawer SIM", this);
       return;

    }
    
    

    /***************************************************************************
     * 
     * This routine only checks the simulated error options.
     * 
     * Parameters: none return value "no return value"
     * 
     * Exceptions: JPOS_E_CLOSED JPOS_E_NOHARDWARE JPOS_E_FAILURE
     * 
     **************************************************************************/
    @Override
    public void release() throws JposException
    {
        handleErrors();
        super.release();
        return;

    }

    @Override
    public void setDeviceEnabled(boolean flag) throws JposException
    {
        handleErrors();
        deviceEnabled = flag;
        // Enabling or disabling always resets the drawer to closed, without firing an event.
        drawerOpened = false;
        
        return;
    }

    @Override
    public boolean getDeviceEnabled() throws JposException
    {
        handleErrors();
        return deviceEnabled;
    }

    @Override
    public void setFreezeEvents(boolean flag) throws JposException
    {
        handleErrors();
    }

    public int getCapPowerReporting() throws JposException
    {
        handleErrors();
        return JposConst.JPOS_PR_NONE;
    }

    public int getPowerNotify() throws JposException
    {
        handleErrors();
        return JposConst.JPOS_PN_DISABLED;
    }

    public void setPowerNotify(int notify) throws JposException
    {
        handleErrors();
    }

    public int getPowerState() throws JposException
    {
        handleErrors();
        return powerState;
    }

    
    public void setPowerState(int powerState)
    {
    	this.powerState = powerState;
    	EventCallbacks e = getEventcallbacks();
		// Throws a NullPointerException before open, because eventcallbacks is still null.
		StatusUpdateEvent de = new StatusUpdateEvent(e.getEventSource(),powerState);
		e.fireStatusUpdateEvent(de);
    }
    
    public void openDrawer() throws JposException
    {
        handleErrors();
                
        // Setting this first means a key-open during the frame call is ignored, so no DRAWEROPEN
        // event fires for a programmatic open.
        drawerOpened = true;
        
    	cashDrawerFrame.openDrawer();
    	
    	JposEntry entry = getJposEntry();
    	// Requires a "TimeOut" property in the JavaPOS entry. A missing value throws a
    	// NullPointerException, and a non-numeric value throws NumberFormatException.
    	String timeOut = (String)entry.getPropertyValue("TimeOut");
    	
    	// "0" disables the timed reminder.
    	if(timeOut.equals("0")) return;

    	// schedule a reminder after the configured timeout
    	new Reminder(Integer.parseInt(timeOut), this);
    }

    public void waitForDrawerClose(int beepTimeout, int beepFrequency,
            int beepDuration, int beepDelay) throws JposException
    {

        handleErrors();
    }

    public void openDrawerWithKey() 
    {
    	   	
    	// The guard suppresses duplicate open events while the drawer is already open.
    	if(drawerOpened) return;
    
    	System.out.println("Drawer open!! fire Event Drawer Open");
    	
    	drawerOpened = true;
    	
    	EventCallbacks e = getEventcallbacks();
		StatusUpdateEvent de = new StatusUpdateEvent(e.getEventSource(),CASH_SUE_DRAWEROPEN);
		e.fireStatusUpdateEvent(de);
        
    }
    
    public void closeDawer()
    {
    	// A close is reported only when the drawer was open.
    	if(!drawerOpened) return;
 
    	System.out.println("Drawer close!! fire Event Drawer Closed");
    	
    	drawerOpened = false;
    	
    	EventCallbacks e = getEventcallbacks();
		StatusUpdateEvent de = new StatusUpdateEvent(e.getEventSource(),CASH_SUE_DRAWERCLOSED);
		e.fireStatusUpdateEvent(de);
    }
   
    private EventCallbacks getEventcallbacks() {
		return eventcallbacks;
	}

	public Logger getLogger() {
		return logger;
	}


	private boolean handleErrors() throws JposException
	{
	   // The order matters: closed is checked first, then no-hardware, then failure. It never
	   // returns normally with true.
	   if(cashDrawerFrame == null) throw new JposException(JPOS_E_CLOSED);
	   if(cashDrawerFrame.getBoolOption("ERR_NOHARDWARE")) throw new JposException(JPOS_E_NOHARDWARE);
	   if(cashDrawerFrame.getBoolOption("ERR_FAILURE")) throw new JposException(JPOS_E_FAILURE);
	   return false;
	}

    /* Device independant properties */
    protected static final String traceModule = "DS-WNCashDrawer"; //$NON-NLS-1$

    boolean capStatus;
    boolean capStatusMultiDrawerDetect;
    String portName;

 
}
