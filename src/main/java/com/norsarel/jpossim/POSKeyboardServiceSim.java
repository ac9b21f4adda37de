/*
 * Simulates a JavaPOS POS keyboard: open builds a POSKeyboardFrame, plus a DynaKeyFrame when the
 * KeyboardType property is "1", and each frame is given this service. generateDataEvent records a
 * key code and fires a DataEvent through the callbacks saved in open, and the application then
 * reads the code with getPOSKeyData. Most capability and property getters return fixed constants,
 * and setPowerState fires StatusUpdateEvents through the same callbacks, so open must run first.
 */
package com.norsarel.jpossim;

import com.norsarel.jpossim.gui.DynaKeyFrame;
import com.norsarel.jpossim.gui.POSKeyboardFrame;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSKeyboardConst;
import jpos.config.JposEntry;
import jpos.events.DataEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;
import jpos.services.POSKeyboardService17;

public class POSKeyboardServiceSim extends DeviceService
        implements POSKeyboardService17 {

  /**
   * Key-up support is a constant; getEventTypes and getPOSKeyEventType always return
   * KBD_ET_DOWN_UP, so the service always presents down/up key events.
   */
  public boolean getCapKeyUp() throws JposException {
    return true;
  }

  /* (non-Javadoc)
   * @see jpos.services.POSKeyboardService14#getCapPowerReporting()
   */
  public int getCapPowerReporting() throws JposException {
    return JposConst.JPOS_PR_NONE;
  }

  /* (non-Javadoc)
   * @see jpos.services.POSKeyboardService14#getPowerNotify()
   */
  public int getPowerNotify() throws JposException {
    return JposConst.JPOS_PN_DISABLED;
  }

  /* (non-Javadoc)
   * @see jpos.services.POSKeyboardService14#setPowerNotify(int)
   */
  public void setPowerNotify(int powerNotify) throws JposException {
  }

  /* (non-Javadoc)
   * @see jpos.services.POSKeyboardService14#getPowerState()
   */
  public int getPowerState() throws JposException {
    return powerState;
  }

  /**
   * Stores the new state and then fires a StatusUpdateEvent carrying it; this needs the callbacks
   * saved by open.
   */
  public void setPowerState(int powerState) {
    this.powerState = powerState;

    {
      EventCallbacks e = getEventcallbacks();

      StatusUpdateEvent de =
        new StatusUpdateEvent(e.getEventSource(), powerState);

      e.fireStatusUpdateEvent(de);
    }
  }

  /* (non-Javadoc)
   * @see jpos.services.POSKeyboardService14#getAutoDisable()
   */
  public boolean getAutoDisable() throws JposException {
    return true;
  }

  /* (non-Javadoc)
   * @see jpos.services.POSKeyboardService14#setAutoDisable(boolean)
   */
  public void setAutoDisable(boolean autoDisable) throws JposException {
  }

  /* (non-Javadoc)
   * @see jpos.services.POSKeyboardService14#getDataCount()
   */
  public int getDataCount() throws JposException {
    return 0;
  }

  /* (non-Javadoc)
   * @see jpos.services.POSKeyboardService14#getDataEventEnabled()
   */
  public boolean getDataEventEnabled() throws JposException {
    return true;
  }

  /* (non-Javadoc)
   * @see jpos.services.POSKeyboardService14#setDataEventEnabled(boolean)
   */
  public void setDataEventEnabled(boolean dataEventEnabled)
    throws JposException {
  }

  /* (non-Javadoc)
   * @see jpos.services.POSKeyboardService14#getEventTypes()
   */
  public int getEventTypes() throws JposException {
    return POSKeyboardConst.KBD_ET_DOWN_UP;
  }

  /* (non-Javadoc)
   * @see jpos.services.POSKeyboardService14#setEventTypes(int)
   */
  public void setEventTypes(int eventTypes) throws JposException {
  }

  /* (non-Javadoc)
   * @see jpos.services.POSKeyboardService14#getPOSKeyData()
   */
  public int getPOSKeyData() throws JposException {
    return POSKeydata;
  }

  /* (non-Javadoc)
   * @see jpos.services.POSKeyboardService14#getPOSKeyEventType()
   */
  public int getPOSKeyEventType() throws JposException {
    return POSKeyboardConst.KBD_ET_DOWN_UP;
  }

  /* (non-Javadoc)
   * @see jpos.services.POSKeyboardService14#clearInput()
   */
  public void clearInput() throws JposException {
  }

  public void open(String logicalName, EventCallbacks cb)
    throws JposException {
    JposEntry entry = getJposEntry();

    eventcallbacks = cb;

    // Any value other than the string "1", including a missing property, selects the single
    // keyboard frame from keyboard.properties; "1" opens both frames, each with
    // dnyakey.properties.
    String dyna = (String) entry.getPropertyValue("KeyboardType");

    if ("1".equals(dyna)) {
      posKeyboard = new POSKeyboardFrame(this, "dnyakey.properties");
      dynakey = new DynaKeyFrame(this, "dnyakey.properties");
    } else {
      posKeyboard = new POSKeyboardFrame(this, "keyboard.properties");
    }
  }

  public void release() throws JposException {
    super.release();
  }

  public void setDeviceEnabled(boolean deviceEnabled)
    throws JposException {
    super.setDeviceEnabled(deviceEnabled);
  }

  public String getDeviceServiceDescription()
    throws JposException {
    return null;
  }

  public int getDeviceServiceVersion()
    throws JposException {
    // 1007000 is the JavaPOS encoding of 1.7.0, matching POSKeyboardService17.
    return 1007000;
  }

  public void setFreezeEvents(boolean freezeEvents)
    throws JposException {
  }

  public void claim(int timeout) throws JposException {
    super.claim(timeout);
  }

  public void close() throws JposException {
    // Expects open to have created posKeyboard; dynakey is checked for null because it exists only
    // for KeyboardType "1".
    posKeyboard.closeFrame();

    if (dynakey != null)
      dynakey.dispose();
  }

  public void checkHealth(int level) throws JposException {
  }

  public void directIO(int command, int[] data, Object object)
    throws JposException {
  }

  public void deleteInstance() throws JposException {
  }

  // ///////////////////////////////////////////
  // Methods
  //
  public void generateDataEvent(int intProperty) {
    // The key code is stored before the event fires, so a listener that calls getPOSKeyData from
    // the DataEvent sees the new value; the event itself carries status 0, not the code. For
    // example, a call with 13 makes getPOSKeyData return 13 until the next call.
    POSKeydata = intProperty;

    EventCallbacks e = getEventcallbacks();

    DataEvent de = new DataEvent(e.getEventSource(), 0);

    e.fireDataEvent(de);
  }

  public EventCallbacks getEventcallbacks() {
    return eventcallbacks;
  }

  private EventCallbacks eventcallbacks;
  /**
   * Last key code passed to generateDataEvent; 0 before any key.
   */
  private int POSKeydata;
  private int powerState = JposConst.JPOS_PS_UNKNOWN;

  POSKeyboardFrame posKeyboard;
  /**
   * null unless open ran with KeyboardType "1".
   */
  DynaKeyFrame dynakey;
}
