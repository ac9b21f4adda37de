package com.norsarel.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Finds and drives Swing components as a person would, for the window tests. */
public final class SwingTestSupport {

	private SwingTestSupport() {
	}

	/** Waits up to ten seconds for the condition. */
	public static void await(Supplier<Boolean> condition) throws InterruptedException {
		// 200 tries of 50 ms give the ten seconds. The condition is checked once more afterwards,
		// so success on the last try still passes.
		for (int i = 0; i < 200 && !condition.get(); i++)
			Thread.sleep(50);
		if (!condition.get())
			throw new AssertionError("condition not reached");
	}

	@SuppressWarnings("unchecked")
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> match) {
		// Depth-first in component order, so the first match wins. The root itself is never
		// tested.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && match.test((T) c))
				return (T) c;
			if (c instanceof Container) {
				T found = find((Container) c, type, match);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public static <T extends Component> T find(Container root, Class<T> type) {
		return find(root, type, c -> true);
	}

	/** The showing window of this type, once there is one. */
	@SuppressWarnings("unchecked")
	public static <T extends Window> T window(Class<T> type) throws InterruptedException {
		// An array, because the lambda cannot assign a local. If several windows match, the last
		// showing one is kept.
		Object[] found = new Object[1];
		await(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found[0] = w;
			return found[0] != null;
		});
		return (T) found[0];
	}

	/** Clicks the button with this text, on the event thread, without waiting for it. */
	public static void click(Container root, String text) {
		AbstractButton button = find(root, AbstractButton.class, b -> text.equals(b.getText()));
		if (button == null)
			throw new AssertionError("no button " + text);
		// invokeLater, because a click that opens a modal dialog would otherwise block the caller
		// until the dialog closes.
		SwingUtilities.invokeLater(button::doClick);
	}

	public static void onEdt(Runnable action) throws Exception {
		// Blocks until the action has run. It must not be called from the event thread itself.
		SwingUtilities.invokeAndWait(action);
	}
}
