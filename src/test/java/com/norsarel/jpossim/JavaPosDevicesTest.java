/*
 * Opens each simulated JavaPOS device through its jpos control, using the logical name from
 * jpos.xml, then claims and enables it. The test drives the device's Swing window by clicks, mouse
 * releases or typed text and checks the events and properties the control reports. Listeners push
 * a status or data value into the events queue; next takes one with a ten-second limit, so an
 * event that never comes fails instead of hanging. Each test closes its control in finally so
 * later tests can claim the device again.
 */
package com.norsarel.jpossim;

import static com.norsarel.ui.SwingTestSupport.await;
import static com.norsarel.ui.SwingTestSupport.click;
import static com.norsarel.ui.SwingTestSupport.find;
import static com.norsarel.ui.SwingTestSupport.onEdt;
import static com.norsarel.ui.SwingTestSupport.window;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norsarel.jpossim.gui.CashDrawerFrame;
import com.norsarel.jpossim.gui.DynaKeyFrame;
import com.norsarel.jpossim.gui.FiscalPrinterFrame;
import com.norsarel.jpossim.gui.KeylockFrame;
import com.norsarel.jpossim.gui.LineDisplayFrame;
import com.norsarel.jpossim.gui.MSRFrame;
import com.norsarel.jpossim.gui.POSKeyButton;
import com.norsarel.jpossim.gui.POSKeyboardFrame;
import com.norsarel.jpossim.gui.PosPrinterFrame;
import com.norsarel.jpossim.gui.ScannerFrame;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import jpos.BaseJposControl;
import jpos.CashDrawer;
import jpos.CashDrawerConst;
import jpos.FiscalPrinter;
import jpos.JposConst;
import jpos.Keylock;
import jpos.KeylockConst;
import jpos.LineDisplay;
import jpos.MSR;
import jpos.POSKeyboard;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.Scanner;

import org.junit.Test;

/**
 * Each simulated device as a JavaPOS application reaches it: through its control, the loader
 * and the shipped jpos.xml, with the window's own buttons standing in for a person.
 */
public class JavaPosDevicesTest {

	/**
	 * An instance field, so JUnit's new instance per test method gives every test an empty queue.
	 */
	private final BlockingQueue<Integer> events = new LinkedBlockingQueue<Integer>();

	/**
	 * JavaPOS requires open, then claim, then enable; claim waits up to 1000 ms for the device.
	 */
	private <T extends BaseJposControl> T openClaimEnable(T control, String name) throws Exception {
		control.open(name);
		control.claim(1000);
		control.setDeviceEnabled(true);
		return control;
	}

	@Test
	public void cashDrawerKeyboardAndFiscalPrinterAreClaimedUntilReleased() throws Exception {
		for (BaseJposControl control : new BaseJposControl[] { new CashDrawer(), new POSKeyboard(), new FiscalPrinter() }) {
			// The keyboard is opened by the logical name "DynaKey"; the other devices by their
			// control's class name.
			String name = control instanceof POSKeyboard ? "DynaKey" : control.getClass().getSimpleName();
			openClaimEnable(control, name);
			try {
				assertTrue(name, control.getClaimed());
				control.release();
				assertFalse(name, control.getClaimed());
			} finally {
				control.close();
			}
		}
	}

	private int next() throws InterruptedException {
		Integer event = events.poll(10, TimeUnit.SECONDS);
		if (event == null)
			throw new AssertionError("no event");
		return event;
	}

	/**
	 * Sends a button-1 MOUSE_RELEASED at (5, 5) on the event thread, which is what makes a key
	 * send its data.
	 */
	private static void release(java.awt.Component button) throws Exception {
		onEdt(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
				0, 5, 5, 1, false, MouseEvent.BUTTON1)));
	}

	@Test
	public void cashDrawerOpensReportsPowerAndClosesFromItsWindowOrByItself() throws Exception {
		CashDrawer drawer = new CashDrawer();
		drawer.addStatusUpdateListener(e -> events.add(e.getStatus()));
		openClaimEnable(drawer, "CashDrawer");
		try {
			assertEquals(JposConst.JPOS_PS_ONLINE, drawer.getPowerState());
			// Clearing drops the status events raised while enabling, so next sees only the drawer
			// events.
			events.clear();

			drawer.openDrawer();
			assertTrue(drawer.getDrawerOpened());
			click(window(CashDrawerFrame.class), "CLOSE DRAWER");
			assertEquals(CashDrawerConst.CASH_SUE_DRAWERCLOSED, next());
			assertFalse(drawer.getDrawerOpened());

			// No click this time: the drawer closes by itself and reports DRAWERCLOSED within
			// next's ten seconds.
			drawer.openDrawer();
			assertEquals(CashDrawerConst.CASH_SUE_DRAWERCLOSED, next());
			assertFalse(drawer.getDrawerOpened());
		} finally {
			drawer.close();
		}
	}

	@Test
	public void keylockReportsTheKeyTurnedInItsWindow() throws Exception {
		Keylock keylock = new Keylock();
		keylock.addStatusUpdateListener(e -> events.add(e.getStatus()));
		openClaimEnable(keylock, "Keylock");
		try {
			events.clear();
			click(window(KeylockFrame.class), "SUPERVISOR");
			assertEquals(KeylockConst.LOCK_KP_SUPR, next());
			assertEquals(KeylockConst.LOCK_KP_SUPR, keylock.getKeyPosition());
		} finally {
			keylock.close();
		}
	}

	@Test
	public void lineDisplayShowsTheText() throws Exception {
		LineDisplay display = openClaimEnable(new LineDisplay(), "LineDisplay");
		try {
			display.displayText("Milk 1.25", 0);
			JTextArea area = find(window(LineDisplayFrame.class), JTextArea.class);
			await(() -> area.getText().contains("Milk 1.25"));
		} finally {
			display.close();
		}
	}

	@Test
	public void keyboardSendsTheKeysOfItsWindowsAndReportsItselfEnabled() throws Exception {
		POSKeyboard keyboard = new POSKeyboard();
		// Key data is read inside the listener at event time, with -1 queued if the read throws.
		keyboard.addDataListener(e -> events.add(keyboardData(keyboard)));
		openClaimEnable(keyboard, "DynaKey");
		try {
			assertTrue(keyboard.getDeviceEnabled());
			release(find(window(POSKeyboardFrame.class), POSKeyButton.class, b -> "7".equals(b.getText())));
			// The "7" key sends its character code, 55.
			assertEquals('7', next());
			release(find(window(POSKeyboardFrame.class), POSKeyButton.class, b -> "CORRETTORE".equals(b.getText())));
			// The CORRETTORE key sends two data events, 17 then 81, and the DynaKey "<< 3" button
			// sends 114.
			assertEquals(17, next());
			assertEquals(81, next());
			release(find(window(DynaKeyFrame.class), POSKeyButton.class, b -> "<< 3".equals(b.getText())));
			assertEquals(114, next());
		} finally {
			keyboard.close();
		}
	}

	private static int keyboardData(POSKeyboard keyboard) {
		try {
			return keyboard.getPOSKeyData();
		} catch (Exception e) {
			return -1;
		}
	}

	@Test
	public void printerPrintsToItsWindowAndJournalAndReportsAnInsertedSlip() throws Exception {
		// journal.txt in the working directory is deleted first, so its contents come only from
		// this print.
		File journal = new File("journal.txt");
		journal.delete();
		POSPrinter printer = new POSPrinter();
		printer.addStatusUpdateListener(e -> events.add(e.getStatus()));
		openClaimEnable(printer, "POSPrinter");
		try {
			new File("journalNoEscape.txt").delete();
			printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "Eggs x6\nEUR 2.90\n");
			JTextArea paper = find(window(PosPrinterFrame.class), JTextArea.class);
			// Each printed line is padded with spaces up to a '|' marker; (?s) lets .* cross line
			// breaks. journalNoEscape.txt gets the padded lines without the marker.
			String twoLines = "(?s).*Eggs x6 +\\|[^\n]*\nEUR 2.90 +\\|.*";
			await(() -> paper.getText().matches(twoLines));
			assertTrue(new String(Files.readAllBytes(journal.toPath())).matches(twoLines));
			assertTrue(new String(Files.readAllBytes(new File("journalNoEscape.txt").toPath())).matches("Eggs x6 +\nEUR 2.90 +\n"));

			events.clear();
			// Beginning a slip insertion reports the slip paper as present.
			printer.beginInsertion(0);
			assertEquals(POSPrinterConst.PTR_SUE_SLP_PAPEROK, next());
		} finally {
			printer.close();
		}
	}

	@Test
	public void scannerSendsWhatIsEnteredSentOrDroppedInAFileAndStopsItsTimersOnClose() throws Exception {
		Scanner scanner = new Scanner();
		BlockingQueue<String> scans = new LinkedBlockingQueue<String>();
		scanner.addDataListener(e -> {
			try {
				scans.add(new String(scanner.getScanData()));
			} catch (Exception ex) {
				scans.add(ex.toString());
			}
		});
		openClaimEnable(scanner, "Scanner");
		try {
			ScannerFrame frame = window(ScannerFrame.class);
			JTextField input = find(frame, JTextField.class, f -> "Data".equals(f.getName()));
			// Setting the Data field and firing its action sends a scan, just as the SEND DATA
			// button does next.
			onEdt(() -> {
				input.setText("4006381333931");
				input.postActionEvent();
			});
			assertEquals("4006381333931", scans.poll(10, TimeUnit.SECONDS));

			onEdt(() -> input.setText("8001234567890"));
			click(frame, "SEND DATA");
			assertEquals("8001234567890", scans.poll(10, TimeUnit.SECONDS));

			// Lines written to ScanInput.dat in the working directory arrive as separate scans in
			// file order.
			Files.write(new File("ScanInput.dat").toPath(), "5000112637922\n4006381333931\n8001234567890\n".getBytes());
			assertEquals("5000112637922", scans.poll(10, TimeUnit.SECONDS));
			assertEquals("4006381333931", scans.poll(10, TimeUnit.SECONDS));
			assertEquals("8001234567890", scans.poll(10, TimeUnit.SECONDS));
		} finally {
			scanner.close();
		}
		// java.util.Timer names its threads "Timer-" plus a number; once none of those non-daemon
		// threads is alive, the timers the scanner started have ended.
		await(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().startsWith("Timer-") && !t.isDaemon() && t.isAlive()));
	}

	@Test
	public void fiscalPrinterKeepsItsClaimEnabledAndPowerStates() throws Exception {
		FiscalPrinter printer = openClaimEnable(new FiscalPrinter(), "FiscalPrinter");
		try {
			assertTrue(printer.getClaimed());
			assertEquals(JposConst.JPOS_PS_ONLINE, printer.getPowerState());
			// Toggling enabled on a claimed printer keeps the claim and reports each new state.
			printer.setDeviceEnabled(false);
			assertFalse(printer.getDeviceEnabled());
			printer.setDeviceEnabled(true);
			assertTrue(printer.getDeviceEnabled());
		} finally {
			printer.close();
		}
	}

	@Test
	public void msrHandsTheHostTheCardSwipedInItsWindow() throws Exception {
		MSR msr = new MSR();
		msr.addDataListener(e -> events.add(e.getStatus()));
		openClaimEnable(msr, "MSR");
		try {
			MSRFrame frame = window(MSRFrame.class);
			JTextField[] fields = new JTextField[3];
			onEdt(() -> {
				// The first three distinct text fields are taken in search order as track 1, track
				// 2 and surname.
				fields[0] = find(frame, JTextField.class);
				fields[1] = find(frame, JTextField.class, f -> f != fields[0]);
				fields[2] = find(frame, JTextField.class, f -> f != fields[0] && f != fields[1]);
				fields[0].setText("%B4111111111111111^DOE/JANE^2812101?");
				fields[1].setText(";4111111111111111=2812101?");
				fields[2].setText("DOE");
			});
			click(frame, "SEND DATA");
			// The data event status packs track lengths: track 1 is 36 bytes in the low byte and
			// track 2 is 26 in the next, 36 | 26 << 8 = 6692.
			assertEquals(36 | 26 << 8, next());
			assertArrayEquals("%B4111111111111111^DOE/JANE^2812101?".getBytes(), msr.getTrack1Data());
			assertArrayEquals(";4111111111111111=2812101?".getBytes(), msr.getTrack2Data());
			assertEquals("4111111111111111", msr.getAccountNumber());
			// Expiration "2812" and service code "101" are split from the digits after the account
			// number.
			assertEquals("2812", msr.getExpirationDate());
			assertEquals("101", msr.getServiceCode());
			assertEquals("DOE", msr.getSurname());

			onEdt(() -> fields[1].setText(""));
			click(frame, "SEND DATA");
			// With track 2 empty only the track 1 length 36 remains, and the account number is
			// still parsed from track 1.
			assertEquals(36, next());
			assertEquals("4111111111111111", msr.getAccountNumber());
		} finally {
			msr.close();
		}
	}
}
