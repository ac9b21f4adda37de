/*
 * Checks that PopupMenuFactory builds the LogViewer popup from the settings file even when no
 * object factory is set. The test expects seven items, the first labelled with its action class
 * name and carrying no BaseLogAction.
 */
package com.norsarel.ui.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norsarel.ui.PopupMenuFactory;
import com.norsarel.ui.tree.Pair;
import com.norsarel.util.Environment;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;

/** A program that registers no object factory still gets its popup, of "not implemented" items. */
public class PopupMenuFactoryTest {

	@Test
	public void withoutAnObjectFactoryEveryItemIsNotImplemented() {
		Environment.setEnvironmentFileName("LogViewer.properties");

		JPopupMenu menu = PopupMenuFactory.createPopupMenu(new Pair[0], "LogViewer");

		assertEquals(7, menu.getComponentCount());
		JMenuItem open = (JMenuItem) menu.getComponent(0);
		assertEquals("com.norsarel.ui.log.OpenLogAction", open.getText());
		assertFalse(open.getAction() instanceof BaseLogAction);
	}
}
