/*
 * Callback that receives the text component whose document changed.
 */
package com.norsarel.ui;

import javax.swing.text.JTextComponent;

public interface TextComponentOwner
{
	public void textFieldChanged(JTextComponent textField);
}
