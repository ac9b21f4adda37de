package com.norsarel.ui.tree.text;

import com.norsarel.ui.LineNumber;
import com.norsarel.ui.tree.StructuredDocumentTreeNode;

import javax.swing.text.Position;

/**
 * TextTreeNode is a tree node with a text string
 */
@SuppressWarnings("serial")
public class TextTreeNode extends StructuredDocumentTreeNode {
    /** start position */
    protected Position position = null;

    /** start line */
    protected LineNumber startLine = new LineNumber(0);

    /** end line */
    protected LineNumber endLine   = new LineNumber(0);

    /** text for the text tree node */
    protected String text = ""; //$NON-NLS-1$

    /**
     * setStartLine sets start line for element
     *
     *@param  startLine LineNumber
     */
    public void setStartLine(LineNumber startLine) {
        this.startLine = startLine;
    }

    /**
     * getStartLine gets start line for element
     *
     *@return startLine LineNumber
     */
    public LineNumber getStartLine() {
        return this.startLine;
    }

    /**
     * setEndLine sets end line for element
     *
     *@param  endLine LineNumber
     */
    public void setEndLine(LineNumber endLine) {
        this.endLine = endLine;
    }

    /**
     * getEndLine gets end line for element
     *
     *@return endLine  LineNumber
     */
    public LineNumber getEndLine() {
        return this.endLine;
    }

    /**
     * setDescription sets the description for AbstractTreeNode
     *
     *@param  String description is description
     */
    @Override
    public void setDescription(String description) {
        super.setDescription(description);
    }

    /**
     * setName sets the name for AbstractTreeNode
     *
     *@param name is name
     */
    @Override
    public void setName(String name) {
        super.setName(name);
    }

    /** Default Constructor*/
    public TextTreeNode() {
        // Both the name and the description start as "text".
        super("text", "text"); //$NON-NLS-1$
    }

    /**
     * toString to display for JTree Rendered
     *
     *@return String
     */
    @Override
    public String toString() {
        Object obj = this.getUserObject();

        // A non-null user object fully replaces the line and position details in the displayed
        // text.
        if (obj != null) {
            return obj.toString();
        }

        StringBuilder buffer = new StringBuilder();
        String desc = this.getDescription();

        // The description must not be null here, or this call throws NullPointerException.
        if (desc.isEmpty() ) {
            buffer.append(this.getName());
        } else {
            buffer.append(desc);
        }

        buffer.append("  start line=").append(this.startLine).append("  end line=")
            .append(this.endLine).append("  startPosition=")
            .append(this.startPosition).append("  endPosition=")
            .append(this.endPosition);

        return buffer.toString();
    }

    /**
     * toXML gets the text of this node
     *
     * @return text of this node
     */
    public String toXML() {
        // Returns the raw text field, which starts out empty and is not set by any code in this
        // class.
        return this.text;
    }
}
