/*
 * Shows a keylock simulator window with LOCK, REGISTER and SUPERVISOR buttons and, when the ONOFF
 * property is set, a power panel. A button press passes the button's 1-based position in the list
 * to the keylock service as its new status. The panel's on and online flags are mapped to a
 * JavaPOS power state for the service, and a timer counts the panel down once a second.
 */
package com.norsarel.jpossim.gui;

import com.norsarel.jpossim.KeylockServiceSim;
import com.norsarel.jpossim.utils.VersionFile;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JFrame;

import jpos.JposConst;
import jpos.config.JposEntry;

/**
 * This class is the main GUI for our virtual keylock.
 *
 */

public class KeylockFrame extends JFrame implements ActionListener, PowerCapable {

  private KeylockServiceSim keylockService;
  private ArrayList descriptionsList;
  private ArrayList buttonsList;

	public KeylockFrame(String title, KeylockServiceSim keylockService) {
		super(title);
    this.keylockService = keylockService;
    init();
	}
	
	public void init() {
		// Number of keylock positions; it sizes both lists and bounds the button loop, so it must
		// match the descriptions added below.
		int index = 3;
    VersionFile.writeVersionFile();

		descriptionsList = new ArrayList(index);
		buttonsList = new ArrayList(index);
		
		//Create and add buttons
		descriptionsList.add("LOCK");
		descriptionsList.add("REGISTER");
		descriptionsList.add("SUPERVISOR");
		
		for (int i = 0; i < index; i++) {
			// The button's label doubles as its action command, which actionPerformed looks up in
			// descriptionsList.
			buttonsList.add(new JButton((String)descriptionsList.get(i)));
			((JButton)buttonsList.get(i)).addActionListener(this);
			this.add((JButton)buttonsList.get(i));
		}

    tictac = new Timer();

    // Now read option values:
    // Format is ONOFF = state, off-timeout (in seconds)
    JposEntry entry = keylockService.getJposEntry();
    Enumeration en = entry.getPropertyNames();
    while (en.hasMoreElements()) {
      String prop = en.nextElement().toString();

      // Parse the on/off panel
      // Format: = state, off-timeout (in seconds)
      if (prop.toLowerCase().equals("onoff")) {
        String[] options = entry.getPropertyValue(prop).toString().split(",", 2);
        panelOnOff.setOn(options[0].trim().toUpperCase().matches("Y|YES|1|S|\\+|ON|TRUE"));
        panelOnOff.setOnline(options[0].trim().toUpperCase().matches("Y|YES|1|S|\\+|ON|TRUE"));
        timeOff = Integer.parseInt(options[1].trim());
        panelOnOff.setCountdown(timeOff);
        powerStateChanged(true);
        this.add(panelOnOff);
        panelOnOff.setContainer(this);
        // The timer is only scheduled when an ONOFF property exists; otherwise it is created but
        // never runs a task.
        tictac.schedule(new OptionTimeListener(), 0, 1000);
      }
    }

    setLocation(300, 600);
		this.setLayout(new FlowLayout());
		this.setSize(500, 100);
    this.setVisible(true);
		
	}

	public void actionPerformed(ActionEvent e) {
		System.out.println(e.getActionCommand() + " pressed");
		// LOCK gives 1, REGISTER 2 and SUPERVISOR 3; a command not in the list gives 0.
		keylockService.changeStatus(descriptionsList.indexOf(e.getActionCommand()) + 1);
	}

  private class OptionTimeListener extends TimerTask {

    public OptionTimeListener() {
    }

    public void run() {
      // While on and online the countdown stays at timeOff; otherwise it drops one step per
      // second.
      if (panelOnOff.isOn() && panelOnOff.isOnline()) {
        panelOnOff.setCountdown(timeOff);
      }
      else {
        panelOnOff.tick();
      }
    }
  }

  public void powerStateChanged(boolean doNotChangeOffLine) {
    int powerState;

    // On and online gives ONLINE, on only OFFLINE, online only OFF, neither OFF_OFFLINE.
    if (panelOnOff.isOn()) {
      if (panelOnOff.isOnline()) {
        powerState = JposConst.JPOS_PS_ONLINE;
      }
      else {
        powerState = JposConst.JPOS_PS_OFFLINE;
      }
    } else {
      if (panelOnOff.isOnline()) {
        powerState = JposConst.JPOS_PS_OFF;
      }
      else {
        powerState = JposConst.JPOS_PS_OFF_OFFLINE;
      }
    }

    keylockService.setPowerState(powerState);
  }

  public void closeFrame() {
    // Stops further ticks once the window is disposed; Timer.cancel works whether or not a task
    // was scheduled.
    tictac.cancel();
    this.dispose();
  }

  public PanelOnOff panelOnOff = new PanelOnOff();
  private int timeOff = 10;
  private Timer tictac;

}
