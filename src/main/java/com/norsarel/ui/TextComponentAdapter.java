/*
 * Forwards every document change to the owner: insert, remove and attribute changes all call
 * textFieldChanged with the component given at construction, so the owner learns which field
 * changed but not how.
 */
package com.norsarel.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class TextComponentAdapter implements DocumentListener
{
	private TextComponentOwner owner = null;
	private JTextComponent txtField = null;
	
	public TextComponentAdapter(TextComponentOwner owner, JTextComponent txtField)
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
