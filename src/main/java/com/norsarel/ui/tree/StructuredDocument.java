package com.norsarel.ui.tree;

import com.norsarel.ui.tree.xml.XMLDocumentContentFactory;

import javax.swing.text.Document;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This interface defines a specialized document that as a model
 * has a tree structure.
 */
public interface StructuredDocument
        extends Document
{
    /**
     * Returns the document content factory used by this document.
     * 
     * @return documentContentFactory
     */
    public XMLDocumentContentFactory getDocumentContentFactory();
    
    /**
     * This method returns an array of positions in this document.
     * 
     * @return an array of positions
     */
    public Position[] getPositions();
    /**
     * Stores the position array that getPositions returns.
     */
    public void setPositions(Position[] positions);
    
    /**
     * An element tree provides an organization of the elements (and attributes)
     * in this document.
     * 
     * @return the root of the element tree
     */
    public DefaultMutableTreeNode getElementTree();
    /**
     * Replaces the root of the element tree that getElementTree returns.
     */
    public void setElementTree(DefaultMutableTreeNode tree);
    
    /**
     * Finds the specified string in the document.
     * 
     * @param findText the text to find
     * @return the result of the find
     */
    public int find(String findText);
}
