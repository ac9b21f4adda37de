/*
 * Hosts one LogViewer in a frame for the whole class and drives it through its right-click popup,
 * as a user would. Setup points the registry value that names the Log file at a temporary pos.log,
 * so lines written through Log end up in the file the viewer opens. The helpers run in a fixed
 * order: showLog loads the file, popup right-clicks a line and picks an item, and dialog and
 * answer fill in and confirm the dialog that item opens. Events from the viewer's log listener are
 * gathered in a queue that a test reads with a timed poll.
 */
package com.norsarel.ui.log;

import static com.norsarel.ui.SwingTestSupport.await;
import static com.norsarel.ui.SwingTestSupport.click;
import static com.norsarel.ui.SwingTestSupport.find;
import static com.norsarel.ui.SwingTestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norsarel.log.LogEvent;
import com.norsarel.util.Environment;
import com.norsarel.util.Log;
import com.norsarel.util.ObjectFactoryImpl;
import com.norsarel.util.Registry;
import com.norsarel.util.xml.SAXLoader;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The log viewer as examples/LogViewerHost hosts it, on the log that Log writes. */
public class LogViewerTest {

	private static File dir;
	private static File log;
	private static LogViewer viewer;
	/**
	 * The viewer's listener adds events here, and the test thread takes them with a timed poll so
	 * it never waits forever.
	 */
	private static final BlockingQueue<LogEvent> events = new LinkedBlockingQueue<LogEvent>();

	@BeforeClass
	public static void hostTheViewer() throws Exception {
		dir = Files.createTempDirectory("logviewer").toFile();
		log = new File(dir, "pos.log");
		// This property names the file that holds registry values, which keeps the value put below
		// inside this test's folder.
		System.setProperty("statemj.registry", new File(dir, "registry.txt").getPath());
		// DcapFile under this key names the Log file, as LogNativeBackendTest also checks, so Log
		// output goes to pos.log.
		new Registry().put("Software\\NCR\\SCOT\\CurrentVersion\\PosHook", "DcapFile", log.getPath());
		Environment.setEnvironmentFileName("LogViewer.properties");
		// A factory is needed for working popup items; without one every item is left
		// unimplemented, as PopupMenuFactoryTest shows.
		Environment.instance().setFactory(new ObjectFactoryImpl());
		// The viewer and its frame are created on the event thread.
		onEdt(() -> {
			viewer = new LogViewer();
			viewer.addLogListener(events::add);
			JFrame frame = new JFrame("Log Viewer");
			frame.getContentPane().add(new JScrollPane(viewer));
			frame.setSize(700, 400);
			frame.setVisible(true);
		});
	}

	private static void showLog() throws Exception {
		onEdt(() -> {
			try {
				// A failure is rethrown unchecked because the Runnable given to onEdt cannot throw
				// checked exceptions.
				viewer.setLog(log.toURI().toURL());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Right-clicks the first line holding the text and chooses the popup item. */
	private static void popup(String lineText, String item) throws Exception {
		onEdt(() -> {
			try {
				// Searches the whole document, and modelToView gives the box of the first
				// character found. Clicking two pixels inside that box lands on the line. If the
				// text is absent the offset is -1, modelToView fails, and the failure is rethrown
				// below.
				int offset = viewer.getDocument().getText(0, viewer.getDocument().getLength()).indexOf(lineText);
				Rectangle r = viewer.modelToView(offset);
				// This is a synthetic right-click with the popup-trigger flag set, dispatched
				// straight to the viewer, so no real mouse is involved.
				viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
						InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// The viewer keeps its popup in the menu field, which may still be null until the click
		// has been handled.
		await(() -> viewer.menu != null && viewer.menu.isShowing());
		JPopupMenu menu = viewer.menu;
		click(menu, item);
		// Both the queued doClick and this call run on the event thread in queue order, so the
		// item's action runs before the menu is hidden.
		onEdt(() -> menu.setVisible(false));
	}

	private static JDialog dialog() throws Exception {
		JDialog[] dialog = new JDialog[1];
		// Keeps the last showing JDialog in Window.getWindows order, because only one is expected
		// at a time.
		await(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					dialog[0] = (JDialog) w;
			return dialog[0] != null;
		});
		return dialog[0];
	}

	private static void answer(String text) throws Exception {
		JDialog dialog = dialog();
		// Fills in the first text field found in the dialog.
		onEdt(() -> find(dialog, JTextField.class).setText(text));
		click(dialog, "OK");
	}

	@Test
	public void goToSourceOnAnXmlErrorGivesTheFileAndLine() throws Exception {
		File bad = new File(dir, "lanes.xml");
		Files.write(bad.toPath(), "<store>\n  <lane number=\"1\">\n</store>\n".getBytes());
		SAXLoader loader = new SAXLoader() {
			protected String getApplicationName() {
				return "LogViewerTest";
			}
		};
		try {
			loader.load(bad.toURI().toURL());
			fail("the bad file loaded");
		} catch (SAXLoader.SAXLoadException expected) {
		}
		showLog();

		popup("ERROR:", "Go to source");
		LogEvent event = events.poll(5, TimeUnit.SECONDS);
		assertEquals(bad.toURI().toURL().toString(), event.getURL());
		assertEquals(3, event.getLine());
	}

	@Test
	public void findGotoLineAndClose() throws Exception {
		// These lines go to pos.log through Log; till appears on the second and third of them.
		Log.println("first line of the test");
		Log.println("the till opened");
		Log.println("the till closed");
		showLog();

		popup("first line of the test", "Find...");
		// The first Find selects the first till, and a second Find on the same text moves past it.
		answer("till");
		await(() -> "till".equals(viewer.getSelectedText()));
		int first = viewer.getSelectionStart();
		popup("first line of the test", "Find...");
		answer("till");
		await(() -> viewer.getSelectionStart() > first);
		// Four characters before the selection start gives the string "the till cl", which places
		// the second match on the closed line.
		assertTrue(viewer.getDocument().getText(viewer.getSelectionStart() - 4, 11).equals("the till cl"));

		popup("first line of the test", "Go to line...");
		answer("2");
		await(() -> viewer.getSelectedText() != null && viewer.getSelectedText().equals(
				viewer.getText().split("\n")[1].trim()));

		// Once Close has emptied the document there is no line to aim at, so the next right-click
		// goes to whatever component is deepest at the top middle of the viewport.
		popup("first line of the test", "Close");
		assertEquals(0, viewer.getDocument().getLength());

		onEdt(() -> {
			JViewport view = (JViewport) viewer.getParent();
			Component under = SwingUtilities.getDeepestComponentAt(view, view.getWidth() / 2, 10);
			under.dispatchEvent(new MouseEvent(under, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, view.getWidth() / 2, 10, 1, true, MouseEvent.BUTTON3));
		});
		await(() -> viewer.menu != null && viewer.menu.isShowing());
		JPopupMenu menu = viewer.menu;
		// Open... shows a file chooser in a dialog; choosing pos.log and approving it loads the
		// same log again.
		click(menu, "Open...");
		onEdt(() -> menu.setVisible(false));
		JDialog chooser = dialog();
		onEdt(() -> {
			find(chooser, JFileChooser.class).setSelectedFile(log);
			find(chooser, JFileChooser.class).approveSelection();
		});
		await(() -> viewer.getText().contains("the till closed"));
	}
}
