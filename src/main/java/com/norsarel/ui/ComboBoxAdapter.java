/*
 * Connects a JComboBox to a ComboBoxOwner. The adapter listens for item events on the box and
 * action events on its editor, and passes each one to the owner along with the box.
 */
package com.norsarel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class ComboBoxAdapter implements ItemListener, ActionListener {
  
  /**
   * Creates a new instance of ComboBoxAdapter
   * 
   */
  public ComboBoxAdapter(ComboBoxOwner owner, JComboBox cbx) {
    this.owner = owner;
    this.cbx = cbx;
    this.cbx.addItemListener(this);
    this.cbx.getEditor().addActionListener(this);
  }
  
  public void itemStateChanged(ItemEvent e) {
    // Switching from A to B fires DESELECTED for A and then SELECTED for B; skipping DESELECTED
    // gives the owner one call per change.
    if (e.getStateChange() == ItemEvent.DESELECTED)
      return;
    owner.comboBoxSelectionChanged(cbx);
  }
  
  public void actionPerformed(ActionEvent e) {
    owner.comboBoxActionPerformed(cbx, e.getActionCommand());
  }
  
  private ComboBoxOwner owner = null;
  private JComboBox cbx = null;
  
}
