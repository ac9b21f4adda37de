package com.norsarel.jpossim;

import com.norsarel.jpossim.gui.KeylockFrame;

import jpos.JposConst;
import jpos.JposException;
import jpos.KeylockConst;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;
import jpos.services.KeylockService15;

public class KeylockServiceSim extends DeviceService implements
        KeylockService15, JposConst, KeylockConst {

    private static final String VSS_REVISION = "$Revision: 1.1.1.1 $"; //$NON-NLS-1$

    private static final String VSS_DATE = "$Modtime:: " //$NON-NLS-1$
    + "3.04.:1 15:54" //$NON-NLS-1$
            + "  $"; //$NON-NLS-1$

    /* Device independant properties */
    static boolean debug = Boolean.getBoolean("keylockdebug"); //$NON-NLS-1$

    protected final static String serviceConfSubkey = "service.Keylock."; //$NON-NLS-1$

    protected static final String traceModule = "DS-WNKeylock"; //$NON-NLS-1$

    protected String errorText;
    
    protected String errorTextextended;
    
    protected int errorCode;
    
    protected int keyPosition;
    
    protected int positionCount;
 
    protected String logicalname;

    protected boolean claimed;
    	
    protected boolean deviceEnabled = false;
   
    static final int LOCK = LOCK_KP_LOCK;
    
    static final int WKL = LOCK_KP_NORM;

    @Override
    public void checkHealth(int level) throws JposException {
    }

    /*
     * method getConfigurationStrings. Has no functionality.
     */

    protected void getConfigurationStrings() throws JposException {
    }

    /**
     * Marks the device as claimed. The <code>timeout</code> parameter is not used.
     */
    @Override
    public void claim(int timeout) throws JposException {
        claimed = true;
    }

    @Override
    public void close() throws JposException {
    	keylockFrame.closeFrame();
    }

    
    /*
     * getDeviceEnabled()-method. Returns the current state of the deviceEnabled
     * property.
     */

    @Override
    public boolean getDeviceEnabled() throws JposException {
        return deviceEnabled;
    }

    /*
     * method deleteInstance. Has no functionality.
     */

    @Override
    public void deleteInstance() {
    }

    /*
     * method directIO. Has no functionality.
     */

    @Override
    public void directIO(int command, int[] data, Object obj)
            throws JposException {
    }

    /**
     * <p>
     * A
     * {@linkplain jpos.events.ErrorEvent ErrorEvent} has occurred. Has no functionality.
     * </p>
     * 
     * @param errorCode
     *            Error code that applies to the ErrorEvent.
     * @param errorCodeExtended
     *            Extended error code that applies to the ErrorEvent.
     * @param errorLocus
     *            The locus of the error.
     */
    public void errorOccurred(int errorCode, int errorCodeExtended,
            String errorLocus) {
    }

    @Override
    public String getDeviceServiceDescription() throws JposException {
        return "ss";
    }

    @Override
    public int getDeviceServiceVersion() throws JposException {
        return 1005000;
    }

    /*
     * method getKeyPosition. returns the current key position.
     */

    public int getKeyPosition() throws JposException {
        // Starts at 0 and becomes WKL once the device is enabled.
        return status;
    }

    public int getPositionCount() throws JposException {
        return 0;
    }

    protected void initializeMembers() {
    }


    /**
     * Callback method for incoming device data. Has no functionality.
     */

    public void inputAvailable(byte[] rawData, int accelX) {
    	
       
    }

   

    /*
     * method open. Stores the callbacks and opens the simulation frame.
     */

    @Override
    public void open(String logicalName, EventCallbacks callbacks)
            throws JposException {
        // The base class open runs first. The frame is then created with this service already
        // holding its callbacks.
        super.open(logicalName, callbacks);
        eventcallbacks = callbacks;
        keylockFrame = new KeylockFrame("KeyLock SIM", this);
       return;
        }

    @Override
    public void release() throws JposException 
    {
            claimed = false;
            return;
    }

    @Override
    public void setDeviceEnabled(boolean state) throws JposException {
        deviceEnabled = state;
        // Enabling or disabling resets the position to WKL without firing an event.
        status = WKL;
    }

    @Override
    public void setFreezeEvents(boolean state) throws JposException {
    }

    public int getCapPowerReporting() throws JposException {
        return 0;
    }

    public int getPowerNotify() throws JposException {
        return 0;
    }

    public void setPowerNotify(int value) throws JposException {
    }

	public int getPowerState() throws JposException 
    {
        return powerState;
    }
    
    public void setPowerState(int state)
    {
    	powerState = state;
    	
    	EventCallbacks e = getEventcallbacks();
		StatusUpdateEvent de = new StatusUpdateEvent(e.getEventSource(),state);
		e.fireStatusUpdateEvent(de);
    }
    
    
    @Override
    public boolean getClaimed() throws JposException {
     
        return claimed;
    }

    /**
     * @see jpos.KeylockControl15#waitForKeylockChange(int, int)
     */
    public void waitForKeylockChange(int keylockPosition, int timeout)
            throws JposException {
    }

	public void changeStatus(int status2) {
		
		// Position changes while the device is disabled are dropped and not remembered.
		if(!deviceEnabled) return;
		
		status = status2;
		
		// Create event
		EventCallbacks e = getEventcallbacks();
		// The StatusUpdateEvent carries the position value itself as its status.
		StatusUpdateEvent de = new StatusUpdateEvent(e.getEventSource(),status2);
		e.fireStatusUpdateEvent(de);
	}
	
	// access to private var
	 public EventCallbacks getEventcallbacks() {
			return eventcallbacks;
	}
	
		/**
		 * Null until open has run. Firing events earlier throws a NullPointerException.
		 */
		private EventCallbacks eventcallbacks;
		private int status;
		private KeylockFrame keylockFrame;
		
		private int powerState = JPOS_PS_UNKNOWN;
}
