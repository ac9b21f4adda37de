/*
 * Shows a JOptionPane message as a sheet on the given panel, and hides the sheet again once the
 * user chooses a value in the pane.
 */
package com.norsarel.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AnimatedDialog {
  public AnimatedDialog(JPanel parent, String message, int messageLevel) {
    
    test = new AniSheetableJPanel(parent);
    optionPane = new JOptionPane(message, messageLevel);
    final JDialog dialog = optionPane.createDialog(parent, "irrelevant");
    test.showJDialogAsSheet(dialog);
    
    optionPane.addPropertyChangeListener(
      new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent pce) {
          String propertyName = pce.getPropertyName();
      
          // The pane's VALUE_PROPERTY changes when the user picks an option, so that is the moment
          // to hide the sheet.
          if (propertyName.equals(JOptionPane.VALUE_PROPERTY)) {
            test.hideSheet();
          }
        }
      }
    );
  }
  
  private AniSheetableJPanel test;
  private JOptionPane optionPane;
}
