/*
 * Opens a narrow window with eight buttons stacked in one column, each tied to a function key code
 * and to the keyboard service. The buttons share one Configuration loaded from the config string
 * passed in, so they all read the same setup.
 */
package com.norsarel.jpossim.gui;

import com.norsarel.jpossim.POSKeyboardServiceSim;
import com.norsarel.jpossim.utils.VersionFile;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This class implements the dynamic button service
 */
public class DynaKeyFrame extends JFrame {

  private POSKeyboardServiceSim keyboardService;
  private String config;

  public DynaKeyFrame(int x, int y, POSKeyboardServiceSim keyboardService, String config) {
    this.keyboardService = keyboardService;
    this.config = config;
    init(x, y);
  }

  public DynaKeyFrame(POSKeyboardServiceSim keyboardService, String config) {
    this.keyboardService = keyboardService;
    this.config = config;
    // Without coordinates the window opens at x 640, y 0.
    init(640, 0);
  }

	private void init(int x, int y) {
    VersionFile.writeVersionFile();

		this.setLocation(x, y);
		this.setSize(100, 480);
		// Closing this window exits the whole JVM, not just the frame.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		this.getContentPane().add(getPanel());

		this.setVisible(true);
	}

	private JPanel getPanel() {
		Configuration existing = new Configuration();
		existing.setConfiguration(config);
		try {
			// An IOException is only printed; the buttons are still built with whatever the
			// Configuration holds.
			existing.init();
		} catch (IOException e) {
			e.printStackTrace();
		}

		JPanel panel = new JPanel();
		panel.setBackground(Color.LIGHT_GRAY);
		panel.setComponentOrientation(
				ComponentOrientation.LEFT_TO_RIGHT);

		GridBagLayout layoutHeader = new GridBagLayout();
		panel.setLayout(layoutHeader );

		// One constraints object is reused and only gridx and gridy change per button, so every
		// button keeps the same fill, 2-pixel insets and equal weights, which share spare height
		// evenly.
		GridBagConstraints  c = new GridBagConstraints ();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 2, 2, 2);
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weighty = 0.1;
		c.weightx = 0.1;

		// Key codes 112..119 are F1..F8
		POSKeyButton dyna1 = new POSKeyButton(112, "<< 1", existing, keyboardService);
		// All buttons sit in column 1, one row each from 1 to 8, in the order they are added.
		c.gridx = 1;
		c.gridy = 1;
		panel.add(dyna1, c);

		POSKeyButton dyna2 = new POSKeyButton(113, "<< 2", existing, keyboardService);
		c.gridx = 1;
		c.gridy = 2;
		panel.add(dyna2, c);
		
		POSKeyButton dyna3 = new POSKeyButton(114, "<< 3", existing, keyboardService);
		c.gridx = 1;
		c.gridy = 3;
		panel.add(dyna3 , c);
		
		POSKeyButton dyna4 = new POSKeyButton(115, "<< 4", existing, keyboardService);
		c.gridx = 1;
		c.gridy = 4;
		panel.add(dyna4 , c);
		
		POSKeyButton dyna5 = new POSKeyButton(116, "<< 5", existing, keyboardService);
		c.gridx = 1;
		c.gridy = 5;
		panel.add(dyna5 , c);
		
		POSKeyButton dyna6 = new POSKeyButton(117, "<< 6", existing, keyboardService);
		c.gridx = 1;
		c.gridy = 6;
		panel.add(dyna6 , c);

		POSKeyButton dyna7 = new POSKeyButton(118, "<< 7", existing, keyboardService);
		c.gridx = 1;
		c.gridy = 7;
		panel.add(dyna7 , c);

		POSKeyButton dyna8 = new POSKeyButton(119, "<< 8", existing, keyboardService);
		c.gridx = 1;
		c.gridy = 8;
		panel.add(dyna8 , c);
		
		return panel;
		
	}
	
}
