/*
 * Simulates a JavaPOS scanner: open builds a ScannerFrame for this service, and generateDataEvent
 * stores scanned text as bytes and fires a DataEvent, which the application answers with
 * getScanData or getScanDataLabel. Most calls first run handleErrors, which reports JPOS_E_CLOSED
 * before a frame exists and turns the frame's ERR_NOHARDWARE and ERR_FAILURE options into
 * exceptions. Delivery depends on the deviceEnabled flag set by setDeviceEnabled, and events go
 * through the callbacks that open saves, so open must come first.
 */
package com.norsarel.jpossim;

import com.norsarel.jpossim.gui.ScannerFrame;

import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.DataEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;
import jpos.services.ScannerService17;

public class ScannerServiceSim extends DeviceService
        implements ScannerService17 {

  public ScannerServiceSim() {
    // The logger is fetched here rather than in open, so it exists before open attaches any file
    // handler; every instance gets the same named logger object.
    logger = Logger.getLogger("ScannerServiceSim");
  }

  public void generateDataEvent(final String data) {
    // Only deviceEnabled gates delivery: while disabled the scan is dropped, not queued, and
    // scanData keeps its previous value.
    if (deviceEnabled == false) {
      return;
    }

    // getBytes uses the platform default charset, so "12345" becomes 5 bytes; data must not be
    // null.
    scanData = data.getBytes();

    EventCallbacks e = getEventcallbacks();

    DataEvent de = new DataEvent(e.getEventSource(), 0);

    e.fireDataEvent(de);
  }

  private EventCallbacks getEventcallbacks() {
    return eventcallbacks;
  }

  /* (non-Javadoc)
   * @see jpos.services.ScannerService14#getAutoDisable()
   */
  public boolean getAutoDisable() throws JposException {
    handleErrors();
    return false;
  }

  /* (non-Javadoc)
   * @see jpos.services.ScannerService14#setAutoDisable(boolean)
   */
  public void setAutoDisable(boolean autoDisable) throws JposException {
    handleErrors();
  }

  /* (non-Javadoc)
   * @see jpos.services.ScannerService14#getDataCount()
   */
  public int getDataCount() throws JposException {
    handleErrors();

    return 0;
  }

  /* (non-Javadoc)
   * @see jpos.services.ScannerService14#getDataEventEnabled()
   */
  public boolean getDataEventEnabled() throws JposException {
    handleErrors();
    return dataEventEnabled;
  }

  /* (non-Javadoc)
   * @see jpos.services.ScannerService14#setDataEventEnabled(boolean)
   */
  public void setDataEventEnabled(boolean dataEventEnabled)
    throws JposException {

    handleErrors();
    this.dataEventEnabled = dataEventEnabled;
  }

  /* (non-Javadoc)
   * @see jpos.services.ScannerService14#getDecodeData()
   */
  public boolean getDecodeData() throws JposException {
    handleErrors();
    return decodeData;
  }

  /* (non-Javadoc)
   * @see jpos.services.ScannerService14#setDecodeData(boolean)
   */
  public void setDecodeData(boolean decodeData) throws JposException {
    handleErrors();
    this.decodeData = decodeData;
  }

  /* (non-Javadoc)
   * @see jpos.services.ScannerService14#getScanData()
   */
  public byte[] getScanData() throws JposException {
    handleErrors();
    return scanData;
  }

  /* (non-Javadoc)
   * @see jpos.services.ScannerService14#getScanDataLabel()
   */
  public byte[] getScanDataLabel() throws JposException {
    handleErrors();

    // With decodeData true the label is the same array object as scanData; otherwise it is the
    // single byte of "0". For example, after scanning "4006381333931", decodeData=false gives a
    // 1-byte label and true gives all 13 bytes.
    String s = "0";

    if (decodeData)
      return scanData;
    else
      return s.getBytes();
  }

  /* (non-Javadoc)
   * @see jpos.services.ScannerService14#getScanDataType()
   */
  public int getScanDataType() throws JposException {
    handleErrors();
      return 104;
  }

  public int getPowerNotify() throws JposException {
    handleErrors();
    return JposConst.JPOS_PN_DISABLED;
  }

  public void setPowerNotify(int powerNotify) throws JposException {
    handleErrors();
  }

  public int getPowerState() throws JposException {
    handleErrors();
    return powerState;
  }

  public void setPowerState(int powerState) {
    this.powerState = powerState;

    {
      EventCallbacks e = getEventcallbacks();

      StatusUpdateEvent de =
        new StatusUpdateEvent(e.getEventSource(), powerState);

      e.fireStatusUpdateEvent(de);
    }
  }

  public int getCapPowerReporting() throws JposException {
    handleErrors();
    return JposConst.JPOS_PR_NONE;
  }

  /* (non-Javadoc)
   * @see jpos.services.ScannerService14#clearInput()
   */
  public void clearInput() throws JposException {
    handleErrors();
  }

  public void open(String logicalName, EventCallbacks cb)
    throws JposException {

    super.open(logicalName, cb);

    // 1007000 is version 1.7.0 in JavaPOS encoding, matching ScannerService17.
    this.deviceServiceVersion = 1007000;

    eventcallbacks = cb;

    JposEntry entry = getJposEntry();

    if (entry.hasPropertyWithName("logfile")) {
      try {
        Handler fh = new FileHandler((String) entry.getPropertyValue("logfile")
                                                   .toString());

        Formatter fmt = new SimpleFormatter();

        fh.setFormatter(fmt);

        logger.addHandler(fh);

        if (entry.hasPropertyWithName("loglevel")) {
          // The loglevel name is upper-cased for Level.parse, so warning becomes WARNING; any
          // exception in this block is caught, and open continues with whatever logging setup had
          // already succeeded.
          logger.setLevel(Level.parse(((String) entry.getPropertyValue("loglevel")
                                                     .toString()).toUpperCase()));
        }
      } catch (Exception e) {
      }
    }

    // A constructor exception is caught and leaves vScanner null, which the check below turns into
    // a logged warning and a JPOS_E_FAILURE.
    try {
      vScanner = new ScannerFrame(this);
    } catch (Exception e) {
    }

    if (vScanner == null) {
      logger.warning("Could not create VirtualScannerServiceSim");
      throw new JposException(JposConst.JPOS_E_FAILURE,
        "Could not create VirtualScannerServiceSim");
    }

    logger.info("Scanner simulator opened with logical name = " +
      logicalName);
  }

  public void claim(int timeout) throws JposException {
    handleErrors();
    claimed = true;
  }

  public void setDeviceEnabled(boolean deviceEnabled)
    throws JposException {

    // The logger and standard output are written before handleErrors, so even a rejected call
    // leaves a trace.
    logger.info("setDeviceEnabled  deviceEnabled<" + deviceEnabled + ">");
    System.out.println("setDeviceEnabled  deviceEnabled<" + deviceEnabled +
      ">");

    handleErrors();
    this.deviceEnabled = deviceEnabled;
  }

  public void release() throws JposException {
    handleErrors();
    claimed = false;
  }

  public void close() throws JposException {
    vScanner.closeFrame();
  }

  public boolean getDeviceEnabled() throws JposException {
    handleErrors();
    return deviceEnabled;
  }

  public boolean getClaimed() throws JposException {
    handleErrors();
    return claimed;
  }

  public Logger getLogger() {
    return logger;
  }

  private boolean handleErrors()
    throws JposException {
    // The checks run in a fixed order: closed, then ERR_NOHARDWARE, then ERR_FAILURE, so with both
    // options set JPOS_E_NOHARDWARE wins.
    if (vScanner == null)
      throw new JposException(JposConst.JPOS_E_CLOSED);

    if (vScanner.getBoolOption("ERR_NOHARDWARE")) {
      throw new JposException(JposConst.JPOS_E_NOHARDWARE);
    }

    if (vScanner.getBoolOption("ERR_FAILURE")) {
      throw new JposException(JposConst.JPOS_E_FAILURE);
    }

    return false;
  }

  private ScannerFrame vScanner;
  private boolean deviceEnabled = false;
  private EventCallbacks eventcallbacks;
  protected boolean dataEventEnabled;
  /**
   * decodeData starts false and chooses between the scan bytes and "0" in getScanDataLabel.
   */
  protected boolean decodeData;
  private boolean claimed = false;
  private Logger logger;
  /**
   * null until the first delivered scan, so getScanData returns null before then.
   */
  private byte[] scanData;
  private int powerState = JposConst.JPOS_PS_UNKNOWN;
}
