package com.norsarel.ui.tree;

import com.norsarel.ui.tree.xml.XMLDocumentContentFactory;
import com.norsarel.util.Log;
import com.norsarel.util.StringSearch;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * StructuredDocumentImpl is the default implementation for
 * all StructuredDocument objects.
 * 
 */
public class StructuredDocumentImpl extends DefaultStyledDocument implements StructuredDocument {

	private XMLDocumentContentFactory dcf = null;
	private DefaultMutableTreeNode root = null;
	private Position[] positions = null;
	private StringSearch textSearch = null;

	/**
	 * @see com.norsarel.ui.tree.StructuredDocument#getDocumentContentFactory()
	 */
	public XMLDocumentContentFactory getDocumentContentFactory() {
		return dcf;
	}

	/**
	 * @param dcf the XMLDocumentContentFactory to set
	 */
	public void setDocumentContentFactory( XMLDocumentContentFactory dcf ) {
		this.dcf = dcf;
	}

	/**
	 * @see com.norsarel.ui.tree.StructuredDocument#getPositions()
	 */
	public Position[] getPositions() {
		return positions;
	}

	/**
	 * @see com.norsarel.ui.tree.StructuredDocument#setPositions(javax.swing.text.Position[])
	 */
	public void setPositions( Position[] positions ) {
		this.positions = positions;
	}

	/**
	 * @return returns the DefaultMutableTreeNode root
	 */
	public DefaultMutableTreeNode getElementTree() {
		return root;
	}
	/**
	 * @param root the DefaultMutableTreeNode to set
	 */
	public void setElementTree( DefaultMutableTreeNode root ) {
		this.root = root;
	}

	/* (non-Javadoc)
	 * @see com.norsarel.ui.tree.StructuredDocument#find(java.lang.String)
	 */
	public int find( String target ) {

		// The offset of the first match, or -1 when there is none.
		int index = -1;
		int nleft = getLength();
		Segment text = new Segment();
		int offs = 0;
		// Partial return is off, so getText hands back the whole remaining text in one segment,
		// copying it when the document's internal gap would split it.
		text.setPartialReturn(false);
		while (nleft > 0 && index == -1) {
			try {
				getText(offs, nleft, text);
				textSearch = new StringSearch();
				// Searches this piece only; the segment's array may hold more than the piece.
				int found = textSearch.find( text.toString(), target );
				if ( found != -1 )
					index = offs + found;
				nleft -= text.count;
				offs += text.count;
			}
			catch( BadLocationException ex ) {
				Log.logException( ex );
			}
		}
		return index;
	}
}
