/*
 * Simulates a JavaPOS POS printer service with receipt, slip and journal stations: printed output
 * is written as text into a PosPrinterFrame window, and simulated faults are read from the frame's
 * named boolean options. open must run first, because it stores the event callbacks, reads sizes
 * and optional logging settings from the JposEntry, and creates the frame; the fault-checking and
 * paper-status methods throw JPOS_E_CLOSED while the frame is null. Every print-like call checks
 * the fault flags through handleError, which throws a JposException in synchronous mode or, when
 * AsyncMode is true, records a recoverable error and fires an ErrorEvent instead. statusChanged,
 * slipInserted and setPowerState turn outside changes into StatusUpdateEvents through the stored
 * callbacks, while most capability getters return fixed values and many setters ignore their
 * argument.
 */
package com.norsarel.jpossim;

import com.norsarel.jpossim.gui.PosPrinterFrame;
import com.norsarel.jpossim.utils.ReminderPosPrinter;

import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;
import jpos.events.ErrorEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;
import jpos.services.POSPrinterService17;

/**
 * This class implements a Simulator for the JavaPos POSPrinter Device (POSPrinterService17)
 * 
 * This simulator makes use of the PosPrinterFrame class to simulate the look and function of a Receipt, Slip and Journal printer
 *
 */


public class PosPrinterServiceSim
    extends DeviceService
    implements POSPrinterService17 {

	/**
	 * The Frame class
	 */
	private PosPrinterFrame fPosPrinter = null;
    
    /**
     * Newline and Cut command indications
     */
    private final String newline = "\n";
    private final String cut = "-";
    
    /**
     * The EventCallback class used to re-route events back to the jpos core java classes
     */
    private EventCallbacks eventcallbacks;

    /**
     * Method used to return the event callback instance object
     * @return instance of the EventCallback class.
     */
    private EventCallbacks getEventcallbacks() {
        // Stays null until open stores the callbacks, so slipInserted, statusChanged,
        // setPowerState and async handleError all dereference it and need open to have run first.
        return eventcallbacks;
    }
    
    /**
     * "Enabled" flags
     */
    private boolean deviceEnabled = false;
    /**
     * Holds the CartridgeNotify value; statusChanged fires cartridge and head-cleaning events only
     * while this equals PTR_CN_ENABLED, and it starts disabled.
     */
    private int cnEnabled = POSPrinterConst.PTR_CN_DISABLED;
    
    /**
     * Error level, station and description
     */
    private int errorLevel = POSPrinterConst.PTR_EL_NONE;
    /**
     * errorStation is overwritten by checkPrintError on every print attempt; errorLevel is set to
     * recoverable by handleError in async mode; clearOutput restores all three to these initial
     * values.
     */
    private int errorStation = POSPrinterConst.PTR_S_RECEIPT;
    private String errorString = "";
    
    /**
     * Asynchronous mode.
     */
    private boolean async = false;
    
    /**
     * Default receipt line chars (characters per line).
     */
    private final int defaultRecLineChars = 40;
    
    
    /**
     * Created in the constructor and given a file handler and level in open when the JposEntry
     * asks for them.
     */
    private Logger logger;
    
    /**
     * Returns the same named logger that open configures, so callers share its handlers and level.
     */
    public Logger getLogger() {
        return logger;
    }
    

    /**
     * Method used to confirm slip insertion event
     */
    public void slipInserted() {
    	// Reports the slip as ready without changing any frame option, so getSlpEmpty still
    	// follows the frame's SLP_EMPTY flag after this event.
    	EventCallbacks e = getEventcallbacks();
    	StatusUpdateEvent de = new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_SLP_PAPEROK);
    	e.fireStatusUpdateEvent(de);
    }

	
	/**
	 * Method used to manually set a property for a device and fire the matching status update event.
	 */
	public void statusChanged(String property, boolean status) throws JposException {
    	// Matching is exact and case-sensitive; the names are distinct, so at most one block
    	// fires, and an unknown or null property fires nothing because equals on a literal returns
    	// false for null.
    	EventCallbacks e = getEventcallbacks();
        // true fires the fault event and false fires the matching recovery event, e.g.
        // statusChanged("COVER_OPEN", false) fires PTR_SUE_COVER_OK.
        if("COVER_OPEN".equals(property)) {
        	if(status) {
        		e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_COVER_OPEN));
        		logger.info("Status update fired: PTR_SUE_COVER_OPEN");
        	} else {
        		e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_COVER_OK));
        		logger.info("Status update fired: PTR_SUE_COVER_OK");
        	}
        }
 	    if("JRN_EMPTY".equals(property)) {
        	if(status) {
        		e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_JRN_EMPTY));
        		logger.info("Status update fired: PTR_SUE_JRN_EMPTY");
        	} else {
        		e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_JRN_PAPEROK));
        		logger.info("Status update fired: PTR_SUE_JRN_PAPEROK");
        	}
        }
        if("REC_EMPTY".equals(property)) {
          if(status) {
        	  e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_REC_EMPTY));
              logger.info("Status update fired: PTR_SUE_REC_EMPTY");              
          } else {
        	  e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_REC_PAPEROK));
        	  logger.info("Status update fired: PTR_SUE_REC_PAPEROK");        	  
          }
        }
        if("SLP_EMPTY".equals(property)) {
          if(status) {
        	  e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_SLP_EMPTY));
        	  logger.info("Status update fired: PTR_SUE_SLP_EMPTY");
          } else {
        	  e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_SLP_PAPEROK));
        	  logger.info("Status update fired: PTR_SUE_SLP_PAPEROK");
          }
        }
        // Clearing a near-empty flag reports PAPEROK, the same event used when clearing the empty
        // flag for that station.
        if("JRN_NEAREMPTY".equals(property)) {
        	if(status) {
        		e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_JRN_NEAREMPTY));
        		logger.info("Status update fired: PTR_SUE_JRN_NEAREMPTY");        		
        	} else {
        		e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_JRN_PAPEROK));
        		logger.info("Status update fired: PTR_SUE_JRN_PAPEROK");
        	}
        }
        if("REC_NEAREMPTY".equals(property)) {
        	if(status) {
        		e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_REC_NEAREMPTY));
        		logger.info("Status update fired: PTR_SUE_REC_NEAREMPTY");        		        		
        	} else {
        		e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_REC_PAPEROK));
        		logger.info("Status update fired: PTR_SUE_REC_PAPEROK");
        	}
        }
        if("SLP_NEAREMPTY".equals(property)) {
        	if(status) {
        		e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_SLP_NEAREMPTY));
        		logger.info("Status update fired: PTR_SUE_SLP_NEAREMPTY");        		
        	} else {
        		e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_SLP_PAPEROK));
        		logger.info("Status update fired: PTR_SUE_SLP_PAPEROK");
        	}
        }
        // Cartridge and head-cleaning changes are reported only after the device was enabled and
        // CartridgeNotify was set to enabled, since setCartridgeNotify refuses to run while
        // disabled.
        if(getCartridgeNotify() == POSPrinterConst.PTR_CN_ENABLED) {
            // A removed cartridge is reported with the same CARTRIDGE_EMPTY status event as an
            // empty one.
            if("JRN_CARTRIDGE_REMOVED".equals(property)) {
            	if(status) {
            		e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_JRN_CARTRIDGE_EMPTY));
            		logger.info("Status update fired: PTR_SUE_JRN_CARTRIDGE_EMPTY");
            	} else {
            		// The OK event fires only when the whole journal cartridge state is OK:
            		// getJrnCartridgeState reads the current frame options and returns UNKNOWN
            		// while disabled. Example: clearing JRN_CARTRIDGE_REMOVED while
            		// JRN_HEAD_CLEANING is still set gives PTR_CART_CLEANING, so no event fires.
            		if(getJrnCartridgeState() == POSPrinterConst.PTR_CART_OK) {
            			e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_JRN_CARTDRIGE_OK));
            			logger.info("Status update fired: PTR_SUE_JRN_CARTDRIGE_OK");
            		}
            	}
            }
	        if("REC_CARTRIDGE_REMOVED".equals(property)) {
	        	if(status) {
	        		e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_REC_CARTRIDGE_EMPTY));
	        		logger.info("Status update fired: PTR_SUE_REC_CARTRIDGE_EMPTY");
	        	} else {
	        		if(getRecCartridgeState() == POSPrinterConst.PTR_CART_OK) {
	        			e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_REC_CARTDRIGE_OK));
	        			logger.info("Status update fired: PTR_SUE_REC_CARTDRIGE_OK");
	        		}
	        	}
	        }
	        if("SLP_CARTRIDGE_REMOVED".equals(property)) {
	        	if(status) {
	        		e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_SLP_CARTRIDGE_EMPTY));                    
	        		logger.info("Status update fired: PTR_SUE_SLP_CARTRIDGE_EMPTY");
	        	} else {
	        		if(getSlpCartridgeState() == POSPrinterConst.PTR_CART_OK) {
	        			e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_SLP_CARTDRIGE_OK));	        			
	        			logger.info("Status update fired: PTR_SUE_SLP_CARTDRIGE_OK");
	        		}
	        	}
	        }
            // Handled exactly like the removed case above, including the check of the overall
            // cartridge state before reporting OK.
            if("JRN_CARTRIDGE_EMPTY".equals(property)) {
            	if(status) {
            		e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_JRN_CARTRIDGE_EMPTY));
            		logger.info("Status update fired: PTR_SUE_JRN_CARTRIDGE_EMPTY");
            	} else {
            		if(getJrnCartridgeState() == POSPrinterConst.PTR_CART_OK) {
            			e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_JRN_CARTDRIGE_OK));
            			logger.info("Status update fired: PTR_SUE_JRN_CARTDRIGE_OK");
            		}
            	}
            }
	        if("REC_CARTRIDGE_EMPTY".equals(property)) {
	        	if(status) {
	        		e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_REC_CARTRIDGE_EMPTY));
	        		logger.info("Status update fired: PTR_SUE_REC_CARTRIDGE_EMPTY");
	        	} else {
	        		if(getRecCartridgeState() == POSPrinterConst.PTR_CART_OK) {
	        			e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_REC_CARTDRIGE_OK));
	        			logger.info("Status update fired: PTR_SUE_REC_CARTDRIGE_OK");
	        		}
	        	}
	        }
	        if("SLP_CARTRIDGE_EMPTY".equals(property)) {
	        	if(status) {
	        		e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_SLP_CARTRIDGE_EMPTY));                    
	        		logger.info("Status update fired: PTR_SUE_SLP_CARTRIDGE_EMPTY");
	        	} else {
	        		if(getSlpCartridgeState() == POSPrinterConst.PTR_CART_OK) {
	        			e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_SLP_CARTDRIGE_OK));	        			
	        			logger.info("Status update fired: PTR_SUE_SLP_CARTDRIGE_OK");
	        		}
	        	}
	        }
	        // Cleaning start has its own event, but the end of cleaning is reported as
	        // CARTDRIGE_OK under the same whole-state check as the cartridge flags.
	        if("JRN_HEAD_CLEANING".equals(property)) {
	        	if(status) {
	        		e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_JRN_HEAD_CLEANING));
	        		logger.info("Status update fired: PTR_SUE_JRN_HEAD_CLEANING");
	        	} else {
	        		if(getJrnCartridgeState() == POSPrinterConst.PTR_CART_OK) {
	        			e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_JRN_CARTDRIGE_OK));
	        			logger.info("Status update fired: PTR_SUE_JRN_CARTDRIGE_OK");
	        		}
	        	}
	        }
	        if("REC_HEAD_CLEANING".equals(property)) {
	        	if(status) {
	        		e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_REC_HEAD_CLEANING));
	        		logger.info("Status update fired: PTR_SUE_REC_HEAD_CLEANING");
	        	} else {
	        		if(getRecCartridgeState() == POSPrinterConst.PTR_CART_OK) {
	        			e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_REC_CARTDRIGE_OK));
	        			logger.info("Status update fired: PTR_SUE_REC_CARTDRIGE_OK");
	        		}
	        	}
	        }
	        if("SLP_HEAD_CLEANING".equals(property)) {
	        	if(status) {
	        		e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_SLP_HEAD_CLEANING));                    
	        		logger.info("Status update fired: PTR_SUE_SLP_HEAD_CLEANING");
	        	} else {
	        		if(getSlpCartridgeState() == POSPrinterConst.PTR_CART_OK) {
	        			e.fireStatusUpdateEvent(new StatusUpdateEvent(e.getEventSource(), POSPrinterConst.PTR_SUE_SLP_CARTDRIGE_OK));	        			
	        			logger.info("Status update fired: PTR_SUE_SLP_CARTDRIGE_OK");
	        		}
	        	}
	        }
        }
	}
	
	
	/**
	 * Class Constructor
	 */
	public PosPrinterServiceSim() {
        // Logger.getLogger with a fixed name returns the same Logger for every instance, so
        // handlers and levels set by one open apply to all of them.
        logger = Logger.getLogger("PosPrinterServiceSim");		
	}
	
	/**
	 * 
	 * Begin Methods and Properties from POSPrinterService17
	 * 
	 */	
    public boolean getCapMapCharacterSet() throws JposException {
        return false;
    }

    public boolean getMapCharacterSet() throws JposException {
        return false;
    }

    public void setMapCharacterSet(boolean mapCharacterSet) throws JposException {
        
    }

    public String getRecBitmapRotationList() throws JposException {
        return null;
    }

    public String getSlpBitmapRotationList() throws JposException {
        return null;
    }

    public int getCapJrnColor() throws JposException {
        return POSPrinterConst.PTR_COLOR_PRIMARY;
    }

    public int getCapRecColor() throws JposException {
        return POSPrinterConst.PTR_COLOR_PRIMARY;
    }

    public int getCapSlpColor() throws JposException {
        return POSPrinterConst.PTR_COLOR_PRIMARY;
    }

    public int getCapJrnCartridgeSensor() throws JposException {
        // The bitmask lists exactly the four non-OK states that getJrnCartridgeState can return;
        // the receipt and slip variants below are identical.
        return POSPrinterConst.PTR_CART_REMOVED
            | POSPrinterConst.PTR_CART_EMPTY
            | POSPrinterConst.PTR_CART_CLEANING
            | POSPrinterConst.PTR_CART_NEAREND;
    }

    public int getCapRecCartridgeSensor() throws JposException {
        return POSPrinterConst.PTR_CART_REMOVED
            | POSPrinterConst.PTR_CART_EMPTY
            | POSPrinterConst.PTR_CART_CLEANING
            | POSPrinterConst.PTR_CART_NEAREND;
    }

    public int getCapSlpCartridgeSensor() throws JposException {
        return POSPrinterConst.PTR_CART_REMOVED
            | POSPrinterConst.PTR_CART_EMPTY
            | POSPrinterConst.PTR_CART_CLEANING
            | POSPrinterConst.PTR_CART_NEAREND;
    }

    public int getCapRecMarkFeed() throws JposException {
        /*
         * Marking not supported
         */
        return 0;
    }

    public boolean getCapSlpBothSidesPrint() throws JposException {
        return false;
    }

    public int getCartridgeNotify() throws JposException {
        // Returns whatever setCartridgeNotify stored, with no range check.
        return cnEnabled;
    }

    public void setCartridgeNotify(int notify) throws JposException {
    	// Changing notification is only allowed while enabled; otherwise JPOS_E_ILLEGAL is thrown
    	// and the old value stays.
    	if(!deviceEnabled) {
    		throw new JposException(JposConst.JPOS_E_ILLEGAL);
    	}
    	cnEnabled = notify;
    }

    public int getJrnCartridgeState() throws JposException {
    	// While disabled the frame is not consulted at all; once enabled the frame must exist,
    	// because the options below are read from it.
    	if(!deviceEnabled) {
    		return POSPrinterConst.PTR_CART_UNKNOWN;    	
    	}
    	// The first set flag wins, in the order empty, removed, cleaning, near end. Example: with
    	// JRN_CARTRIDGE_EMPTY and JRN_CARTRIDGE_NEAREND both set, the result is PTR_CART_EMPTY.
    	if(fPosPrinter.getBoolOption("JRN_CARTRIDGE_EMPTY")) {
    		return POSPrinterConst.PTR_CART_EMPTY;
    	}
    	if(fPosPrinter.getBoolOption("JRN_CARTRIDGE_REMOVED")) {
    		return POSPrinterConst.PTR_CART_REMOVED;
    	}
    	if(fPosPrinter.getBoolOption("JRN_HEAD_CLEANING")) {
    		return POSPrinterConst.PTR_CART_CLEANING;
    	}
    	if(fPosPrinter.getBoolOption("JRN_CARTRIDGE_NEAREND")) {
    		return POSPrinterConst.PTR_CART_NEAREND;
    	}
        return POSPrinterConst.PTR_CART_OK;
    }

    public int getJrnCurrentCartridge() throws JposException {
        return 0;
    }

    public void setJrnCurrentCartridge(int cartridge) throws JposException {
        
    }

    /**
     * Same priority order as the journal, read from the REC_ options.
     */
    public int getRecCartridgeState() throws JposException {
    	if(!deviceEnabled) {
    		return POSPrinterConst.PTR_CART_UNKNOWN;    	
    	}
    	if(fPosPrinter.getBoolOption("REC_CARTRIDGE_EMPTY")) {
    		return POSPrinterConst.PTR_CART_EMPTY;
    	}
    	if(fPosPrinter.getBoolOption("REC_CARTRIDGE_REMOVED")) {
    		return POSPrinterConst.PTR_CART_REMOVED;
    	}
    	if(fPosPrinter.getBoolOption("REC_HEAD_CLEANING")) {
    		return POSPrinterConst.PTR_CART_CLEANING;
    	}
    	if(fPosPrinter.getBoolOption("REC_CARTRIDGE_NEAREND")) {
    		return POSPrinterConst.PTR_CART_NEAREND;
    	}
        return POSPrinterConst.PTR_CART_OK;
    }

    public int getRecCurrentCartridge() throws JposException {
        return 0;
    }

    public void setRecCurrentCartridge(int cartridge) throws JposException {
        
    }

    /**
     * Same priority order as the journal, read from the SLP_ options.
     */
    public int getSlpCartridgeState() throws JposException {
    	if(!deviceEnabled) {
    		return POSPrinterConst.PTR_CART_UNKNOWN;    	
    	}
    	if(fPosPrinter.getBoolOption("SLP_CARTRIDGE_EMPTY")) {
    		return POSPrinterConst.PTR_CART_EMPTY;
    	}
    	if(fPosPrinter.getBoolOption("SLP_CARTRIDGE_REMOVED")) {
    		return POSPrinterConst.PTR_CART_REMOVED;
    	}
    	if(fPosPrinter.getBoolOption("SLP_HEAD_CLEANING")) {
    		return POSPrinterConst.PTR_CART_CLEANING;
    	}
    	if(fPosPrinter.getBoolOption("SLP_CARTRIDGE_NEAREND")) {
    		return POSPrinterConst.PTR_CART_NEAREND;
    	}
        return POSPrinterConst.PTR_CART_OK;
    }

    public int getSlpCurrentCartridge() throws JposException {
        return 0;
    }

    public void setSlpCurrentCartridge(int cartridge) throws JposException {
        
    }

    public int getSlpPrintSide() throws JposException {
        return 0;
    }

    public void changePrintSide(int side) throws JposException {
        
    }    

    public void markFeed(int type) throws JposException {
    	// Only checks faults; the type argument is not used and nothing is written to the frame
    	// whether or not a fault is found.
    	boolean error = false;
    	
        if (fPosPrinter == null) {
            throw new JposException(JposConst.JPOS_E_CLOSED);
        }
        // In synchronous mode the first set flag throws and the rest are not checked; in async
        // mode every set flag fires its own ErrorEvent. Only receipt paper is checked here, not
        // the cartridge flags.
        if(fPosPrinter.getBoolOption("PRINTER_JAM")) {
        	error = handleError(JposConst.JPOS_E_FAILURE, 0);
        }
        if(fPosPrinter.getBoolOption("PRINTER_DISCONNECTED")) {
        	error = handleError(JposConst.JPOS_E_FAILURE, 0);
        }
        if(fPosPrinter.getBoolOption("PRINTER_BUSY")) {
        	error = handleError(JposConst.JPOS_E_BUSY, 0);
        }
        if(fPosPrinter.getBoolOption("COVER_OPEN")) {
        	error = handleError(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_COVER_OPEN);
        }
        if(fPosPrinter.getBoolOption("REC_EMPTY")) {
        	error = handleError(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_REC_EMPTY);
        }   
        if(error) {
        	return;
        }
    }
    
    public int getCapPowerReporting() throws JposException {
        // Power reporting is declared absent and notification is fixed to disabled, and
        // setPowerNotify stores nothing.
        return JposConst.JPOS_PR_NONE;
    }
    
    public int getPowerNotify() throws JposException {
        return JposConst.JPOS_PN_DISABLED;
    }

    public void setPowerNotify(int powerNotify) throws JposException {
    }
    
    /**
     * Starts unknown and changes only through setPowerState.
     */
    private int powerState = JposConst.JPOS_PS_UNKNOWN;
    public int getPowerState() throws JposException {
        return powerState;
    }
    
    public void setPowerState(int powerState) {
    	// The new state is stored first, so a listener that reads getPowerState during the event
    	// sees it.
    	this.powerState = powerState;
    	EventCallbacks e = getEventcallbacks();            

    	// The power-state value itself is passed as the event status, e.g. JPOS_PS_ONLINE, and the
    	// event fires without consulting PowerNotify.
    	StatusUpdateEvent de = new StatusUpdateEvent(e.getEventSource(), powerState);
    	e.fireStatusUpdateEvent(de);

    }
    
    public int getCapCharacterSet() throws JposException {
        return 0;
    }

    public boolean getCapConcurrentJrnRec() throws JposException {
        return false;
    }

    public boolean getCapConcurrentJrnSlp() throws JposException {
        return false;
    }

    public boolean getCapConcurrentRecSlp() throws JposException {
        return false;
    }

    public boolean getCapCoverSensor() throws JposException {
        // The cover and paper sensors declared here match the COVER_OPEN, *_EMPTY and *_NEAREMPTY
        // frame options read below.
        return true;
    }

    public boolean getCapJrn2Color() throws JposException {
        return false;
    }

    public boolean getCapJrnBold() throws JposException {
        return false;
    }

    public boolean getCapJrnDhigh() throws JposException {
        return false;
    }

    public boolean getCapJrnDwide() throws JposException {
        return false;
    }

    public boolean getCapJrnDwideDhigh() throws JposException {
        return false;
    }

    public boolean getCapJrnEmptySensor() throws JposException {
        return true;
    }

    public boolean getCapJrnItalic() throws JposException {
        return false;
    }

    public boolean getCapJrnNearEndSensor() throws JposException {
        return true;
    }

    public boolean getCapJrnPresent() throws JposException {
        return true;
    }

    public boolean getCapJrnUnderline() throws JposException {
        return false;
    }

    public boolean getCapRec2Color() throws JposException {
        return false;
    }

    public boolean getCapRecBarCode() throws JposException {
        return false;
    }

    public boolean getCapRecBitmap() throws JposException {
        return false;
    }

    public boolean getCapRecBold() throws JposException {
        return false;
    }

    public boolean getCapRecDhigh() throws JposException {
        return false;
    }

    public boolean getCapRecDwide() throws JposException {
        return false;
    }

    public boolean getCapRecDwideDhigh() throws JposException {
        return false;
    }

    public boolean getCapRecEmptySensor() throws JposException {
        return true;
    }

    public boolean getCapRecItalic() throws JposException {
        return false;
    }

    public boolean getCapRecLeft90() throws JposException {
        return false;
    }

    public boolean getCapRecNearEndSensor() throws JposException {
        return true;
    }

    public boolean getCapRecPapercut() throws JposException {
        return true;
    }

    public boolean getCapRecPresent() throws JposException {
        return true;
    }

    public boolean getCapRecRight90() throws JposException {
        return false;
    }

    public boolean getCapRecRotate180() throws JposException {
        return false;
    }

    public boolean getCapRecStamp() throws JposException {
        return false;
    }

    public boolean getCapRecUnderline() throws JposException {
        return false;
    }

    public boolean getCapSlp2Color() throws JposException {
        return false;
    }

    public boolean getCapSlpBarCode() throws JposException {
        return false;
    }

    public boolean getCapSlpBitmap() throws JposException {
        return false;
    }

    public boolean getCapSlpBold() throws JposException {
        return false;
    }

    public boolean getCapSlpDhigh() throws JposException {
        return false;
    }

    public boolean getCapSlpDwide() throws JposException {
        return false;
    }

    public boolean getCapSlpDwideDhigh() throws JposException {
        return false;
    }

    public boolean getCapSlpEmptySensor() throws JposException {
        return true;
    }

    public boolean getCapSlpFullslip() throws JposException {
        return false;
    }

    public boolean getCapSlpItalic() throws JposException {
        return false;
    }

    public boolean getCapSlpLeft90() throws JposException {
        return false;
    }

    public boolean getCapSlpNearEndSensor() throws JposException {
        return true;
    }

    public boolean getCapSlpPresent() throws JposException {
        return true;
    }

    public boolean getCapSlpRight90() throws JposException {
        return false;
    }

    public boolean getCapSlpRotate180() throws JposException {
        return false;
    }

    public boolean getCapSlpUnderline() throws JposException {
        return false;
    }

    public boolean getCapTransaction() throws JposException {
        return false;
    }

    public boolean getAsyncMode() throws JposException {
        // handleError reads this flag at each fault, so changing it changes at once whether the
        // next fault throws or fires an ErrorEvent.
        return async;
    }

    public void setAsyncMode(boolean asyncMode) throws JposException {
        async = asyncMode;
    }    

    public int getCharacterSet() throws JposException {
        return 0;
    }

    public void setCharacterSet(int characterSet) throws JposException {
        
    }

    public String getCharacterSetList() throws JposException {
        return null;
    }

    public boolean getCoverOpen() throws JposException {
    	if (fPosPrinter == null){
        	throw new JposException(JposConst.JPOS_E_CLOSED);
        }
        // The value is logged at FINE, so it appears only when the logger level allows FINE, for
        // example loglevel set to fine in open.
        logger.fine(String.format("Requested property: getCoverOpen(), value=%b", fPosPrinter.getBoolOption("COVER_OPEN")));
        return fPosPrinter.getBoolOption("COVER_OPEN");
    }

    public int getErrorLevel() throws JposException {
        return errorLevel;
    }

    public int getErrorStation() throws JposException {
        return errorStation;
    }

    public String getErrorString() throws JposException {
        return errorString;
    }

    public boolean getFlagWhenIdle() throws JposException {
        return false;
    }

    public void setFlagWhenIdle(boolean flagWhenIdle) throws JposException {
        
    }

    public String getFontTypefaceList() throws JposException {
        return null;
    }

    public boolean getJrnEmpty() throws JposException {
    	if (fPosPrinter == null){
        	throw new JposException(JposConst.JPOS_E_CLOSED);
        }
        // Paper status is read live from the frame on each call, so it follows the option as soon
        // as the frame changes it.
        return fPosPrinter.getBoolOption("JRN_EMPTY");
    }

    public boolean getJrnLetterQuality() throws JposException {
        return false;
    }

    public void setJrnLetterQuality(boolean jrnLetterQuality) throws JposException {
        
    }

    public int getJrnLineChars() throws JposException {
        return 0;
    }

    public void setJrnLineChars(int jrnLineChars) throws JposException {
        
    }

    public String getJrnLineCharsList() throws JposException {
        return null;
    }

    public int getJrnLineHeight() throws JposException {
        return 0;
    }

    public void setJrnLineHeight(int jrnLineHeight) throws JposException {
        
    }

    public int getJrnLineSpacing() throws JposException {
        return 0;
    }

    public void setJrnLineSpacing(int jrnLineSpacing) throws JposException {
        
    }

    public int getJrnLineWidth() throws JposException {
        return 0;
    }

    public boolean getJrnNearEnd() throws JposException {
    	if (fPosPrinter == null){
        	throw new JposException(JposConst.JPOS_E_CLOSED);
        }
    	// Near end reads the JRN_NEAREMPTY option, the same name statusChanged uses for the
    	// near-empty events.
    	return fPosPrinter.getBoolOption("JRN_NEAREMPTY");
    }

    public int getMapMode() throws JposException {
        return 0;
    }

    public void setMapMode(int mapMode) throws JposException {
        
    }

    public int getOutputID() throws JposException {
        return 0;
    }

    public String getRecBarCodeRotationList() throws JposException {
        return null;
    }

    public boolean getRecEmpty() throws JposException {
    	if (fPosPrinter == null){
    	   	throw new JposException(JposConst.JPOS_E_CLOSED);
    	}
    	return fPosPrinter.getBoolOption("REC_EMPTY");
    }

    public boolean getRecLetterQuality() throws JposException {
        return false;
    }

    public void setRecLetterQuality(boolean recLetterQuality) throws JposException {
        
    }

    public int getRecLineChars() throws JposException {
        // Always 40, because setRecLineChars ignores its argument.
        return defaultRecLineChars;
    }

    public void setRecLineChars(int recLineChars) throws JposException {
        
    }

    public String getRecLineCharsList() throws JposException {
        return null;
    }

    public int getRecLineHeight() throws JposException {
        return 0;
    }

    public void setRecLineHeight(int recLineHeight) throws JposException {
        
    }

    public int getRecLineSpacing() throws JposException {
        return 0;
    }

    public void setRecLineSpacing(int recLineSpacing) throws JposException {
        
    }

    public int getRecLinesToPaperCut() throws JposException {
        return 2;
    }

    public int getRecLineWidth() throws JposException {
        return 0;
    }

    public boolean getRecNearEnd() throws JposException {
    	if (fPosPrinter == null){
           	throw new JposException(JposConst.JPOS_E_CLOSED);
    	}
    	return fPosPrinter.getBoolOption("REC_NEAREMPTY");    	
    }

    public int getRecSidewaysMaxChars() throws JposException {
        return 0;
    }

    public int getRecSidewaysMaxLines() throws JposException {
        return 0;
    }

    public int getRotateSpecial() throws JposException {
        return 0;
    }

    public void setRotateSpecial(int rotateSpecial) throws JposException {
        
    }

    public String getSlpBarCodeRotationList() throws JposException {
        return null;
    }

    public boolean getSlpEmpty() throws JposException {
    	if (fPosPrinter == null){
        	throw new JposException(JposConst.JPOS_E_CLOSED);
    	}
    	return fPosPrinter.getBoolOption("SLP_EMPTY");
    }

    public boolean getSlpLetterQuality() throws JposException {
        return false;
    }

    public void setSlpLetterQuality(boolean recLetterQuality) throws JposException {
        
    }

    public int getSlpLineChars() throws JposException {
        return 0;
    }

    public void setSlpLineChars(int recLineChars) throws JposException {
        
    }

    public String getSlpLineCharsList() throws JposException {
        return null;
    }

    public int getSlpLineHeight() throws JposException {
        return 0;
    }

    public void setSlpLineHeight(int recLineHeight) throws JposException {
        
    }

    public int getSlpLinesNearEndToEnd() throws JposException {
        return 0;
    }

    public int getSlpLineSpacing() throws JposException {
        return 0;
    }

    public void setSlpLineSpacing(int recLineSpacing) throws JposException {
        
    }

    public int getSlpLineWidth() throws JposException {
        return 0;
    }

    public int getSlpMaxLines() throws JposException {
        return 0;
    }

    public boolean getSlpNearEnd() throws JposException {
    	if (fPosPrinter == null){
        	throw new JposException(JposConst.JPOS_E_CLOSED);
    	}
    	return fPosPrinter.getBoolOption("SLP_NEAREMPTY");
    }

    public int getSlpSidewaysMaxChars() throws JposException {
        return 0;
    }

    public int getSlpSidewaysMaxLines() throws JposException {
        return 0;
    }

    /**
     * The timeout argument is not used.
     */
    public void beginInsertion(int timeout) throws JposException {
    	// simulates the slip insertion after a delay
    	new ReminderPosPrinter(5, this);
    }

    public void beginRemoval(int timeout) throws JposException {
    }

    public void clearOutput() throws JposException {
    	// Only the error properties are reset; the frame's fault flags stay set, so the next print
    	// reports the same fault again.
    	errorLevel = POSPrinterConst.PTR_EL_NONE;
    	errorStation = POSPrinterConst.PTR_S_RECEIPT;
    	errorString = "";
    }

    public void cutPaper(int percentage) throws JposException {
    	// The percentage is ignored; faults are tracked in a local flag instead of errorLevel, and
    	// getErrorStation keeps the value from the last print call.
    	boolean error = false;
    	
        if (fPosPrinter == null) {
            throw new JposException(JposConst.JPOS_E_CLOSED);
        }
        if(fPosPrinter.getBoolOption("PRINTER_JAM")) {
        	error = handleError(JposConst.JPOS_E_FAILURE, 0);
        }
        if(fPosPrinter.getBoolOption("PRINTER_DISCONNECTED")) {
        	error = handleError(JposConst.JPOS_E_FAILURE, 0);
        }
        if(fPosPrinter.getBoolOption("PRINTER_BUSY")) {
        	error = handleError(JposConst.JPOS_E_BUSY, 0);
        }
        if(fPosPrinter.getBoolOption("COVER_OPEN")) {
        	error = handleError(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_COVER_OPEN);
        }
        // Only receipt paper is checked, not the receipt cartridge flags that checkPrintError
        // uses.
        if(fPosPrinter.getBoolOption("REC_EMPTY")) {
        	error = handleError(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_REC_EMPTY);
        }   
        if(error) {
        	return;
        }
        String text = "";
        text = "---------- CUT - CUT - CUT ----------";
    	// The marker line goes into the same frame text as all printed data, with a newline added.
    	fPosPrinter.addText(text + newline);
    }

    public void endInsertion() throws JposException {
    	// Same fault order as cutPaper but with slip paper checked instead of receipt paper; on
    	// success nothing else happens.
    	boolean error = false;
    	
        if (fPosPrinter == null) {
            throw new JposException(JposConst.JPOS_E_CLOSED);
        }
        if(fPosPrinter.getBoolOption("PRINTER_JAM")) {
        	error = handleError(JposConst.JPOS_E_FAILURE, 0);
        }
        if(fPosPrinter.getBoolOption("PRINTER_DISCONNECTED")) {
        	error = handleError(JposConst.JPOS_E_FAILURE, 0);
        }
        if(fPosPrinter.getBoolOption("PRINTER_BUSY")) {
        	error = handleError(JposConst.JPOS_E_BUSY, 0);
        }
        if(fPosPrinter.getBoolOption("COVER_OPEN")) {
        	error = handleError(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_COVER_OPEN);
        }
        if(fPosPrinter.getBoolOption("SLP_EMPTY")) {
        	error = handleError(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_SLP_EMPTY);
        }   
        if(error) {
        	return;
        }    	
    }

    public void endRemoval() throws JposException {
    }

    public void printBarCode(
        int station,
        String data,
        int symbology,
        int height,
        int width,
        int alignment,
        int textPosition) throws JposException {
    	
    	// Journal and combined station codes are rejected with JPOS_E_ILLEGAL before any fault is
    	// checked.
    	if ((station != POSPrinterConst.PTR_S_SLIP) && (station != POSPrinterConst.PTR_S_RECEIPT)){
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        // In async mode a fault returns here without output; in synchronous mode checkPrintError
        // has already thrown.
        if (checkPrintError(station)) {
            return;
        }
        // No barcode is drawn; each parameter is written as one text line between start and end
        // markers, nine lines in all, and data is appended unchanged, so a newline inside it
        // splits its line.
        fPosPrinter.addText("### BARCODE INFO START ####" + newline);
        fPosPrinter.addText("# station = " + station + newline);
    	fPosPrinter.addText("# data = " + data + newline);
    	fPosPrinter.addText("# symbology = " + symbology + newline);
    	fPosPrinter.addText("# height = " + height + newline);
    	fPosPrinter.addText("# width = " + width + newline);
    	fPosPrinter.addText("# alignment = " + alignment + newline);
    	fPosPrinter.addText("# textPosition = " + textPosition + newline);
        fPosPrinter.addText("### BARCODE INFO END ####" + newline);
    }

    public void printBitmap(int station, String fileName, int width, int alignment)
        throws JposException {
    	
    	if ((station != POSPrinterConst.PTR_S_SLIP) && (station != POSPrinterConst.PTR_S_RECEIPT)){
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        if (checkPrintError(station)) {
            return;
        }
        // The bitmap file is not read; its name and layout values are written as a six-line text
        // block instead.
        fPosPrinter.addText("### BITMAP INFO START ####" + newline);
        fPosPrinter.addText("# station = " + station + newline);
		fPosPrinter.addText("# fileName = " + fileName + newline);
		fPosPrinter.addText("# width = " + width + newline);
		fPosPrinter.addText("# alignment = " + alignment + newline);
        fPosPrinter.addText("### BITMAP INFO END ####" + newline);
    }

    public void printImmediate(int station, String data) throws JposException {
        // Same checks and output as printNormal, with no separate immediate path.
        printNormal(station, data);
    }

    public void printNormal(int station, String data) throws JposException {
        // The station is not validated here; a code other than receipt, slip or journal goes
        // through only the common fault checks in checkPrintError.
        if (checkPrintError(station)) {
            return;
        }
        // The data is passed unchanged with no newline added, and the station is not passed on, so
        // all stations write into one frame text.
        fPosPrinter.addText(data);        
    }

    public void printTwoNormal(int stations, String data1, String data2) throws JposException {
    	// An empty second text repeats the first. Example: printTwoNormal(PTR_S_JOURNAL_RECEIPT,
    	// "Total 5.00\n", "") writes "Total 5.00\n" for the receipt and again for the journal,
    	// both into the same frame text.
    	if(data2.isEmpty()) {
    		data2 = data1;
    	}
        // Each pair accepts both the PTR_S_ and PTR_TWO_ code; data1 always goes to the
        // first-named paper station (receipt or slip) and data2 to the second, and any other code
        // throws JPOS_E_ILLEGAL.
        if ((stations != POSPrinterConst.PTR_S_JOURNAL_RECEIPT)
            && (stations != POSPrinterConst.PTR_TWO_RECEIPT_JOURNAL)) {
            if ((stations != POSPrinterConst.PTR_S_JOURNAL_SLIP)
                && (stations != POSPrinterConst.PTR_TWO_SLIP_JOURNAL)) {
                if ((stations != POSPrinterConst.PTR_S_RECEIPT_SLIP)
                    && (stations != POSPrinterConst.PTR_TWO_SLIP_RECEIPT)) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL);
                }
                // The two prints are separate calls, so in synchronous mode a fault on the first
                // throws before the second station is checked or printed.
                printNormal(POSPrinterConst.PTR_S_SLIP, data1);
                printNormal(POSPrinterConst.PTR_S_RECEIPT, data2);
            } else {
                printNormal(POSPrinterConst.PTR_S_SLIP, data1);
                printNormal(POSPrinterConst.PTR_S_JOURNAL, data2);
            }
        } else {
            printNormal(POSPrinterConst.PTR_S_RECEIPT, data1);
            printNormal(POSPrinterConst.PTR_S_JOURNAL, data2);
        }
    }
    
    public void rotatePrint(int station, int rotation) throws JposException {

        if ((station != POSPrinterConst.PTR_S_SLIP) && (station != POSPrinterConst.PTR_S_RECEIPT)){
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        
        // The rotation argument is not used, but faults still throw or fire events exactly as for
        // a print.
        if (checkPrintError(station)) {
            return;
        }
        /*
        * Rotation is not implemented.
        */
    }

    public void setBitmap(int bitmapNumber, int station, String fileName, int width, int alignment)
        throws JposException {
        
    }

    public void setLogo(int location, String data) throws JposException {
        
    }

    public void transactionPrint(int station, int control) throws JposException {
        // The control argument is ignored; only the station's fault checks run.
        if (checkPrintError(station)) {
            return;
        }
        
    }

    public void validateData(int station, String data) throws JposException {
        
    }

    @Override
    public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
        // The flag is stored without checking that open or claim ran; once it is true the
        // cartridge-state getters read the frame, so it should only be enabled after open has
        // created it.
        this.deviceEnabled = deviceEnabled;
    }
    
    @Override
    public String getDeviceServiceDescription() throws JposException {
        return null;
    }
    
    @Override
    public int getDeviceServiceVersion() throws JposException {
        // JavaPOS encodes versions as major times 1,000,000 plus minor times 1,000 plus build, so
        // this reads as 1.7.0, matching POSPrinterService17.
        return 1007000;
    }
    
    @Override
    public void setFreezeEvents(boolean freezeEvents) throws JposException {
        
    }
    
    @Override
    public void claim(int timeout) throws JposException {
        // The timeout is not used and claiming always succeeds; the claimed flag is inherited from
        // DeviceService.
        claimed = true;
    }

    @Override
    public void close() throws JposException 
    {
        if (fPosPrinter == null)
        {
            throw new JposException(JposConst.JPOS_E_CLOSED);
        }
        // Only the window is closed; the claimed and enabled flags are left as they are.
        fPosPrinter.closeFrame();
    }
    
    @Override
    public void checkHealth(int level) throws JposException {
        
    }
    
    @Override
    public void directIO(int command, int[] data, Object object) throws JposException {
        
    }

    @Override
    public void open(String logicalName, EventCallbacks cb) throws JposException {
    	super.open(logicalName, cb);

    	JposEntry entry = this.getJposEntry();
    	// The callbacks are stored before the frame exists, so every event-firing method works
    	// from here on.
    	eventcallbacks = cb;
    	int rows, cols, receiptCols = 0;
    	
        // row and column are required: a missing or non-numeric value makes Integer.valueOf throw
        // NumberFormatException, which is not a JposException and leaves open without a frame.
        rows = Integer.valueOf((String) entry.getPropertyValue("row"));
        cols = Integer.valueOf((String) entry.getPropertyValue("column"));
        
        //receiptColumn is an additional property that may have a number of columns different than 'column'.
        //Exception may be thrown if property is not defined.
        try {
        	// Any failure leaves receiptCols at 0, and that 0 is passed to the frame as its last
        	// argument.
        	receiptCols = Integer.valueOf((String) entry.getPropertyValue("receiptColumn"));
        } catch(Exception e) {
        	
        }
        
        if(entry.hasPropertyWithName("logfile")) {
        	try {
        		// The handler is added to the shared named logger, so each open with a logfile
        		// property adds one more handler.
        		Handler fh = new FileHandler(entry.getPropertyValue("logfile").toString());  
        		Formatter fmt = new SimpleFormatter();  
        		fh.setFormatter(fmt); 
        		logger.addHandler(fh);
           
		        if(entry.hasPropertyWithName("loglevel")) {
		        	// The level name is upper-cased before parsing, e.g. "fine" becomes
		        	// Level.FINE; an unknown name or a file that cannot be opened is swallowed by
		        	// the catch, leaving the level unchanged.
		        	logger.setLevel(Level.parse(entry.getPropertyValue("loglevel").toString().toUpperCase()));
		        }
			} 
        	catch(Exception e) {
				
			}
        }

        
        try {
            // Constructor failures are swallowed here and detected by the null check below.
            fPosPrinter = new PosPrinterFrame("Pos Printer Emulator", rows, cols, this, receiptCols);
        } catch (Exception e1) {
        	
        }

        // A failed frame creation is reported as JPOS_E_FAILURE, so callers see a JposException
        // instead of the original exception.
        if (fPosPrinter == null) {
            logger.warning("Could not create PosPrinterFrame");
            throw new JposException(JposConst.JPOS_E_FAILURE, "Could not create PosPrinterFrame");
        }
        logger.info("Printer simulator opened with logical name = " + logicalName);
    }

    @Override
    public void release() throws JposException {
        // Only the flag is cleared; the frame and enabled state are kept.
        claimed = false;
    }
    
    @Override
    public void deleteInstance() throws JposException {
    }

    @Override
    public boolean getDeviceEnabled() throws JposException {
        return deviceEnabled;
    }
    
    /**
     * Throws a JposException if not in async mode. Otherwise fires
     * an ErrorEvent and returns true.
     */
    private boolean handleError(int code, int excode) throws JposException {
        // In synchronous mode the fault is thrown with its extended code, which ends the caller's
        // checks at the first set flag.
        if(!async) {
            throw new JposException(code, excode);
        }
        // errorLevel set to recoverable is what makes checkPrintError return true; errorStation is
        // not set here, so it keeps the value checkPrintError last stored.
        errorLevel = POSPrinterConst.PTR_EL_RECOVERABLE;
        errorString = "";
        
        EventCallbacks e = getEventcallbacks();            
        // The ErrorEvent carries the same code and extended code that synchronous mode would have
        // thrown, with locus JPOS_EL_OUTPUT.
        e.fireErrorEvent(new ErrorEvent(e.getEventSource(),
                code,
                excode,
                JposConst.JPOS_EL_OUTPUT,
                11));        
        
        return true;
    }
    
    /**
     * Returns true only in async mode when a fault was found, telling the print method to skip
     * output; in synchronous mode it either throws or returns false.
     */
    private boolean checkPrintError(int station) throws JposException {
        // The station is recorded before any check, so getErrorStation reports the last print
        // attempt even when it succeeds, and errorLevel is reset so an earlier recoverable error
        // does not make this call skip.
        errorStation = station;
        errorLevel = POSPrinterConst.PTR_EL_NONE;
        if (fPosPrinter == null) {
            throw new JposException(JposConst.JPOS_E_CLOSED);
        }
        // Common faults come first in fixed order: jam, disconnected, busy, cover open. Example:
        // with PRINTER_BUSY and COVER_OPEN both set, synchronous mode throws JPOS_E_BUSY.
        if(fPosPrinter.getBoolOption("PRINTER_JAM")) {
            handleError(JposConst.JPOS_E_FAILURE, 0);
        }
        if(fPosPrinter.getBoolOption("PRINTER_DISCONNECTED")) {
            handleError(JposConst.JPOS_E_FAILURE, 0);
        }
        if(fPosPrinter.getBoolOption("PRINTER_BUSY")) {
            handleError(JposConst.JPOS_E_BUSY, 0);
        }
        if(fPosPrinter.getBoolOption("COVER_OPEN")) {
            handleError(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_COVER_OPEN);
        }
        // Station faults match only the single-station codes; paper empty is checked before the
        // cartridge and cleaning flags.
        if(station == POSPrinterConst.PTR_S_RECEIPT) {
            if(fPosPrinter.getBoolOption("REC_EMPTY")) {
                handleError(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_REC_EMPTY);
            }  
            if(fPosPrinter.getBoolOption("REC_CARTRIDGE_REMOVED")) {
            	handleError(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_REC_CARTRIDGE_REMOVED);
            }
            if(fPosPrinter.getBoolOption("REC_CARTRIDGE_EMPTY")) {
            	handleError(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_REC_CARTRIDGE_EMPTY);
            }
            if(fPosPrinter.getBoolOption("REC_HEAD_CLEANING")) {
            	handleError(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_REC_HEAD_CLEANING);
            }
        }
        if(station == POSPrinterConst.PTR_S_SLIP) {
            if(fPosPrinter.getBoolOption("SLP_EMPTY")) {
                handleError(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_SLP_EMPTY);
            }  
            if(fPosPrinter.getBoolOption("SLP_CARTRIDGE_REMOVED")) {
            	handleError(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_SLP_CARTRIDGE_REMOVED);
            }
            if(fPosPrinter.getBoolOption("SLP_CARTRIDGE_EMPTY")) {
            	handleError(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_SLP_CARTRIDGE_EMPTY);
            }
            if(fPosPrinter.getBoolOption("SLP_HEAD_CLEANING")) {
            	handleError(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_SLP_HEAD_CLEANING);
            }            
        }    
        // The journal is checked here even though printBarCode, printBitmap and rotatePrint reject
        // it earlier; printNormal and transactionPrint can reach it.
        if(station == POSPrinterConst.PTR_S_JOURNAL) {
            if(fPosPrinter.getBoolOption("JRN_EMPTY")) {
                handleError(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_JRN_EMPTY);
            }  
            if(fPosPrinter.getBoolOption("JRN_CARTRIDGE_REMOVED")) {
            	handleError(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_JRN_CARTRIDGE_REMOVED);
            }
            if(fPosPrinter.getBoolOption("JRN_CARTRIDGE_EMPTY")) {
            	handleError(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_JRN_CARTRIDGE_EMPTY);
            }
            if(fPosPrinter.getBoolOption("JRN_HEAD_CLEANING")) {
            	handleError(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_JRN_HEAD_CLEANING);
            }        	
        }
        
        // errorLevel changes only inside async handleError. Example: async mode, receipt station,
        // COVER_OPEN and REC_EMPTY set gives two ErrorEvents and a return of true.
        if(errorLevel != POSPrinterConst.PTR_EL_NONE) {
        	return true;
        }
        return false;
            
    }
}
