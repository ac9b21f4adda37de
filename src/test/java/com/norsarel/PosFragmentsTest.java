/*
 * Checks that Total writes its counters into a fixed-width LinIo record and reads them back, and
 * that the WghDlg scale dialog shows its title, label text and a picture. The dialog is built and
 * shown on the Swing event thread, and SwingTestSupport helpers wait for it to appear and then go
 * away.
 */
package com.norsarel;

import static com.norsarel.ui.SwingTestSupport.await;
import static com.norsarel.ui.SwingTestSupport.find;
import static com.norsarel.ui.SwingTestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class PosFragmentsTest {

	@Test
	public void totalsGoIntoAFixedWidthRecordAndComeBack() {
		Total total = new Total();
		// Each update counts one transaction and adds its item count and amount: after (3, 1250)
		// and (1, -200) the totals are 2 transactions, 4 items and 1050.
		total.update(3, 1250);
		total.update(1, -200);
		LinIo record = new LinIo();
		total.edit(record);
		assertEquals(Total.length, record.toString().length());
		// Zero-padded fields of 7, 8 and 11 digits, 26 characters in all, matching Total.length.
		assertEquals("0000002" + "00000004" + "00000001050", record.toString());

		Total scanned = new Total();
		scanned.scan(record);
		assertEquals(2, scanned.trans);
		assertEquals(4, scanned.items);
		assertEquals(1050, scanned.total);
	}

	@Test
	public void theScaleDialogShowsItsLabelAndPicture() throws Exception {
		WghDlg[] dialog = new WghDlg[1];
		// Built with invokeAndWait so the reference is set before showing; window waits until the
		// dialog is on screen before the asserts.
		SwingUtilities.invokeAndWait(() -> dialog[0] = new WghDlg("Place the item on the scale"));
		SwingUtilities.invokeLater(() -> {
			dialog[0].pack();
			dialog[0].setVisible(true);
		});
		window(WghDlg.class);
		assertEquals("PoS Scale", dialog[0].getTitle());
		assertNotNull(find(dialog[0], GdLabel.class, l -> "Place the item on the scale".equals(l.getText()) && l.isShowing()));
		// The picture is the label carrying an icon, 96 pixels wide.
		GdLabel picture = find(dialog[0], GdLabel.class, l -> l.getIcon() != null);
		assertEquals(96, picture.getIcon().getIconWidth());
		SwingUtilities.invokeAndWait(dialog[0]::dispose);
		await(() -> !dialog[0].isShowing());
	}
}
