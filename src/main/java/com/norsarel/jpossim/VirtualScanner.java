/*
 * Shows a small window with a label and a text field; pressing Enter in the field hands its text
 * to the scanner service as a data event and empties the field, so each entry simulates one scan.
 */
package com.norsarel.jpossim;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class is a GUI for the Virtual JavaPOS scanner implementation.
 */
public class VirtualScanner extends JFrame implements ActionListener {

  private ScannerServiceSim scannerService;

  public VirtualScanner(ScannerServiceSim scannerService) {
    this.scannerService = scannerService;

    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void actionPerformed(ActionEvent e) {
    // Reached when Enter is pressed in the field, because buildRightPanel registers the frame as
    // the field's action listener.
    text = input.getText();

    if (text != null) {
      scannerService.generateDataEvent(text);
    }
    // Clearing after sending readies the field for the next scan.
    input.setText("");
  }

  public void closeFrame() {
    this.dispose();
  }

  private void jbInit() throws Exception {
    GridLayout gd = new GridLayout(1, 2);
    this.setLayout(gd);

    buildLeftPanel();
    buildRightPanel();

    setLocation(600, 450);
    setSize(new Dimension(400, 100));
    setTitle("Scanner SIM");
    setVisible(true);
  }

  private void buildRightPanel() {
    this.add(input);
    input.addActionListener(this);
  }

  private void buildLeftPanel() {
    this.add(jlabel);
  }

  private JTextField input = new JTextField();
  private String text;
  JLabel jlabel = new JLabel("Data");
  JPanel jPanel = new JPanel();
}
