/*
 * Callback target for ComboBoxAdapter, which reports selection changes and editor actions to it.
 */
package com.norsarel.ui;

import javax.swing.JComboBox;

public interface ComboBoxOwner {
  void comboBoxSelectionChanged(JComboBox comboBox);
  void comboBoxActionPerformed(JComboBox comboBox, String actionCommand);
}
