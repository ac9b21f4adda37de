/*
 * A keypad button that, when the mouse is released over it, looks up its own key code in a
 * Configuration and sends the mapped value to the keyboard service as one or two integer data
 * events.
 */
package com.norsarel.jpossim.gui;

import com.norsarel.jpossim.POSKeyboardServiceSim;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;

public class POSKeyButton extends JButton {

  private int code;
  private Configuration configuration;
  private POSKeyboardServiceSim kbd;

  /**
   * @param code          interno del tasto.
   * @param l             Etichetta
   */
  public POSKeyButton(int code, String l, Configuration configuration, POSKeyboardServiceSim kbd) {
    super(l);
    // Only mouse events are handled, so activating the button from the keyboard sends nothing.
    PosKeyListener listener = new PosKeyListener();
    addMouseListener(listener);
    this.code = code;
    this.configuration = configuration;
    this.kbd = kbd;
  }

  class PosKeyListener implements MouseListener {
    @Override
    public void mouseClicked(MouseEvent e) {

    }

    @Override
    public void mousePressed(MouseEvent e) {

    }

    @Override
    public void mouseReleased(MouseEvent e) {
      // The lookup key is the code in decimal text; a value "a;b" sends a and then b, so "17;65"
      // gives two events, and "1;2;3" fails because "2;3" is not a number.
      String propertyValue = configuration.getProperty(String.valueOf(code));
      if (propertyValue.contains(";")) {
        kbd.generateDataEvent(Integer.parseInt(propertyValue.substring(0,
                propertyValue.indexOf(';'))));
        kbd.generateDataEvent(Integer.parseInt(propertyValue.substring(propertyValue.indexOf(';') + 1)));
      } else
        kbd.generateDataEvent(Integer.parseInt(propertyValue));
    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {

    }
  }
}
