/*
 * Implements VirtualFiscalPrinter with no window. open, close, enable and disable, and the text
 * given to displayText, displayTextAt and clearText each become a line on standard output, headed
 * by the logical name given at construction. Cursor, window, marquee, brightness, character-set
 * and power-notify setters store the value for their getter and change no output. The geometry is
 * fixed at 80 columns by one row, power always reads online, and claim, release, window and
 * descriptor calls do nothing.
 */
package com.norsarel.jpossim;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.EventCallbacks;

/**
 * The console fiscal printer simulator of VirtualFPFactory, for when no window can be shown:
 * the text it is given goes to standard output, prefixed with its logical name; its other
 * properties keep the values they are set to.
 */
public class ConsoleFP implements VirtualFiscalPrinter {

  private final String logicalName;
  /**
   * Starts at 998, the only entry getCharacterSetList reports; setCharacterSet stores any value
   * without checking that list.
   */
  private int characterSet = 998;
  /**
   * deviceBrightness starts at 100; the other fields start at zero.
   */
  private int currentWindow, cursorColumn, cursorRow, deviceBrightness = 100, interCharacterWait;
  private int marqueeFormat, marqueeRepeatWait, marqueeType, marqueeUnitWait, powerNotify;
  private boolean cursorUpdate = true;

  public ConsoleFP(String logicalName) {
    this.logicalName = logicalName;
  }

  /**
   * Every output line passes through here; for logical name SIM and text Hello it prints "SIM:
   * Hello".
   */
  private void print(String text) {
    System.out.println(logicalName + ": " + text);
  }

  /**
   * Only the change is printed; no display method checks the enabled state, so text is printed
   * whether or not the device is enabled.
   */
  public void setDeviceEnabled(boolean state) throws JposException { print(state ? "enabled" : "disabled"); }
  /**
   * Accepted and ignored; this class fires no events.
   */
  public void setFreezeEvents(boolean state) throws JposException {}
  public int getPowerNotify() throws JposException { return powerNotify; }
  public void setPowerNotify(int state) throws JposException { powerNotify = state; }
  public int getPowerState() throws JposException { return JposConst.JPOS_PS_ONLINE; }
  public int getCharacterSet() throws JposException { return characterSet; }
  public void setCharacterSet(int state) throws JposException { characterSet = state; }
  public String getCharacterSetList() throws JposException { return "998"; }
  /**
   * getColumns and getDeviceColumns both return 80 and the row getters return 1; the cursor
   * setters are not checked against these limits.
   */
  public int getColumns() throws JposException { return 80; }
  public int getCurrentWindow() throws JposException { return currentWindow; }
  public void setCurrentWindow(int state) throws JposException { currentWindow = state; }
  public int getCursorColumn() throws JposException { return cursorColumn; }
  public void setCursorColumn(int state) throws JposException { cursorColumn = state; }
  public int getCursorRow() throws JposException { return cursorRow; }
  public void setCursorRow(int state) throws JposException { cursorRow = state; }
  public boolean getCursorUpdate() throws JposException { return cursorUpdate; }
  public void setCursorUpdate(boolean state) throws JposException { cursorUpdate = state; }
  public int getDeviceBrightness() throws JposException { return deviceBrightness; }
  public void setDeviceBrightness(int state) throws JposException { deviceBrightness = state; }
  public int getDeviceColumns() throws JposException { return 80; }
  public int getDeviceDescriptors() throws JposException { return 0; }
  public int getDeviceRows() throws JposException { return 1; }
  public int getDeviceWindows() throws JposException { return 0; }
  public int getInterCharacterWait() throws JposException { return interCharacterWait; }
  public void setInterCharacterWait(int state) throws JposException { interCharacterWait = state; }
  public int getMarqueeFormat() throws JposException { return marqueeFormat; }
  public void setMarqueeFormat(int state) throws JposException { marqueeFormat = state; }
  public int getMarqueeRepeatWait() throws JposException { return marqueeRepeatWait; }
  public void setMarqueeRepeatWait(int state) throws JposException { marqueeRepeatWait = state; }
  public int getMarqueeType() throws JposException { return marqueeType; }
  public void setMarqueeType(int state) throws JposException { marqueeType = state; }
  public int getMarqueeUnitWait() throws JposException { return marqueeUnitWait; }
  public void setMarqueeUnitWait(int state) throws JposException { marqueeUnitWait = state; }
  public int getRows() throws JposException { return 1; }
  public void claim(int state) throws JposException {}
  public void close() throws JposException { print("closed"); }
  public void checkHealth(int state) throws JposException {}
  public void directIO(int state1, int[] state2, Object state3) throws JposException {}
  /**
   * The callbacks and the name passed here are not kept; output keeps using the constructor's
   * name.
   */
  public void open(String state1, EventCallbacks state2) throws JposException { print("opened"); }
  public void release() throws JposException {}
  public void clearDescriptors() throws JposException {}
  /**
   * Prints the name with empty text, for example "SIM: ", so a clear shows up in the output.
   */
  public void clearText() throws JposException { print(""); }
  public void createWindow(int state1, int state2, int state3, int state4, int state5, int state6) throws JposException {}
  public void destroyWindow() throws JposException {}
  /**
   * The attribute argument is ignored.
   */
  public void displayText(String state1, int state2) throws JposException { print(state1); }
  /**
   * Row, column and attribute are ignored; only the text is printed.
   */
  public void displayTextAt(int state1, int state2, String state3, int state4) throws JposException { print(state3); }
  public void refreshWindow(int state1) throws JposException {}
  public void scrollText(int state1, int state2) throws JposException {}
  public void setDescriptor(int state1, int state2) throws JposException {}
}
