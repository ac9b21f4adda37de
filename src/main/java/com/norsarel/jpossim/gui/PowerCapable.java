/*
 * Lets PanelOnOff tell its container that on/off or online changed.
 */
package com.norsarel.jpossim.gui;

public interface PowerCapable {
	
	public void powerStateChanged(boolean powerState);
	
}
