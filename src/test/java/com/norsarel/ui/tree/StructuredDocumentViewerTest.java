/*
 * Drives the structured document viewer end to end: a class setup writes a small XML file into a
 * temporary directory, starts the frame through its main method on that file, finds the viewer and
 * its tree, and waits for a current data model. Every test shares that static frame, viewer and
 * tree, so a test that edits the open project's text leaves its change for the ones after it.
 * Helpers find tree nodes by name, send synthetic mouse clicks on the event thread and poll
 * windows for a showing popup menu. The remaining tests build their own data models and wait on
 * listener callbacks through blocking queues.
 */
package com.norsarel.ui.tree;

import static com.norsarel.ui.SwingTestSupport.await;
import static com.norsarel.ui.SwingTestSupport.click;
import static com.norsarel.ui.SwingTestSupport.find;
import static com.norsarel.ui.SwingTestSupport.onEdt;
import static com.norsarel.ui.SwingTestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norsarel.ui.TextEditor;
import com.norsarel.ui.tree.xml.XMLTreeNode;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/** The viewer as StructuredDocumentFrame starts it, on a small XML project file. */
public class StructuredDocumentViewerTest {

	/**
	 * The printer element sits inside the first lane, while the second lane is self-closing and is
	 * the last child before the closing store tag, which is where the new-element test expects its
	 * insertion.
	 */
	private static final String STORE = "<?xml version=\"1.0\"?>\n"
			+ "<store name=\"Main Street\">\n"
			+ "  <lane number=\"1\">\n"
			+ "    <printer model=\"4610\"/>\n"
			+ "  </lane>\n"
			+ "  <lane number=\"2\"/>\n"
			+ "</store>\n";

	/**
	 * Each of these is set once by openTheProject and read by every test.
	 */
	private static File dir;
	private static Frame frame;
	private static StructuredDocumentViewer viewer;
	private static JTree tree;

	/**
	 * Files.write creates or truncates the file, so reusing a name replaces the earlier content;
	 * the bytes use the platform default charset.
	 */
	private static File file(String name, String text) throws Exception {
		File file = new File(dir, name);
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	/**
	 * The await keeps tests from starting while the viewer still has no data model after main has
	 * returned.
	 */
	@BeforeClass
	public static void openTheProject() throws Exception {
		dir = Files.createTempDirectory("viewer").toFile();
		StructuredDocumentFrame.main(new String[] { file("store.xml", STORE).getPath() });
		frame = window(StructuredDocumentFrame.class);
		viewer = find(frame, StructuredDocumentViewer.class);
		tree = viewer.getTree();
		await(() -> viewer.getCurrentDataModel() != null);
	}

	/**
	 * A tabbed pane shows only its selected tab's component, so the showing TextEditor is the one
	 * belonging to the current project.
	 */
	private static TextEditor editor() {
		return find(find(viewer, JTabbedPane.class), TextEditor.class, e -> e.isShowing());
	}

	/**
	 * Walks the model in preorder and returns the first XMLTreeNode with that name, or null; for
	 * example, "lane" yields the first lane, numbered 1.
	 */
	private static XMLTreeNode node(String name) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) viewer.getTreeModel().getRoot();
		for (java.util.Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();) {
			Object node = e.nextElement();
			if (node instanceof XMLTreeNode && ((XMLTreeNode) node).getName().equals(name))
				return (XMLTreeNode) node;
		}
		return null;
	}

	/**
	 * scrollPathToVisible expands the ancestors first, because getPathBounds gives null for a path
	 * that is not visible. The click lands 5 pixels inside the row's top-left corner, and its
	 * popup-trigger flag is false, so a right click is only seen by code that checks the button.
	 */
	private static void clickNode(DefaultMutableTreeNode node, boolean right) throws Exception {
		onEdt(() -> {
			TreePath path = new TreePath(node.getPath());
			tree.scrollPathToVisible(path);
			Rectangle r = tree.getPathBounds(path);
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
					right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, 1,
					false, right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
		});
	}

	/**
	 * Polls until some popup menu is showing, then clicks the item with that text.
	 */
	private static void chooseFromPopup(String item) throws Exception {
		// A one-element array, because the lambda cannot assign a local variable.
		JPopupMenu[] popup = new JPopupMenu[1];
		await(() -> {
			// A popup that does not fit inside the frame gets its own heavyweight window, so every
			// showing window is searched. The last showing menu found is the one kept.
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				JPopupMenu menu = w.isShowing() ? find(w, JPopupMenu.class) : null;
				if (menu != null && menu.isShowing())
					popup[0] = menu;
			}
			// Falls back to a lightweight popup drawn inside the frame itself.
			popup[0] = popup[0] != null ? popup[0] : find(frame, JPopupMenu.class, JPopupMenu::isShowing);
			return popup[0] != null;
		});
		click(popup[0], item);
	}

	@Test
	public void showsTheElementTreeAndTheText() throws Exception {
		assertTrue(editor().getText().startsWith("<?xml version=\"1.0\"?>\n<store"));
		XMLTreeNode store = node("store");
		assertNotNull(store);
		assertEquals(2, store.getChildCount());
		assertEquals("lane", ((XMLTreeNode) store.getChildAt(0)).getName());
		assertEquals("lane", ((XMLTreeNode) store.getChildAt(1)).getName());
		assertSame(store.getChildAt(0), node("printer").getParent());
		assertEquals(2, viewer.positionToLine(viewer.getCurrentDataModel().getDocument().getPositions()[2].getOffset()));
	}

	/**
	 * A left click on the printer should produce exactly one highlight, and select that element's
	 * whole line with its indentation but without the line end.
	 */
	@Test
	public void clickingAnElementHighlightsItsLines() throws Exception {
		clickNode(node("printer"), false);

		TextEditor editor = editor();
		await(() -> editor.getHighlighter().getHighlights().length == 1);
		assertEquals("    <printer model=\"4610\"/>", editor.getSelectedText());
	}

	@Test
	public void newElementGoesIntoTheTextAndTheTree() throws Exception {
		// The lane is held before the edit so the same node object can be checked afterwards;
		// node("lane") would return the first lane.
		XMLTreeNode lane = (XMLTreeNode) node("store").getChildAt(1);
		clickNode(lane, true);
		chooseFromPopup("New Element");
		NewElementDialog dialog = window(NewElementDialog.class);
		onEdt(() -> find(dialog, JTextField.class).setText("scale"));
		click(dialog, "Create");

		await(() -> editor().getText().contains("<1 name=\"scale\"/>"));
		await(() -> lane.getChildCount() == 1);
		assertEquals("1", ((XMLTreeNode) lane.getChildAt(0)).getName());
		// The assertions pin the current output: the typed text becomes a name attribute on a tag
		// "1", written on its own line after the self-closing lane with a CRLF ending, and the
		// tree shows it as that lane's child.
		assertTrue(editor().getText().endsWith("<lane number=\"2\"/>\n<1 name=\"scale\"/>\r\n</store>\n"));
	}

	/**
	 * The markup "<!x>" is not valid XML, so loading must end in the error callback. The poll
	 * returns null after ten seconds, so a missing event fails the assertion instead of hanging
	 * the test.
	 */
	@Test
	public void aFileWithAParseErrorReachesTheListenersError() throws Exception {
		StructuredDocumentDataModel project = new StructuredDocumentDataModel(file("bad.xml", "<store>\n<!x>\n</store>\n"), 1);
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		project.addTreeDataModelChangeEventListener(new TreeDataModelChangeAdapter() {
			public void error(TreeDataModelChangeEvent evt) {
				events.add("error");
			}
		});
		project.load(null);
		assertEquals("error", events.poll(10, TimeUnit.SECONDS));
	}

	/**
	 * The second project is loaded until ready before addProject, so adding it only has to
	 * register and display it. Afterwards it becomes current, sits in tab and slot index 1, and is
	 * dropped again so the shared viewer ends with only the first project.
	 */
	@Test
	public void aSecondProjectIsSelectedListedFoundAndRemoved() throws Exception {
		StructuredDocumentDataModel first = viewer.getCurrentDataModel();
		StructuredDocumentDataModel second = new StructuredDocumentDataModel(file("till.xml", "<till>\n  <drawer/>\n</till>\n"), 2);
		BlockingQueue<String> ready = new LinkedBlockingQueue<String>();
		second.addTreeDataModelChangeEventListener(new TreeDataModelChangeAdapter() {
			public void ready(TreeDataModelChangeEvent evt) {
				ready.add("ready");
			}
		});
		second.load(null);
		assertEquals("ready", ready.poll(10, TimeUnit.SECONDS));

		onEdt(() -> viewer.addProject(second));
		assertSame(second, viewer.getCurrentDataModel());
		assertEquals(1, find(viewer, JTabbedPane.class).getSelectedIndex());
		assertEquals(2, viewer.getProjects().length);
		assertSame(second, viewer.getProjects()[1]);
		// "<till>\n" takes offsets 0 to 6 and two spaces take 7 and 8, so "<" is at 9 and "drawer"
		// starts at 10; a text that is absent gives -1.
		assertEquals(10, second.getDocument().find("drawer"));
		assertEquals(-1, second.getDocument().find("scale"));

		// Selecting the root of the second element tree makes it the selected project.
		onEdt(() -> tree.setSelectionPath(new TreePath(second.getElementTree().getPath())));
		assertSame(second, viewer.getSelectedProject());

		onEdt(() -> viewer.removeProject(second));
		assertEquals(1, find(viewer, JTabbedPane.class).getTabCount());
		assertSame(first, viewer.getCurrentDataModel());
		assertTrue(editor().getText().contains("<store"));
	}

	/**
	 * One listener is shared by both models, so the two ready events may arrive in either order.
	 */
	@Test
	public void anAttributeOnTheNextLineAndAFileWithoutALineEndLoad() throws Exception {
		StructuredDocumentDataModel till = new StructuredDocumentDataModel(file("drawer.xml", "<till>\n  <drawer\n    number=\"1\"/>\n</till>\n"), 4);
		StructuredDocumentDataModel scale = new StructuredDocumentDataModel(file("scale.xml", "<scale/>"), 5);
		BlockingQueue<String> ready = new LinkedBlockingQueue<String>();
		TreeDataModelChangeAdapter listener = new TreeDataModelChangeAdapter() {
			public void ready(TreeDataModelChangeEvent evt) {
				ready.add("ready");
			}
		};
		till.addTreeDataModelChangeEventListener(listener);
		scale.addTreeDataModelChangeEventListener(listener);
		till.load(null);
		scale.load(null);
		assertEquals("ready", ready.poll(10, TimeUnit.SECONDS));
		assertEquals("ready", ready.poll(10, TimeUnit.SECONDS));

		// The element tree's root sits above the till element, so drawer is two levels down even
		// though its attribute is on the next line.
		assertEquals("drawer", ((XMLTreeNode) till.getElementTree().getChildAt(0).getChildAt(0)).getName());
		assertEquals(0, scale.getDocument().getPositions()[0].getOffset());
	}

	/**
	 * The document is filled by TextDocumentFactory directly rather than by load.
	 */
	@Test
	public void aTextFileLoadsWithAPositionForEveryLine() throws Exception {
		File notes = file("notes.txt", "first\nsecond\nthird\n");
		StructuredDocumentDataModel model = new StructuredDocumentDataModel(notes, 3);
		BlockingQueue<String> ready = new LinkedBlockingQueue<String>();
		model.addTreeDataModelChangeEventListener(new TreeDataModelChangeAdapter() {
			public void ready(TreeDataModelChangeEvent evt) {
				ready.add("ready");
			}
		});
		com.norsarel.ui.tree.text.TextDocumentFactory.loadDocument(model.getDocument(), notes, model);
		assertEquals("ready", ready.poll(10, TimeUnit.SECONDS));

		javax.swing.text.Position[] positions = model.getDocument().getPositions();
		String text = model.getDocument().getText(0, model.getDocument().getLength());
		assertEquals(text.indexOf("second"), positions[1].getOffset());
		assertEquals(text.indexOf("third"), positions[2].getOffset());
		assertEquals(text.length(), positions[positions.length - 1].getOffset());
	}
}
