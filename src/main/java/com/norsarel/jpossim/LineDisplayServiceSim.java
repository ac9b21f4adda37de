/*
 * Simulates a JavaPOS line display: open builds a LineDisplayFrame for the logical name, and
 * displayText, displayTextAt and clearText are handed to that frame. Most properties and methods
 * first run handleErrors, which turns a missing frame into a closed error and the frame's
 * ERR_NOHARDWARE and ERR_FAILURE options into matching JposExceptions, so the frame's options can
 * inject faults. Display geometry and cursor properties return the values the fields start with,
 * and marquee, window and descriptor features throw error code 106. open must run before the other
 * calls, and close undoes it.
 */
package com.norsarel.jpossim;

import com.norsarel.jpossim.gui.LineDisplayFrame;

import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;
import jpos.config.JposEntry;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;
import jpos.services.LineDisplayService14;

/**
 * Also implements VirtualFiscalPrinter, whose methods match this service's line display methods,
 * so the simulator can be driven through that interface as well.
 */
public class LineDisplayServiceSim extends DeviceService
        implements LineDisplayService14, VirtualFiscalPrinter {

  /**
   * Does no setup; the frame, the logger's file handler and the event callbacks are all
   * established in open.
   */
  public LineDisplayServiceSim() {
  }
  //-----------------------------------------------------------------------------
  // Informational Methods
  //
  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getCapPowerReporting()
   */
  public int getCapPowerReporting() throws JposException {
    // Even fixed capability values go through handleErrors, so reading them before open, or with
    // an error option set, throws instead of answering.
    handleErrors();
    return JposConst.JPOS_PR_NONE;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getCapBlink()
   */
  public int getCapBlink() throws JposException {

    handleErrors();
    return LineDisplayConst.DISP_CB_NOBLINK;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getCapBrightness()
   */
  public boolean getCapBrightness() throws JposException {

    handleErrors();
    return false;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getCapCharacterSet()
   */
  public int getCapCharacterSet() throws JposException {

    handleErrors();
    return 998;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getCapDescriptors()
   */
  public boolean getCapDescriptors() throws JposException {

    handleErrors();
    return false;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getCapHMarquee()
   */
  public boolean getCapHMarquee() throws JposException {

    handleErrors();
    return false;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getCapICharWait()
   */
  public boolean getCapICharWait() throws JposException {

    handleErrors();
    return false;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getCapVMarquee()
   */
  public boolean getCapVMarquee() throws JposException {

    handleErrors();
    return false;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getDeviceEnabled()
   */
  public boolean getDeviceEnabled() throws JposException {

    handleErrors();
    return deviceEnabled;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#setDeviceEnabled(boolean)
   */
  public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
    handleErrors();
    // The inherited state is updated first, so if super.setDeviceEnabled throws, the frame and the
    // local flag stay as they were.
    super.setDeviceEnabled(deviceEnabled);

    // vLD is non-null here because handleErrors has already passed.
    vLD.setDeviceEnabled(deviceEnabled);

    this.deviceEnabled = deviceEnabled;

    // Reports JPOS_PS_ONLINE after both enabling and disabling, and setPowerState fires a
    // StatusUpdateEvent through the callbacks saved by open.
    setPowerState(JposConst.JPOS_PS_ONLINE);
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#claim(int)
   */
  public void claim(int timeout) throws JposException {
    // claim and release only toggle the inherited claimed flag; they skip handleErrors and ignore
    // the timeout, so they succeed even while the device is closed.
    claimed = true;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#release()
   */
  public void release() throws JposException {
    claimed = false;
  }
  //-----------------------------------------------------------------
  // power properties
  //
  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getPowerNotify()
   */
  public int getPowerNotify() throws JposException {
    handleErrors();
    return powerNotify;
  }

  /**
   * Stores any value unchecked and without handleErrors.
   */
  public void setPowerNotify(int powerNotify) {
    this.powerNotify = powerNotify;
  }

  public int getPowerState() throws JposException {
    handleErrors();
    return powerState;
  }

  /**
   * Public and free of handleErrors, so the frame's error options do not block it; open must
   * already have stored the callbacks, because the event is built from them.
   */
  public void setPowerState(int powerState) {
    this.powerState = powerState;

    {
      EventCallbacks e = getEventcallbacks();

      // The new state becomes the event's status, for example JPOS_PS_ONLINE when called from
      // setDeviceEnabled.
      StatusUpdateEvent de =
        new StatusUpdateEvent(e.getEventSource(), powerState);

      e.fireStatusUpdateEvent(de);
    }
  }

  //------------------------------------------------------------------------
  // Methods and properties
  //
  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getCharacterSet()
   */
  public int getCharacterSet() throws JposException {
    handleErrors();
    return characterSet;
  }

  public void setCharacterSet(int characterSet) throws JposException {
    handleErrors();
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getCharacterSetList()
   */
  public String getCharacterSetList() throws JposException {
    handleErrors();
    return characterSetList;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getColumns()
   */
  public int getColumns() throws JposException {
    handleErrors();
    return columns;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getCurrentWindow()
   */
  public int getCurrentWindow() throws JposException {
    handleErrors();
    return currentWindow;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#setCurrentWindow(int)
   */
  public void setCurrentWindow(int currentWindow) throws JposException {
    handleErrors();
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getCursorColumn()
   */
  public int getCursorColumn() throws JposException {
    handleErrors();
    return cursorColumn;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#setCursorColumn(int)
   */
  public void setCursorColumn(int cursorColumn) throws JposException {
    handleErrors();
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getCursorRow()
   */
  public int getCursorRow() throws JposException {
    handleErrors();
    return cursorRow;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#setCursorRow(int)
   */
  public void setCursorRow(int cursorRow) throws JposException {
    handleErrors();
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getCursorUpdate()
   */
  public boolean getCursorUpdate() throws JposException {
    handleErrors();
    return cursorUpdate;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#setCursorUpdate(boolean)
   */
  public void setCursorUpdate(boolean cursorUpdate) throws JposException {
    handleErrors();
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getDeviceBrightness()
   */
  public int getDeviceBrightness() throws JposException {
    handleErrors();
    return deviceBrightness;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#setDeviceBrightness(int)
   */
  public void setDeviceBrightness(int deviceBrightness) throws JposException {
    handleErrors();
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getDeviceColumns()
   */
  public int getDeviceColumns() throws JposException {
    handleErrors();
    return deviceColumns;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getDeviceDescriptors()
   */
  public int getDeviceDescriptors() throws JposException {
    handleErrors();
    return deviceDescriptors;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getDeviceRows()
   */
  public int getDeviceRows() throws JposException {
    handleErrors();
    return deviceRows;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getDeviceWindows()
   */
  public int getDeviceWindows() throws JposException {
    handleErrors();
    return deviceWindows;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getInterCharacterWait()
   */
  public int getInterCharacterWait() throws JposException {
    handleErrors();
    return interCharacterWait;
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#setInterCharacterWait(int)
   */
  public void setInterCharacterWait(int interCharacterWait)
    throws JposException {
    handleErrors();
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getMarqueeFormat()
   */
  public int getMarqueeFormat() throws JposException {
    handleErrors();
    // handleErrors runs first, so a closed device or an injected fault is reported ahead of the
    // 106 error that every marquee getter and setter throws.
    throw new JposException(106,
      "MarqeeType is not supported by the com.xxx.jpossim.LineDisplayServiceSim");
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#setMarqueeFormat(int)
   */
  public void setMarqueeFormat(int marqueeFormat) throws JposException {
    handleErrors();
    throw new JposException(106,
      "MarqeeType is not supported by the com.xxx.jpossim.LineDisplayServiceSim");
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getMarqueeRepeatWait()
   */
  public int getMarqueeRepeatWait() throws JposException {
    handleErrors();
    throw new JposException(106,
      "MarqeeType is not supported by the com.xxx.jpossim.LineDisplayServiceSim");
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#setMarqueeRepeatWait(int)
   */
  public void setMarqueeRepeatWait(int marqueeRepeatWait) throws JposException {
    handleErrors();
    throw new JposException(106,
      "MarqeeType is not supported by the com.xxx.jpossim.LineDisplayServiceSim");
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getMarqueeType()
   */
  public int getMarqueeType() throws JposException {
    handleErrors();
    throw new JposException(106,
      "MarqeeType is not supported by the com.xxx.jpossim.LineDisplayServiceSim");
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#setMarqueeType(int)
   */
  public void setMarqueeType(int marqueeType) throws JposException {
    handleErrors();
    throw new JposException(106,
      "MarqeeType is not supported by the com.xxx.jpossim.LineDisplayServiceSim");
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getMarqueeUnitWait()
   */
  public int getMarqueeUnitWait() throws JposException {
    handleErrors();
    throw new JposException(106,
      "MarqeeUnitWait is not supported by the com.xxx.jpossim.LineDisplayServiceSim");
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#setMarqueeUnitWait(int)
   */
  public void setMarqueeUnitWait(int marqueeUnitWait) throws JposException {
    handleErrors();
    throw new JposException(106,
      "MarqeeUnitWait is not supported by the com.xxx.jpossim.LineDisplayServiceSim");
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#getRows()
   */
  public int getRows() throws JposException {
    handleErrors();
    return rows;
  }

  public void open(String logicalName, EventCallbacks cb)
    throws JposException {

    // The inherited open runs before the JposEntry is read, and cb is kept for the
    // StatusUpdateEvents that setPowerState fires.
    super.open(logicalName, cb);
    eventcallbacks = cb;

    // 1004000 is the JavaPOS major*1000000 + minor*1000 + build encoding of 1.4.0, matching the
    // LineDisplayService14 interface.
    deviceServiceVersion = 1004000;

    JposEntry entry = getJposEntry();

    // File logging is optional: with a logfile property, a FileHandler writing to that path is
    // added using SimpleFormatter's plain text layout.
    if (entry.hasPropertyWithName("logfile")) {
      try {
        Handler fh = new FileHandler((String) entry.getPropertyValue("logfile")
                                                   .toString());

        Formatter fmt = new SimpleFormatter();

        fh.setFormatter(fmt);

        logger.addHandler(fh);

        if (entry.hasPropertyWithName("loglevel")) {
          // The level name is upper-cased before Level.parse, so loglevel=fine becomes FINE; an
          // unknown name throws, the catch below absorbs it, and the file handler stays attached
          // at the logger's current level.
          logger.setLevel(Level.parse(((String) entry.getPropertyValue("loglevel")
                                                     .toString()).toUpperCase()));
        }
      } catch (Exception e) {
      }
    }

    // A constructor exception is caught, which leaves vLD null on a first open; the null check
    // below then logs a warning and throws JPOS_E_FAILURE.
    try {
      vLD = new LineDisplayFrame(logicalName, this);
    } catch (Exception e) {
    }

    if (vLD == null) {
      logger.warning("Could not create VirtualLineDisplay");
      throw new JposException(JposConst.JPOS_E_FAILURE,
        "Could not create VirtualLineDisplay");
    }

    logger.info("Line display simulator opened with logical name = " +
      logicalName);
  }

  /**
   * Closes the window and clears vLD, so handleErrors reports the device as closed.
   */
  public void close() throws JposException {
    // The null check lets close run after a failed open or a second close without throwing.
    if (vLD != null) {
      vLD.closeFrame();
    }
    vLD = null;
    super.close();
  }

  //------------------------------------------------------------
  // Methods
  //
  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#clearDescriptors()
   */
  public void clearDescriptors() throws JposException {
    handleErrors();
    throw new JposException(106,
      "Descriptors are not supported by the com.xxx.jpossim.LineDisplayServiceSim");
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#clearText()
   */
  public void clearText() throws JposException {
    handleErrors();
    // Delegates to the frame; cursorRow and cursorColumn are never updated here, so their getters
    // keep returning 0.
    vLD.clearText();
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#createWindow(int, int, int, int, int, int)
   */
  public void createWindow(int viewportRow, int viewportColumn,
    int viewportHeight, int viewportWidth, int windowHeight,
    int windowWidth) throws JposException {

    handleErrors();
    throw new JposException(106,
      "Windows are not supported by the com.xxx.jpossim.LineDisplayServiceSim");
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#destroyWindow()
   */
  public void destroyWindow() throws JposException {
    handleErrors();
    throw new JposException(106,
      "Windows are not supported by the com.xxx.jpossim.LineDisplayServiceSim");
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#displayText(java.lang.String, int)
   */
  public void displayText(String data, int attribute) throws JposException {
    handleErrors();
    // data and attribute pass to the frame unchanged; this class does not check the text length
    // against columns or validate the attribute.
    vLD.displayText(data, attribute);
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#displayTextAt(int, int, java.lang.String, int)
   */
  public void displayTextAt(int row, int column, String data, int attribute)
    throws JposException {

    handleErrors();

    // row and column are not range-checked against rows=2 and columns=20 here, so any bounds
    // handling is left to the frame.
    vLD.displayTextAt(row, column, data, attribute);
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#refreshWindow(int)
   */
  public void refreshWindow(int window) throws JposException {
    handleErrors();
    throw new JposException(106,
      "Windows are not supported by the com.xxx.jpossim.LineDisplayServiceSim");
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#scrollText(int, int)
   */
  public void scrollText(int direction, int units) throws JposException {
    handleErrors();
  }

  /* (non-Javadoc)
   * @see jpos.services.LineDisplayService14#setDescriptor(int, int)
   */
  public void setDescriptor(int descriptor, int attribute)
    throws JposException {

    handleErrors();
    throw new JposException(106,
      "Descriptors are not supported by the com.xxx.jpossim.LineDisplayServiceSim");
  }

  /**
   * Exposes the logger that open configured, so code holding this service can write to the same
   * log file.
   */
  public Logger getLogger() {
    return logger;
  }

  /**
   * The checks run in a fixed order: closed first, then ERR_NOHARDWARE, then ERR_FAILURE, so with
   * both options set the caller sees JPOS_E_NOHARDWARE. When it returns, the result is always
   * false, and callers ignore it.
   */
  private boolean handleErrors()
    throws JposException {
    if (vLD == null)
      throw new JposException(JposConst.JPOS_E_CLOSED);

    if (vLD.getBoolOption("ERR_NOHARDWARE")) {
      throw new JposException(JposConst.JPOS_E_NOHARDWARE);
    }

    if (vLD.getBoolOption("ERR_FAILURE")) {
      throw new JposException(JposConst.JPOS_E_FAILURE);
    }

    return false;
  }

  private EventCallbacks getEventcallbacks() {
    return eventcallbacks;
  }

  /**
   * characterSet starts at 0 and characterSetList is empty; getCapCharacterSet reports its own
   * fixed value, separate from these.
   */
  private int characterSet = 0;
  private String characterSetList = "";
  /**
   * columns/rows and deviceColumns/deviceRows describe a 2-row by 20-column display, and no code
   * here changes them.
   */
  private int columns = 20;
  private int currentWindow = 0;
  private int cursorColumn = 0;
  private int cursorRow = 0;
  private boolean cursorUpdate = false;
  private int deviceBrightness = 0;
  private int deviceColumns = 20;
  private int deviceDescriptors = 0;
  private int deviceRows = 2;
  private int deviceWindows = 0;
  private int interCharacterWait = 0;
  private int marqueeFormat = 0;
  private int marqueeRepeatWait = 0;
  private int marqueeType = 0;
  private int marqueeUnitWait = 0;
  private int rows = 2;
  private boolean deviceEnabled = false;
  /**
   * Stays JPOS_PS_UNKNOWN until the first setDeviceEnabled or setPowerState call.
   */
  private int powerState = JposConst.JPOS_PS_UNKNOWN;
  private int powerNotify = JposConst.JPOS_PN_DISABLED;
  private EventCallbacks eventcallbacks;
  /**
   * vLD also marks open versus closed: it is null before open, after a failed frame creation and
   * after close.
   */
  private LineDisplayFrame vLD = null;

  /**
   * Logger.getLogger returns the same named logger to every instance, so a FileHandler added by
   * one open stays attached for later instances and reopenings.
   */
  private Logger logger = Logger.getLogger("LineDisplayServiceSim");
}
