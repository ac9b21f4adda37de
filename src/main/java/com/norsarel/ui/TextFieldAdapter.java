/*
 * Does the same forwarding as TextComponentAdapter, limited to a JTextField and a TextFieldOwner:
 * each insert, removal or attribute change calls textFieldChanged with the field given at
 * construction.
 */
package com.norsarel.ui;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@Deprecated
public class TextFieldAdapter implements DocumentListener
{
	private TextFieldOwner owner = null;
	private JTextField txtField = null;
	
	public TextFieldAdapter(TextFieldOwner owner, JTextField txtField)
	{
		this.owner = owner;
		this.txtField = txtField;
	}
	
	public void insertUpdate(DocumentEvent e)
	{
		owner.textFieldChanged(txtField);
	}
	public void removeUpdate(DocumentEvent e)
	{
		owner.textFieldChanged(txtField);
	}
	public void changedUpdate(DocumentEvent e)
	{
		owner.textFieldChanged(txtField);
	}
}
