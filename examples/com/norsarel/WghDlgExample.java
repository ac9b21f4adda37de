package com.norsarel;

import javax.swing.WindowConstants;

/**
 * Shows the scale dialog WghDlg, as a POS program opens it, with the prompt on the command line;
 * ends when the dialog is closed.
 */
public class WghDlgExample
{
	public static void main(String[] args)
	{
		WghDlg dialog = new WghDlg(args.length > 0 ? args[0] : "Place the item on the scale");
		// Disposing on close lets the JVM exit once this dialog, the only window, is gone.
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.pack();
		dialog.setVisible(true);
	}
}
