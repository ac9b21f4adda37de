/*
 * Uses NewElementDialog as a person would, both through its main method and as a dialog on its own
 * frame. The dialog is shown through invokeLater so the test thread stays free to find its window
 * and press buttons. Each press is awaited because click returns before the event thread handles
 * it. The helpers build XMLAttribute objects and flatten an element's attributes into name=value
 * strings in enumeration order, the order the assertions compare.
 */
package com.norsarel.ui.tree;

import static com.norsarel.ui.SwingTestSupport.await;
import static com.norsarel.ui.SwingTestSupport.click;
import static com.norsarel.ui.SwingTestSupport.find;
import static com.norsarel.ui.SwingTestSupport.onEdt;
import static com.norsarel.ui.SwingTestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norsarel.util.xml.XMLAttribute;
import com.norsarel.util.xml.XMLElement;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The element dialog, and the attribute dialog it opens, as a person uses them. */
public class NewElementDialogTest {

	private static XMLAttribute attribute(String name, String value) {
		XMLAttribute attribute = new XMLAttribute();
		attribute.setName(name);
		attribute.setValue(value);
		return attribute;
	}

	private static List<String> attributes(XMLElement element) {
		List<String> list = new ArrayList<String>();
		for (Enumeration<?> e = element.getAttributes(); e.hasMoreElements();) {
			XMLAttribute a = (XMLAttribute) e.nextElement();
			list.add(a.getName() + "=" + a.getValue());
		}
		return list;
	}

	@Test
	public void mainPrintsNoElementWhenCancelled() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured with autoflush, because main prints the element it received once the
		// dialog closes.
		System.setOut(new PrintStream(printed, true));
		Throwable[] thrown = new Throwable[1];
		// main runs on a thread of its own so the test can press Cancel while main waits on its
		// dialog; any throwable is kept for the check after join.
		Thread main = new Thread(() -> {
			try {
				NewElementDialog.main(new String[0]);
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		try {
			main.start();
			click(window(NewElementDialog.class), "Cancel");
			// Waits at most ten seconds for main to finish after Cancel.
			main.join(10000);
		} finally {
			System.setOut(out);
		}
		assertNull(thrown[0]);
		// Cancelling leaves no element, which main is expected to print as element = null.
		assertTrue(printed.toString(), printed.toString().contains("element = null"));
	}

	@Test
	public void editingKeepsEachAttributeOnceAddsNewOnesAndCancelReturnsNothing() throws Exception {
		NewElementDialog dialog = new NewElementDialog(new JFrame(), true);
		// Three attributes are loaded first. After editing, each must still appear exactly once
		// and in this order, with the new attribute added at the end.
		XMLElement element = new XMLElement("2");
		element.addAttribute(attribute("name", "Lane 2"));
		element.addAttribute(attribute("description", "Express"));
		element.addAttribute(attribute("open", "yes"));
		onEdt(() -> dialog.setElement(element));

		// setVisible is called through invokeLater so the test thread can go on to press the
		// dialog's buttons.
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		click(window(NewElementDialog.class), "Add");
		NewAttributeDialog attributeDialog = window(NewAttributeDialog.class);
		// Picks the attribute dialog's text field that is not inside a combo box, skipping the
		// combo box's own editor field.
		onEdt(() -> find(attributeDialog, JTextField.class, f -> !(f.getParent() instanceof javax.swing.JComboBox)).setText("12"));
		click(attributeDialog, "Create");
		JTable table = find(dialog, JTable.class);
		// Once a second row shows, its second cell is edited to 14. That edit, not the 12 typed in
		// the attribute dialog, is expected in the result as Type=14.
		await(() -> table.getRowCount() == 2);
		onEdt(() -> {
			table.editCellAt(1, 1);
			((JTextField) table.getEditorComponent()).setText("14");
		});
		click(dialog, "Create");
		await(() -> !dialog.isShowing());

		assertEquals("2", dialog.getElement().getName());
		assertEquals(List.of("name=Lane 2", "description=Express", "open=yes", "Type=14"), attributes(dialog.getElement()));

		// Shown again and cancelled, the same dialog is expected to give null and drop the element
		// from the earlier Create.
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		click(window(NewElementDialog.class), "Cancel");
		await(() -> !dialog.isShowing());
		assertNull(dialog.getElement());
	}
}
