/*
 * Declares the properties and methods of a JavaPOS line display service, from cursor, marquee,
 * window and descriptor accessors to open, claim, displayText and close, and every member may
 * throw JposException. LineDisplayServiceSim implements it, and VirtualFPFactory returns its
 * SwingFP and ConsoleFP simulators through this type, so callers can drive either one without
 * knowing which was built.
 */
package com.norsarel.jpossim;

import jpos.JposException;
import jpos.services.EventCallbacks;

/**
 * Contract of methods that any GUI or console frontend
 * to the fiscal printer simulator implements.
 */

public interface VirtualFiscalPrinter {

    public void setDeviceEnabled(boolean state) throws JposException;

    public void setFreezeEvents(boolean state) throws JposException;

    public int getPowerNotify() throws JposException;

    public void setPowerNotify(int state) throws JposException;

    public int getPowerState() throws JposException;

    public int getCharacterSet() throws JposException;

    public void setCharacterSet(int state) throws JposException;

    public String getCharacterSetList() throws JposException;

    public int getColumns() throws JposException;

    public int getCurrentWindow() throws JposException;

    public void setCurrentWindow(int state) throws JposException;

    public int getCursorColumn() throws JposException;

    public void setCursorColumn(int state) throws JposException;

    public int getCursorRow() throws JposException;

    public void setCursorRow(int state) throws JposException;

    public boolean getCursorUpdate() throws JposException;

    public void setCursorUpdate(boolean state) throws JposException;

    public int getDeviceBrightness() throws JposException;

    public void setDeviceBrightness(int state) throws JposException;

    public int getDeviceColumns() throws JposException;

    public int getDeviceDescriptors() throws JposException;

    public int getDeviceRows() throws JposException;

    public int getDeviceWindows() throws JposException;

    public int getInterCharacterWait() throws JposException;

    public void setInterCharacterWait(int state) throws JposException;

    public int getMarqueeFormat() throws JposException;

    public void setMarqueeFormat(int state) throws JposException;

    public int getMarqueeRepeatWait() throws JposException;

    public void setMarqueeRepeatWait(int state) throws JposException;

    public int getMarqueeType() throws JposException;

    public void setMarqueeType(int state) throws JposException;

    public int getMarqueeUnitWait() throws JposException;

    public void setMarqueeUnitWait(int state) throws JposException;

    public int getRows() throws JposException;

    public void claim(int state) throws JposException;

    public void close() throws JposException;

    public void checkHealth(int state) throws JposException;

    public void directIO(int state1, int[] state2, Object state3) throws JposException;

    /**
     * The parameters are the logical name and then the event callbacks, as in
     * LineDisplayServiceSim.open.
     */
    public void open(String state1, EventCallbacks state2) throws JposException;

    public void release() throws JposException;

    public void clearDescriptors() throws JposException;

    public void clearText() throws JposException;

    /**
     * The six ints are, in order, viewport row, viewport column, viewport height, viewport width,
     * window height and window width, matching LineDisplayServiceSim.createWindow.
     */
    public void createWindow(int state1, int state2, int state3, int state4, int state5, int state6) throws JposException;

    public void destroyWindow() throws JposException;

    public void displayText(String state1, int state2) throws JposException;

    /**
     * The order is row, column, text, attribute, as in LineDisplayServiceSim.displayTextAt.
     */
    public void displayTextAt(int state1, int state2, String state3, int state4) throws JposException;

    public void refreshWindow(int state1) throws JposException;

    public void scrollText(int state1, int state2) throws JposException;

    public void setDescriptor(int state1, int state2) throws JposException;
}
