/*
 * Shows the fiscal printer's output as a read-only monospaced receipt in a scrolling text area,
 * with a clear button, an optional power panel and a checkbox that also appends each line to a
 * journal file. addText takes printed data, rewrites escape sequences, pads the line and sends it
 * to both the screen and the journal. The ONOFF and JOURNALFILE properties set up the power panel
 * and journal path, and a timer ticks the panel once a second.
 */
package com.norsarel.jpossim.gui;

import com.norsarel.jpossim.FiscalPrinterServiceSim;
import com.norsarel.jpossim.utils.MiscUtils;
import com.norsarel.jpossim.utils.VersionFile;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import jpos.JposConst;
import jpos.config.JposEntry;

/**
 * This class is the main GUI for our virtual fiscal printer.
 *
 */

public class FiscalPrinterFrame extends JFrame implements ActionListener, PowerCapable {

  private JTextArea textArea;
  private FiscalPrinterServiceSim fiscalPrinterService;

	public FiscalPrinterFrame(String title, int x, int y, FiscalPrinterServiceSim fiscalPrinterService, int receiptColumn) {
		super(title);
    this.fiscalPrinterService = fiscalPrinterService;
    init(x, y, receiptColumn);
	}
	
	private void init(int x, int y, int receiptColumn) {
    VersionFile.writeVersionFile();
    // This position is replaced by centerFrame after pack.
    setLocation(650, 70);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// x and y are used as the rows and columns of the text area, not as a screen position.
		textArea = new JTextArea(x, y);
		textArea.setEditable(false);
		textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));

		// receiptColumn replaces the default width of 36 used to pad each line.
		rightSideLen = receiptColumn;
		
		JScrollPane scrollPane = new JScrollPane(textArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		panel.add(scrollPane, c);

		JPanel panelButton = new JPanel();
    JButton clearScreen = new JButton("CLEAR SCREEN");
    clearScreen.setName("btn_Clear");
    clearScreen.addActionListener(this);
		panelButton.add(clearScreen);
		GridBagConstraints panelButtonConstraint = new GridBagConstraints();
		panelButtonConstraint.gridx = 0;
		panelButtonConstraint.gridy = 1;
		panel.add(panelButton, panelButtonConstraint);

    tictac = new Timer();
    // Runs the panel update once after one second; the repeating schedule is set after the
    // properties are read.
    tictac.schedule(new OptionTimeListener(), 1000);

    // Now read option values:
    // Format is ONOFF = state, off-timeout (in seconds)
    JposEntry entry = fiscalPrinterService.getJposEntry();
    Enumeration en = entry.getPropertyNames();
    while (en.hasMoreElements()) {
      String prop = en.nextElement().toString();

      // Parse the on/off panel
      // Format: = state, off-timeout (in seconds)
      if (prop.toLowerCase().equals("onoff")) {
        String[] options = entry.getPropertyValue(prop).toString().split(",", 2);
        panelOnOff.setOn(options[0].trim().toUpperCase().matches("Y|YES|1|S|\\+|ON|TRUE"));
        panelOnOff.setOnline(options[0].trim().toUpperCase().matches("Y|YES|1|S|\\+|ON|TRUE"));  // Printer is offline if off
        timeOff = Integer.parseInt(options[1].trim());
        panelOnOff.setCountdown(timeOff);
        powerStateChanged(true);

        GridBagConstraints panelOnOffConstraint = new GridBagConstraints();
        panelOnOffConstraint.gridx = 0;
        panelOnOffConstraint.gridy = 3;
        panel.add(panelOnOff, panelOnOffConstraint);
        panelOnOff.setContainer(this);
      }
      else if (prop.toLowerCase().equals("journalfile")) {
        // Replaces the default journal path with the configured one.
        journalFile = entry.getPropertyValue(prop).toString();
      }
    }

		GridBagConstraints fjConst = new GridBagConstraints();
		fjConst.gridx = 0;
		fjConst.gridy = 4;
		panel.add(fileJournal, fjConst);
		// Journaling starts switched on.
		fileJournal.setSelected(true);

		tictac.schedule(new OptionTimeListener(), 0, 1000);

		panel.setOpaque(true); //content panes must be opaque
		setContentPane(panel);

		// pack runs first, so the explicit size set in centerFrame is the one that stays.
		pack();
		centerFrame();
		setVisible(true);
	}
	
	private void centerFrame() {
		Toolkit t = Toolkit.getDefaultToolkit();
		Dimension d = t.getScreenSize();
		// Top edge at two-thirds of the screen width, one third wide and three quarters high; on a
		// 1920x1080 screen that is x 1280, size 640x810.
		this.setLocation(d.width * 2 / 3, 0);
		this.setSize(d.width / 3, d.height * 3 / 4);
	}
	
	public void addText(String data) {
		String s = "";

		for (int i = 0; i < data.length(); i++) {
			// ESC and the three characters after it become four spaces: the assignment moves i
			// past them and the loop increment steps on, so A, ESC, x, y, z, B gives A, four
			// spaces, B.
			if (data.charAt(i) == '\u001b') {
				i = i + 3;
				s = s + "\u0020\u0020\u0020\u0020";
			} else {
				s = s + data.charAt(i);
			}
		}

		// Each line gets a leading space, then goes to MiscUtils.padRight with rightSideLen and a
		// space as fill, and ends with a newline.
		s = " " + s;

		String textToDisplay = MiscUtils.padRight(s, rightSideLen,"\u0020") + "\n";
		
		textArea.append(textToDisplay);
		journalToFile(textToDisplay);
	}
	
	private void journalToFile(String data) {
		// getSelectedObjects is null when the checkbox is unchecked, so nothing is written then.
		if (fileJournal.getSelectedObjects() != null)
		 	try 
		 	{ 
		 		// The file is opened in append mode and closed for every line; any exception is
		 		// dropped, so the screen output goes on either way.
		 		Writer out = new OutputStreamWriter(new FileOutputStream(journalFile, true));
		 		out.write(data);
		 		out.close(); 
		 	}
		 	catch (Exception e) { }
	}
	
	public void actionPerformed(ActionEvent e) {
    if (! (e.getSource() instanceof JButton)) return;
    // Only the button named btn_Clear reacts.
    if (! ((JButton)e.getSource()).getName().equals("btn_Clear")) return;
		textArea.setText("");
	}

  public void closeFrame() {
    this.dispose();
    tictac.cancel();
  }

	/**
	 * Clear screen and its history
	 */
	public void clear() {
		textArea.setText("");
	}

  private class OptionTimeListener extends TimerTask {

    public OptionTimeListener() {
    }

    public void run() {
      // While the printer is on and online the countdown is held at timeOff; otherwise it drops
      // one step per tick.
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

    fiscalPrinterService.setPowerState(powerState);
  }

    private int rightSideLen = 36;
  public PanelOnOff panelOnOff = new PanelOnOff();
  private int timeOff = 10;
  private JCheckBox fileJournal = new JCheckBox("Journal to file");
  private String journalFile = "c:\\journal.txt";
  private Timer tictac;

}
