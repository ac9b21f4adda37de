/*
 * Keeps the default tree label but swaps in an icon chosen by the exact class of each node value.
 * Subclasses register icons with addIcon, which loads them from the system class path.
 * getTreeCellRendererComponent then looks an icon up for every cell it paints, and a value whose
 * class has no registered icon keeps the default one.
 */
package com.norsarel.ui.tree;

import com.norsarel.util.Log;

import java.awt.Component;
import java.net.URL;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class AbstractTreeCellRenderer
    extends DefaultTreeCellRenderer
{
    private static final String copyright =
            "Copyright 2005 Sample Vendor." +
            " All rights reserved. Use of this software" +
            " governed by Software License Agreement.";

    public static final String versionID =
        "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

    // Icons keyed by the class of the tree node they are shown for.
    private transient HashMap icons = new HashMap();


    public Component getTreeCellRendererComponent(
                        JTree tree,
                        Object value,
                        boolean sel,
                        boolean expanded,
                        boolean leaf,
                        int row,
                        boolean hasFocus) {

        JLabel renderer = (JLabel) super.getTreeCellRendererComponent(
                tree, value, sel,
                expanded, leaf, row,
                hasFocus);

        // The lookup uses the exact runtime class, so a subclass of a registered class gets the
        // default icon; value must not be null.
        Icon icon = (Icon) icons.get(value.getClass());
        if (icon != null) {
            renderer.setIcon(icon);
        }

        return renderer;
    }


    protected final void addIcon(String iconName, Class clazz) {
        Log.println(getClass().getName() + ".createIcon() called.  iconName=" + iconName);

        // The name is resolved through the system class loader as a class-path resource, and a
        // missing resource fails at once with IllegalArgumentException.
        URL url = ClassLoader.getSystemResource(iconName);
        if (url == null) {
            throw new IllegalArgumentException("Unable to find resource:  " + iconName);
        }

        ImageIcon icon = new ImageIcon(url);
        if (icon == null) {
            throw new IllegalArgumentException("Missing icon resource:  " + iconName);
        }

        icons.put(clazz, icon);
    }


}
