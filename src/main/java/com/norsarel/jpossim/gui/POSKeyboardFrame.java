/*
 * Simulates a POS keyboard as a grid of fifteen POSKeyButtons, each tied to a KeyEvent code whose
 * sent value comes from the Configuration built from the config string. When the device's
 * JposEntry has an onoff property, a power panel is placed beside the keys and a once-a-second
 * timer drives its countdown. The panel's on and online flags are mapped to a JavaPOS power state
 * that is sent to the service.
 */
package com.norsarel.jpossim.gui;

import com.norsarel.jpossim.POSKeyboardServiceSim;
import com.norsarel.jpossim.utils.VersionFile;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JPanel;

import jpos.JposConst;
import jpos.config.JposEntry;

public class POSKeyboardFrame extends JFrame implements PowerCapable {

  private POSKeyboardServiceSim kbd;
  /**
   * Configuration text handed to Configuration.setConfiguration before the key map is loaded.
   */
  private String config;
  public PanelOnOff panelOnOff = new PanelOnOff();
  private int timeOff = 10;
  private Timer tictac;

  /**
   * posit and layer are the window's x and y on screen.
   */
  public POSKeyboardFrame(int posit, int layer, POSKeyboardServiceSim kbd, String configuration) {
    this.kbd = kbd;
    this.config = configuration;
    init(posit, layer);
  }

  public POSKeyboardFrame(POSKeyboardServiceSim kbd, String configuration) {
    this.kbd = kbd;
    this.config = configuration;
    init(20, 400);
  }

  private void init(int posit, int layer) {
    VersionFile.writeVersionFile();
    setTitle("POSKeyboard SIM");
    setLocation(posit, layer);
    setSize(500, 300);
    // Closing this window ends the whole JVM.
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // getPanel adds the buttons directly to the frame's content pane and sets its GridBagLayout;
    // the JPanel it returns has no children.
    getContentPane().add(getPanel());

    tictac = new Timer();

    JposEntry entry = kbd.getJposEntry();
    Enumeration en = entry.getPropertyNames();
    while (en.hasMoreElements()) {
      String prop = en.nextElement().toString();
      if (prop.toLowerCase().equals("onoff")) {
        String data = entry.getPropertyValue(prop).toString();
        // Format is state,seconds, e.g. "on,5" sets on and online to true and a 5-second
        // countdown; a value with no comma throws at options[1].
        String[] options = data.split(",", 2);
        panelOnOff.setOn(options[0].trim().toUpperCase().matches("Y|YES|1|S|\\+|ON|TRUE"));
        panelOnOff.setOnline(options[0].trim().toUpperCase().matches("Y|YES|1|S|\\+|ON|TRUE"));
        timeOff = Integer.parseInt(options[1].trim());
        panelOnOff.setCountdown(timeOff);
        powerStateChanged(true);
        GridBagConstraints c = new GridBagConstraints();
        // Column 4, row 1: just below the F. AMMINISTRATIVE key at column 4, row 0.
        c.gridx = 4;
        c.gridy = 1;
        add(panelOnOff, c);
        panelOnOff.setContainer(this);
        tictac.schedule(new OptionTimeListener(), 0, 1000);
      }
    }
    setVisible(true);
  }

  private JPanel getPanel() {
    Configuration existing = new Configuration();
    existing.setConfiguration(config);
    // A load failure is only printed; the buttons are still built with that Configuration.
    try {
      existing.init();
    } catch (IOException e) {
      e.printStackTrace();
    }

    JPanel panel = new JPanel();
    setBackground(Color.DARK_GRAY);
    setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    GridBagLayout layoutHeader = new GridBagLayout();
    setLayout(layoutHeader);

    GridBagConstraints c = new GridBagConstraints();

    // The same constraints object is reused for every key; fill BOTH and the equal weights make
    // all keys stretch evenly, and only gridx and gridy change per key.
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(2, 2, 2, 2);
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weighty = 0.1;
    c.weightx = 0.1;

    // Digits follow a calculator pattern: 7 8 9 in row 0, 4 5 6 in row 1, 1 2 3 in row 2, and 0
    // under 2 in row 3.
    POSKeyButton numpad0Button = new POSKeyButton(KeyEvent.VK_NUMPAD0, "0", existing, kbd);
    c.gridx = 1;
    c.gridy = 3;
    add(numpad0Button, c);

    POSKeyButton numpad1Button = new POSKeyButton(KeyEvent.VK_NUMPAD1, "1", existing, kbd);
    c.gridx = 0;
    c.gridy = 2;
    add(numpad1Button, c);

    POSKeyButton numpad2Button = new POSKeyButton(KeyEvent.VK_NUMPAD2, "2", existing, kbd);
    c.gridx = 1;
    c.gridy = 2;
    add(numpad2Button, c);

    POSKeyButton numpad3Button = new POSKeyButton(KeyEvent.VK_NUMPAD3, "3", existing, kbd);
    c.gridx = 2;
    c.gridy = 2;
    add(numpad3Button, c);

    POSKeyButton numpad4Button = new POSKeyButton(KeyEvent.VK_NUMPAD4, "4", existing, kbd);
    c.gridx = 0;
    c.gridy = 1;
    add(numpad4Button, c);

    POSKeyButton numpad5Button = new POSKeyButton(KeyEvent.VK_NUMPAD5, "5", existing, kbd);
    c.gridx = 1;
    c.gridy = 1;
    add(numpad5Button, c);

    POSKeyButton numpad6Button = new POSKeyButton(KeyEvent.VK_NUMPAD6, "6", existing, kbd);
    c.gridx = 2;
    c.gridy = 1;
    add(numpad6Button, c);

    POSKeyButton numpad7Button = new POSKeyButton(KeyEvent.VK_NUMPAD7, "7", existing, kbd);
    c.gridx = 0;
    c.gridy = 0;
    add(numpad7Button, c);

    POSKeyButton numpad8Button = new POSKeyButton(KeyEvent.VK_NUMPAD8, "8", existing, kbd);
    c.gridx = 1;
    c.gridy = 0;
    add(numpad8Button, c);

    POSKeyButton numpad9Button = new POSKeyButton(KeyEvent.VK_NUMPAD9, "9", existing, kbd);
    c.gridx = 2;
    c.gridy = 0;
    add(numpad9Button, c);

    // Column 3 holds CORRETTORE, TOT, ENT and CONTANTI in rows 0 to 3; the KeyEvent code is only
    // the lookup key, and the value sent comes from the Configuration.
    POSKeyButton numpadTotButton = new POSKeyButton(KeyEvent.VK_F10, "TOT", existing, kbd);
    c.gridx = 3;
    c.gridy = 1;
    add(numpadTotButton, c);

    POSKeyButton numpadEntButton = new POSKeyButton(KeyEvent.VK_ENTER, "ENT", existing, kbd);
    c.gridx = 3;
    c.gridy = 2;
    add(numpadEntButton, c);

    POSKeyButton numpadContButton = new POSKeyButton(KeyEvent.VK_F6, "CONTANTI", existing, kbd);
    c.gridx = 3;
    c.gridy = 3;
    add(numpadContButton, c);

    POSKeyButton numpadClearButton = new POSKeyButton(KeyEvent.VK_Q, "CORRETTORE", existing, kbd);
    c.gridx = 3;
    c.gridy = 0;
    add(numpadClearButton, c);

    POSKeyButton cashierFunctions = new POSKeyButton(KeyEvent.VK_F4, "F. AMMINISTRATIVE", existing, kbd);
    c.gridx = 4;
    c.gridy = 0;
    add(cashierFunctions, c);

    return panel;
  }

  /**
   * Ticks the power panel only while it is off or offline; otherwise the countdown goes back to
   * timeOff.
   */
  private class OptionTimeListener extends TimerTask {
    @Override
    public void run() {
      if (!panelOnOff.isOn() || !panelOnOff.isOnline())
        panelOnOff.tick();
      else
        panelOnOff.setCountdown(timeOff);

    }

  }

  @Override
  public void powerStateChanged(boolean on) {
    int powerState;
    // On+online gives ONLINE, on+offline gives OFFLINE, off+online gives OFF, and off+offline
    // gives OFF_OFFLINE; the argument is ignored.
    if (panelOnOff.isOn())
      powerState = panelOnOff.isOnline() ?
              JposConst.JPOS_PS_ONLINE :
              JposConst.JPOS_PS_OFFLINE;
    else
      powerState = panelOnOff.isOnline() ?
              JposConst.JPOS_PS_OFF :
              JposConst.JPOS_PS_OFF_OFFLINE;

    kbd.setPowerState(powerState);

  }

  /**
   * Stops the timer thread before disposing of the window.
   */
  public void closeFrame() {
    tictac.cancel();
    dispose();
  }

}
