/*
 * Adjusts the label the superclass renders for each tree row: an AbstractTreeNode may replace its
 * icon and supplies its description as the tooltip.
 */
package com.norsarel.ui.tree;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;

/**
 * Renders the nodes of a structured document: a node's own icon, when it has one, and its
 * description as the tooltip.
 */
public class StructuredTreeCellRenderer
    extends AbstractTreeCellRenderer
{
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
        String tip = null;
        if (value instanceof AbstractTreeNode) {
            AbstractTreeNode node = (AbstractTreeNode) value;
            // Without a node icon, the superclass's icon is kept.
            if (node.getIcon() != null) {
                renderer.setIcon(node.getIcon());
            }
            tip = node.getDescription();
        }
        // For any other value tip is still null here, which clears any tooltip the label held.
        renderer.setToolTipText(tip);
        return renderer;
    }
}
