/*
 * A panel with two checkboxes, online and on, both selected at start; each change of either one
 * notifies the PowerCapable container, if one is set. tick() counts down from the value given to
 * setCountdown and selects both boxes again at zero.
 */
package com.norsarel.jpossim.gui;

import com.norsarel.jpossim.utils.VersionFile;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * UI per il controllo on/off e online/offline
 */
public class PanelOnOff extends JPanel implements ItemListener {

	public void setCountdown(int countdown) {
		this.countdown = countdown;
	}
	
	public PanelOnOff() {
		
		VersionFile.writeVersionFile();
		
		setLayout(new GridLayout(2, 1));
		
		onOffLine = new JCheckBox("Online / Offline");
		add(onOffLine);
		onOffLine.addItemListener(this);
		// The listener is attached first, so these calls fire item events, but container is still
		// null, so nothing is notified.
		setOnline(true);
		
		onOff = new JCheckBox("On / Off");
		add(onOff);
		onOff.addItemListener(this);
		setOn(true);
		
	}
	
	public boolean isOnline() {
		return onOffLine.isSelected();
	}
	
	public boolean isOn() {
		return onOff.isSelected();
	}
	
	public void setOnline(boolean b) {
		onOffLine.setSelected(b);
	}

	public void setOn(boolean b) {
		onOff.setSelected(b);
	}
	
	private JCheckBox onOffLine;
	private JCheckBox onOff;

	private PowerCapable container;
	
	public void setContainer(PowerCapable container) {
		this.container = container;
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == onOff) {
			System.out.println("onOff    " + e.toString());
			// Both boxes send true; the container reads both states itself.
			if (container != null) container.powerStateChanged(true);
		} else if (e.getSource() == onOffLine) {
			System.out.println("onOffLine" + e.toString());
			if (container != null) container.powerStateChanged(true);
		}

	}

    /**
     * Timer attivazione
     */
    public void tick() {
    	// Example: countdown 3 goes to 2, 1, 0, then both boxes are selected and countdown becomes
    	// -1, so later ticks return at once.
    	if (this.countdown < 0) return;
    	if (this.countdown > 0) this.countdown--;
    	//Riattiva on e online se il tempo è scaduto
    	if (this.countdown == 0) {
    		this.countdown = -1;
    		setOn(true);
    		setOnline(true);
    	}
    }
    
    private int countdown;
	
}
