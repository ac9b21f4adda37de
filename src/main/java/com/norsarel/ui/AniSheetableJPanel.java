package com.norsarel.ui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Shows a dialog's content as a sheet that slides down from the top of the window holding a
 * panel, instead of as a window of its own. The sheet lies on the window's glass pane.
 */
public class AniSheetableJPanel extends JPanel
{
	private static final int STEPS = 10;

	private final JPanel parent;

	private JComponent sheet = null;

	private Timer timer = null;

	public AniSheetableJPanel(JPanel parent)
	{
		// With a null layout, the sheet is placed only through setBounds and setLocation.
		super(null);
		this.parent = parent;
		setOpaque(false);
	}

	/**
	 * Moves the dialog's content onto the sheet and slides it in; the dialog itself stays hidden.
	 */
	public void showJDialogAsSheet(JDialog dialog)
	{
		JRootPane root = SwingUtilities.getRootPane(parent);
		if (root == null)
			throw new IllegalStateException("The panel is not in a window");
		// The previous sheet and its timer go first, so only one sheet is shown.
		hideSheet();
		sheet = (JComponent) dialog.getContentPane();
		sheet.setBorder(BorderFactory.createLineBorder(Color.gray));
		add(sheet);
		root.setGlassPane(this);
		setVisible(true);
		final Dimension size = sheet.getPreferredSize();
		// The sheet is centred, but never starts left of 0 when it is wider than the window.
		final int x = Math.max(0, (root.getWidth() - size.width) / 2);
		final int[] step = { 0 };
		sheet.setBounds(x, -size.height, size.width, size.height);
		timer = new Timer(20, e -> {
			step[0]++;
			// Integer steps: with height 200 and STEPS 10, the top goes -180, -160, ... to 0 over
			// ten 20 ms ticks.
			sheet.setLocation(x, -size.height + size.height * step[0] / STEPS);
			if (step[0] == STEPS)
				timer.stop();
		});
		timer.start();
	}

	public void hideSheet()
	{
		if (timer != null)
			timer.stop();
		if (sheet != null)
			remove(sheet);
		sheet = null;
		setVisible(false);
	}
}
