package com.norsarel.ui;

import javax.swing.JTextField;

/**
 * @deprecated To be phased out by TextComponentOwner
 */
@Deprecated
public interface TextFieldOwner
{
	public void textFieldChanged(JTextField textField);
}
