package com.norsarel.ui;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A small dialog with a progress bar, shown while a document loads.
 */
public class ProgressDlg extends JDialog
{
	private JProgressBar progressBar = new JProgressBar();

	public ProgressDlg(Frame owner, boolean modal)
	{
		super(owner, "Loading", modal);
		// The loaders report no steps, so the bar runs until the dialog is closed.
		progressBar.setIndeterminate(true);
		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		panel.add(new JLabel("Loading document ..."), BorderLayout.NORTH);
		panel.add(progressBar, BorderLayout.CENTER);
		setContentPane(panel);
		// With a null owner, the dialog is placed at the centre of the screen.
		setLocationRelativeTo(owner);
	}

	/**
	 * This returns the bar itself, so callers can make it determinate and set a range and value.
	 */
	public JProgressBar getProgressBar()
	{
		return progressBar;
	}
}
