/*
 * Builds the cash drawer simulator window: a close-drawer button, toggle buttons for error
 * conditions and an optional power panel, set up from the device's JposEntry properties. Toggle
 * clicks record their selected state in optionMap, which getBoolOption answers from, and the close
 * button asks the service to close the drawer. A java.util.Timer fires once a second on its own
 * thread to count down each toggle and the power panel. powerStateChanged turns the panel's on and
 * online flags into a JavaPOS power state for the service.
 */
package com.norsarel.jpossim.gui;

import com.norsarel.jpossim.CashDrawerServiceSim;
import com.norsarel.jpossim.utils.VersionFile;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import jpos.JposConst;
import jpos.config.JposEntry;

/**
 * This class is the main GUI for our virtual cash drawer.
 *
 */

public class CashDrawerFrame extends JFrame implements ActionListener, PowerCapable {

  private JPanel panelErrors;
  private CashDrawerServiceSim cashDrawerService;

	public CashDrawerFrame(String title, CashDrawerServiceSim cashDrawerService) {
		super(title);
    this.cashDrawerService = cashDrawerService;
    init();
	}
	
  public void openDrawer() {
  }

	public void actionPerformed(ActionEvent e) {
    if (e.getSource() instanceof POSOptionButton) {
      POSOptionButton btn = (POSOptionButton)e.getSource();
      optionMap.put(btn.getKey(), btn.isSelected());
      cashDrawerService.getLogger().finest(String.format("Option changed: %s->%b", btn.getKey(), btn.isSelected()));
    }
    else if (e.getSource() instanceof JButton && ((JButton)e.getSource()).getName().equals("btn_closedrawer")) {
      cashDrawerService.closeDawer();
      cashDrawerService.getLogger().finest("Drawer closed");
    }
	}

  private void init() {
		ArrayList<String> descriptionsList = new ArrayList<String>();
    ArrayList<String> namesList = new ArrayList<String>();
		ArrayList<Boolean> statusList = new ArrayList<Boolean>();
		JButton btn;

    VersionFile.writeVersionFile();

		//Create and add buttons
		descriptionsList.add("CLOSE DRAWER");
		// Each button takes its description, name and enabled state from the same index in the
		// three lists, so the lists must stay the same length.
		namesList.add("btn_closedrawer");
		statusList.add(true);
		for (int i = 0; i < namesList.size(); i++) {
			btn = new JButton(descriptionsList.get(i));
			btn.setName(namesList.get(i));
			btn.setEnabled(statusList.get(i));
			btn.addActionListener(this);
			this.add(btn);
		}

    panelErrors = new JPanel();
    TitledBorder title = BorderFactory.createTitledBorder(" Error conditions ");
    title.setTitlePosition(TitledBorder.TOP);
    panelErrors.setBorder(title);

    tictac = new Timer();

    // Now read error and options values:
    // Format is BUTTON_* = KEY, TEXT, START(Y/N), TTL
    JposEntry entry = cashDrawerService.getJposEntry();
    Enumeration en = entry.getPropertyNames();
    while (en.hasMoreElements()) {
      String prop = en.nextElement().toString();
      // Parse a BUTTON_* line:
      if (prop.toLowerCase().startsWith("button_")) {
        // With a limit of 4 any extra commas stay in the TTL field, which then fails to parse and
        // is logged; e.g. PAPER, Paper out, Y, 30 gives key PAPER, label Paper out, started on,
        // TTL 30.
        String[] options = entry.getPropertyValue(prop).toString().split(",", 4);
        if (options.length == 4) {
          try {
            String key = options[0].trim();
            String name = options[1].trim();
            // Y, YES, 1, S, +, ON and TRUE, in any case, count as on; anything else is off.
            boolean defstate = options[2].trim().toUpperCase().matches("Y|YES|1|S|\\+|ON|TRUE");
            int ttl = Integer.parseInt(options[3].trim());
            addBoolOption(key, name, defstate, ttl);
          }
          catch (Exception e) {
            cashDrawerService.getLogger().warning("Wrong error condition format in properties file (PROP = " + prop + ")");
          }
        }
        else {
          cashDrawerService.getLogger().warning("WARNING: Wrong number of parameters in properties file (PROP = " + prop + ")");
        }
      }
      // Parse the on/off panel
      // Format: = state, off-timeout (in seconds)
      else if (prop.toLowerCase().equals("onoff")) {
        String[] options = entry.getPropertyValue(prop).toString().split(",", 2);
        // The value needs a comma followed by an integer timeout; on and online both come from the
        // first field, so a value of N, 10 gives the off-and-offline state.
        panelOnOff.setOn(options[0].trim().toUpperCase().matches("Y|YES|1|S|\\+|ON|TRUE"));
        panelOnOff.setOnline(options[0].trim().toUpperCase().matches("Y|YES|1|S|\\+|ON|TRUE"));  // Drawer is offline if Off
        timeOff = Integer.parseInt(options[1].trim());
        panelOnOff.setCountdown(timeOff);
        // Pushes the initial power state to the service before the panel is shown.
        powerStateChanged(true);

        this.add(panelOnOff);
        panelOnOff.setContainer(this);
      }
    }
    // The error panel is shown only if at least one BUTTON_ property produced a toggle.
    if (panelErrors.getComponentCount() > 0) {
      this.add(panelErrors);
    }

    // First tick runs at once, then every 1000 ms.
    tictac.schedule(new OptionTimeListener(), 0, 1000);
    setLocation(50, 600);
		this.setLayout(new FlowLayout());
		this.pack();
    this.setVisible(true);

  }

  private void addBoolOption(String key, String text, boolean startvalue, int ttl) {
    POSOptionButton btnErr = new POSOptionButton(key, text);
    btnErr.setName("btn_" + key);
    btnErr.setCountdown(ttl);
    btnErr.addActionListener(this);
    if (startvalue) {
      // Clicking fires actionPerformed like a user click; the put below then records startvalue
      // for the key whatever the click stored.
      btnErr.doClick();
    }
    panelErrors.add(btnErr);
    optionMap.put(key, startvalue);

    cashDrawerService.getLogger().fine(String.format("Added option [%s]: text=%s, start=%b, ttl=%d", key, text, startvalue, ttl));
  }

  public boolean getBoolOption(String key) {
    // Unknown keys read as false instead of unboxing a null.
    return optionMap.containsKey(key) && optionMap.get(key);
  }

  public void closeFrame() {
    tictac.cancel();
    this.dispose();
  }

  private class OptionTimeListener extends TimerTask {

    public OptionTimeListener() {
    }

    public void run() {
      // Update the countdowns
      for  (Component optbtn : panelErrors.getComponents()) {
        if (optbtn instanceof POSOptionButton) {
          ((POSOptionButton)optbtn).tick();
        }
      }
      // While the drawer is on and online its countdown is held at timeOff; otherwise it counts
      // down one step per tick.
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

    // On and online gives ONLINE, on only gives OFFLINE, online only gives OFF, neither gives
    // OFF_OFFLINE.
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

    cashDrawerService.setPowerState(powerState);
  }

  private Map<String, Boolean> optionMap = new HashMap<String, Boolean>();
  public PanelOnOff panelOnOff = new PanelOnOff();
  /**
   * Seconds the power panel counts down from; replaced by the ONOFF timeout when that property is
   * present.
   */
  private int timeOff = 10;
  private Timer tictac;

}
