/*
 * Builds Swing popup menus from Environment keys of the form Menu.[description].index.attribute
 * and binds tree-node actions to them. createPopupMenu runs buildPopupMenu on one shared instance.
 * The header and trailer hooks are empty, and the entry step turns each configured index, from 0
 * upward, into a separator, an action item or a nested submenu. Each action receives the caller's
 * key/value pairs, and updatePopupMenu later pushes new pairs into an existing menu's actions
 * without rebuilding it.
 */
package com.norsarel.ui;

import com.norsarel.ui.tree.AbstractTreeNodeAction;
import com.norsarel.ui.tree.Pair;
import com.norsarel.util.Environment;
import com.norsarel.util.IFactory;
import com.norsarel.util.Log;
import com.norsarel.util.Loggable;
import com.norsarel.util.ObjectCreationException;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.MenuElement;

public class PopupMenuFactory
{
	private static final String copyright = "Copyright 2005 Example Vendor. All rights reserved."
			+ " Use of this software governed by Software License Agreement.";

	public static final String versionID = "$Revision$      $Date$";

	/**
	 * Action property key under which buildMenuItem stores the parameter list taken from a Menu
	 * value after its '|'.
	 */
	public static final String ATN_PARAMETER_LIST = "com.norsarel.ui.tree.AbstractTreeNode.Parameters";

	/**
	 * Loggable providing logging and error-reporting to this class
	 */
	protected transient Loggable loggable = Log.getLoggable("com.norsarel.ui.PopupMenuFactory");

	/**
	 * Shared instance used by the static entry points; its popupMenu field carries the built menu
	 * back to createPopupMenu.
	 */
	private static PopupMenuFactory instance = new PopupMenuFactory()
	{
	};

	private JPopupMenu popupMenu = null;

	private MessageFormat editorFormat = new MessageFormat("Editor.[{0}]");

	/**
	 * One configured entry, merged from all keys that share an index: a separator, an item with a
	 * handler, or a submenu naming another description.
	 */
	protected class MenuMetaData
	{
		public String		text		= null;
		public String		handler		= null;
		public String		menu		= null;
		public String		plist		= null;
		public boolean		separator	= false;
		/**
		 * A non-null map only marks the entry as a submenu; buildMenu reads that submenu's entries
		 * again.
		 */
		public Map<Integer, MenuMetaData>		menuItems	= null;
		
		public boolean isSeparator()
		{
			return separator;
		}
	}

	/**
	 * Key prefix for a description, e.g. "Node" gives "Menu.[Node]"; the closing bracket keeps
	 * keys for "NodeX" from matching.
	 */
	private MessageFormat menuFormat = new MessageFormat("Menu.[{0}]");

	/**
	 * Fills menuItems from every key under the prefix and returns the highest index seen, or -1
	 * when none match, so the callers' loops run zero times. Example: "Menu.[Node].2.Menu" =
	 * "Edit|a,b" splits into Menu, [Node], 2, Menu and gives entry 2 menu "Edit" and plist "a,b".
	 */
	private int readMenuItems(Map<Integer,MenuMetaData> menuItems, String description)
	{
		Object[] testArgs =
		{ description };
		String menukey = menuFormat.format(testArgs);

		Enumeration enumerator = Environment.instance().getKeys();

		int nMaxMenuIndex = -1;

		String[] parts = null;
		while (enumerator.hasMoreElements())
		{
			String key = (String) enumerator.nextElement();
			if (key.startsWith(menukey))
			{
				String value = Environment.instance().getString(key, "");

				parts = key.split("\\.");
				// Keys without an attribute segment are skipped, and a non-numeric index makes
				// parseInt throw out of the whole build.
				if (parts.length < 4)
					continue;

				int nIndex = Integer.parseInt(parts[2]);
				nMaxMenuIndex = Math.max(nIndex, nMaxMenuIndex);
				MenuMetaData mmd = (MenuMetaData) menuItems.get(nIndex);

				if (mmd == null)
				{
					mmd = new MenuMetaData();
					menuItems.put(nIndex, mmd);
				}

				// Attribute names match case-insensitively, and an unrecognised one still creates
				// an empty entry.
				if (parts[3].equalsIgnoreCase("Text"))
				{
					mmd.text = value;
				}
				else if (parts[3].equalsIgnoreCase("Handler"))
				{
					mmd.handler = value;
				}
				else if (parts[3].equalsIgnoreCase("Menu"))
				{
					String[] values = value.split("\\|");
					mmd.menu = values[0];
					if (values.length > 1)
						mmd.plist = values[1];

					mmd.menuItems = new HashMap<Integer,MenuMetaData>();
				}
				else if (parts[3].equalsIgnoreCase("Separator"))
				{
					mmd.separator = true;
				}
				Log.println(getClass().getName() + "buildPopupMenu().  value=" + value);
			}
		}
	
		return nMaxMenuIndex;
	}
	
	public static JPopupMenu createPopupMenu(Pair[] pairs, String description)
	{
		instance.buildPopupMenu(pairs, description);

		return instance.popupMenu;
	}

	/**
	 * Keeps the given menu and writes the new pairs into every action found under it.
	 */
	public static JPopupMenu updatePopupMenu(Pair[] pairs, JPopupMenu menu)
	{
		instance.popupMenu = menu;

		instance.setPairs(pairs, menu);

		return instance.popupMenu;
	}

	public void buildPopupMenu(Pair[] pairs, String description)
	{
		popupMenu = new JPopupMenu();

		buildMenuHeader(pairs, description);

		buildMenuEntries(pairs, description);

		buildMenuTrailer(pairs, description);
	}

	protected void buildMenuHeader(Pair[] pairs, String description)
	{
	}

	/**
	 * Indices with no entry are skipped, so 0, 1, 5 works. A separator wins over a handler, and a
	 * handler wins over Menu. Top-level items get an empty parameter list, while a submenu gets
	 * its own plist.
	 */
	protected void buildMenuEntries(Pair[] pairs, String description)
	{
		Map<Integer, MenuMetaData> menuItems = new HashMap<Integer,MenuMetaData>();
		int nMaxMenuIndex = readMenuItems(menuItems, description);
		for (int i = 0; i <= nMaxMenuIndex;i++)
		{
			MenuMetaData mmd = (MenuMetaData) menuItems.get(i);
			if (mmd != null)
			{
				if (mmd.isSeparator())
				{
					// Break up menu entries with separator bars...
					popupMenu.add(new JSeparator());
				}
				else
				{
					JMenuItem mi = null;
					if (mmd.handler != null)
						mi = buildMenuItem(pairs, mmd, "");
					else if (mmd.menuItems != null)
						mi = buildMenu(pairs, mmd, mmd.plist);
					
					if (mi != null)
						popupMenu.add(mi);
				}
			}
		}
	}

	protected void buildMenuTrailer(Pair[] pairs, String description)
	{
	}

	/**
	 * Placeholder action named after the handler; choosing it shows a "not implemented" error
	 * dialog.
	 */
	protected AbstractAction getDefaultAction(String actionName)
	{
		return new AbstractAction(actionName)
		{
			public void actionPerformed(ActionEvent e)
			{
				JOptionPane.showMessageDialog(null, "Operation not implemented yet!",
						"Not Implemented", JOptionPane.ERROR_MESSAGE);
			}
		};
	}

	/**
	 * Gets the handler's action from the Environment factory, labels it with the entry text and
	 * copies the pairs in as properties. On any failure, including a handler that is not an
	 * AbstractTreeNodeAction, it logs and returns the placeholder action, labelled with the
	 * handler name.
	 */
	protected JMenuItem buildMenuItem(Pair[] pairs, MenuMetaData mmd, String plist)
	{
		JMenuItem mi = null;

		try
		{
			// With no factory set this throws too, and the item falls back to the default action.
			IFactory factory = Environment.instance().getFactory();
			AbstractTreeNodeAction action = (AbstractTreeNodeAction) factory.getInstance(mmd.handler);

			action.putValue(Action.NAME, mmd.text);
			action.putValue(ATN_PARAMETER_LIST, plist);

			for (Pair pair : pairs)
			{
				action.putValue(pair.key, pair.value);
			}
			action.setPairs(pairs);

			mi = new JMenuItem(action);
		}
		catch (ObjectCreationException ex)
		{
			Log.logException(ex);
			mi = new JMenuItem(getDefaultAction(mmd.handler));
		}
		catch (Throwable t)
		{
			Log.logException(t);
			mi = new JMenuItem(getDefaultAction(mmd.handler));
		}

		return mi;
	}

	/**
	 * Builds a JMenu titled with the parent's text from the entries of parent.menu. Every nested
	 * item and submenu receives the plist passed in, not its own, and separator-only entries are
	 * left out here.
	 */
	protected JMenuItem buildMenu(Pair[] pairs, MenuMetaData parent, String plist)
	{
		// Load sub menu...
		Map<Integer,MenuMetaData> menuItems = new HashMap<Integer,MenuMetaData>();
		int nMaxMenuIndex = readMenuItems(menuItems, parent.menu);

		JMenu menu = new JMenu(parent.text);
		for (int i = 0; i <= nMaxMenuIndex;i++)
		{
			MenuMetaData mmd = (MenuMetaData) menuItems.get(i);
			if (mmd != null)
			{
				JMenuItem mi = null;
				if (mmd.handler != null)
					mi = buildMenuItem(pairs, mmd, plist);
				else if (mmd.menuItems != null)
					mi = buildMenu(pairs, mmd, plist);
				
				if (mi != null)
					menu.add(mi);
			}
		}

		return menu;
	}

	/**
	 * JMenu is tested before JMenuItem because it is a subclass. A JMenu's sub-element is its
	 * popup menu, which the JPopupMenu branch then descends.
	 */
	public void setPairs(Pair[] pairs, MenuElement menu)
	{
		MenuElement[] mes = menu.getSubElements();
		for (MenuElement me : mes)
		{
			if (me instanceof JMenu)
			{
				setPairs(pairs, me);
			}
			else if (me instanceof JPopupMenu)
			{
				setPairs(pairs, me);
			}
			else if (me instanceof JMenuItem)
			{
				JMenuItem mi = (JMenuItem) me;
				Action action = mi.getAction();

				if (action != null)
				{
					for (Pair pair : pairs)
					{
						action.putValue(pair.key, pair.value);
					}
				}
				else
				{
					Log.logWarning("Possible problem with menu system.  No action available for MenuItem:  "
							+ mi);
				}
			}
		}
	}

	/**
	 * Resolves the name through the system class loader and throws IllegalArgumentException when
	 * no such resource exists.
	 */
	private Icon createIcon(String name)
	{
		if (loggable.isDebug())
		{
			Log.println(this.getClass().getName() + ".createIcon() called.  name=" + name);
		}

		URL url = ClassLoader.getSystemResource(name);
		if (url == null)
		{
			throw new IllegalArgumentException("Unable to find resource:  " + name);
		}

		ImageIcon newIcon = new ImageIcon(url);
		if (newIcon == null)
		{
			throw new IllegalArgumentException("Missing icon resource:  " + name);
		}

		return newIcon;
	}

}
