/*
 * Callback that receives one integer key code.
 */
package com.norsarel.jpossim.gui;

public interface POSKeyListener {

void fireKeyCode(int keyCode);

}
