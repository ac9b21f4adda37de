package com.norsarel.ui.tree;

/**
 * <p>SortableTreeNode.java</p>
 */
public interface SortableTreeNode
{
    /**
     * Notifies that this node has changed.
     */
    public void nodeChanged();
}
