/*
 * Simulates a magnetic stripe reader as a form with Track 1, Track 2 and Surname fields. SEND DATA
 * passes the three trimmed texts to the service's generateDataEvent, and CLEAR empties them. When
 * the device's JposEntry has an onoff property, a power panel is added and a once-a-second timer
 * drives its countdown. The panel's on and online flags are mapped to a JavaPOS power state that
 * is sent to the service.
 */
package com.norsarel.jpossim.gui;

import com.norsarel.jpossim.MSRServiceSim;
import com.norsarel.jpossim.utils.SpringUtilities;
import com.norsarel.jpossim.utils.VersionFile;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import jpos.JposConst;
import jpos.config.JposEntry;

public class MSRFrame extends JFrame implements ActionListener, PowerCapable {

  private JTextField track1Field;
  private JTextField track2Field;
  private Container contentPane;
  private MSRServiceSim msr;
  private JTextField surnameField;
  private Timer tictac;
  public PanelOnOff panelOnOff = new PanelOnOff();
  /**
   * Countdown length in seconds, from the onoff property; it stays 10 when that property is
   * absent.
   */
  private int timeOff = 10;

  public MSRFrame(String title, int width, int height, MSRServiceSim aThis) {
    super(title);
    msr = aThis;
    init(width, height);
  }

  /**
   * A JButton's action command defaults to its label, so the CLEAR button clears and any other
   * command sends the data.
   */
  public void actionPerformed(ActionEvent event) {
    if (event.getActionCommand().equals("CLEAR")) {
      clearTextField();
    } else {
      String track1 = track1Field.getText().trim();
      String track2 = track2Field.getText().trim();
      String surname = surnameField.getText().trim();
      // Empty fields are sent as empty strings.
      msr.generateDataEvent(track1, track2, surname);
    }
  }

  private void init(int width, int height) {
    VersionFile.writeVersionFile();
    setLocation(600, 550);
    setSize(width, height);
    // Closing this window ends the whole JVM.
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.add(createEntryFields(), BorderLayout.NORTH);
    mainPanel.add(createButton("SEND DATA"), BorderLayout.WEST);
    mainPanel.add(createButton("CLEAR"), BorderLayout.EAST);

    // Created every time, but only scheduled when onoff is present; closeFrame cancels it in both
    // cases.
    tictac = new Timer();

    JposEntry entry = msr.getJposEntry();
    Enumeration en = entry.getPropertyNames();
    while (en.hasMoreElements()) {
      String prop = en.nextElement().toString();
      if (prop.toLowerCase().equals("onoff")) {
        String data = entry.getPropertyValue(prop).toString();
        // Format is state,seconds, e.g. "yes,20" sets on and online to true and timeOff to 20; a
        // value with no comma throws at options[1].
        String[] options = data.split(",", 2);
        panelOnOff.setOn(options[0].trim().toUpperCase().matches("Y|YES|1|S|\\+|ON|TRUE"));
        panelOnOff.setOnline(options[0].trim().toUpperCase().matches("Y|YES|1|S|\\+|ON|TRUE"));
        timeOff = Integer.parseInt(options[1].trim());
        panelOnOff.setCountdown(timeOff);
        powerStateChanged(true);
        mainPanel.add(panelOnOff, BorderLayout.SOUTH);
        panelOnOff.setContainer(this);
        tictac.schedule(new OptionTimeListener(), 0, 1000);
      }
    }
    // The main panel is added only after the loop, so the optional power panel is already in its
    // SOUTH slot.
    contentPane = getContentPane();
    contentPane.add(mainPanel);
    setVisible(true);
  }

  /**
   * Each button sits in its own JPanel, so it keeps its preferred size instead of filling the
   * BorderLayout region.
   */
  private JComponent createButton(String s) {
    JPanel panel = new JPanel();
    JButton send = new JButton(s);
    send.addActionListener(this);
    panel.add(send);
    return panel;
  }

  private JComponent createEntryFields() {
    JPanel panel = new JPanel(new SpringLayout());
    String[] labelStrings = {
            "Track 1: ",
            "Track 2: ",
            "Surname: "};
    JLabel[] labels = new JLabel[labelStrings.length];
    JComponent[] fields = new JComponent[labelStrings.length];
    int fieldNum = 0;
    track1Field = new JTextField();
    track1Field.setColumns(20);
    fields[fieldNum++] = track1Field;
    track2Field = new JTextField();
    track2Field.setColumns(20);
    fields[fieldNum++] = track2Field;
    surnameField = new JTextField();
    surnameField.setColumns(20);
    fields[fieldNum++] = surnameField;

    for (int i = 0; i < labelStrings.length; i++) {
      labels[i] = new JLabel(labelStrings[i],
              JLabel.TRAILING);
      labels[i].setLabelFor(fields[i]);
      panel.add(labels[i]);
      panel.add(fields[i]);
    }

    // The grid is given 3 and 2 to match the three label-field pairs added in row order; adding a
    // field means changing both the arrays and these numbers.
    SpringUtilities.makeCompactGrid(panel, 3, 2, 5, 5, 4, 4);
    return panel;
  }

  private void clearTextField() {
    track1Field.setText("");
    track2Field.setText("");
    surnameField.setText("");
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

    msr.setPowerState(powerState);
  }

  /**
   * Stops the timer thread before disposing of the window.
   */
  public void closeFrame() {
    tictac.cancel();
    dispose();
  }
}
