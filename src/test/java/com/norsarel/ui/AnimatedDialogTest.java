/*
 * Checks that AnimatedDialog shows its message on the frame's glass pane as a sheet, and that the
 * pane hides again once OK is pressed.
 */
package com.norsarel.ui;

import static com.norsarel.ui.SwingTestSupport.await;
import static com.norsarel.ui.SwingTestSupport.click;
import static com.norsarel.ui.SwingTestSupport.find;
import static com.norsarel.ui.SwingTestSupport.onEdt;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.junit.Test;

public class AnimatedDialogTest {

	@Test
	public void showsTheMessageAsASheetUntilItIsAnswered() throws Exception {
		JFrame frame = new JFrame("Lane 1");
		JPanel panel = new JPanel();
		// The frame and the dialog are built on the event thread, and onEdt waits until that work
		// is done.
		onEdt(() -> {
			frame.getContentPane().add(panel);
			frame.setSize(500, 300);
			frame.setVisible(true);
			new AnimatedDialog(panel, "Receipt paper low", JOptionPane.WARNING_MESSAGE);
		});
		Component sheet = frame.getRootPane().getGlassPane();
		// Polls until the glass pane is showing and holds a visible label with the message text.
		await(() -> sheet.isShowing() && find(frame.getRootPane(), JLabel.class,
				l -> "Receipt paper low".equals(l.getText()) && l.isShowing()) != null);

		// click only queues the press on the event thread and returns at once, so the hiding has
		// to be awaited.
		click(frame.getRootPane(), "OK");
		await(() -> !sheet.isShowing());
	}
}
