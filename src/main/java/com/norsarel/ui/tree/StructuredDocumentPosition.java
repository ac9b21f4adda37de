/*
 * Wraps a Swing text position together with a line number; the offset is read from the wrapped
 * position on each call, while the line number stays as given to the constructor.
 */
package com.norsarel.ui.tree;

import com.norsarel.ui.LineNumber;

import javax.swing.text.Position;

/**
 * StructuredDocumentPosition...
 * 
 */
public class StructuredDocumentPosition implements Position {

	private Position pos = null;
	private LineNumber lineno;

	/**
	 * Constructor for StructuredDocumentPosition.
	 */
	public StructuredDocumentPosition( Position pos, LineNumber lineno ) {
		this.pos = pos;
		this.lineno = lineno;
	}

	/**
	 * @see javax.swing.text.Position#getOffset()
	 */
	public int getOffset() {
		// Delegates each time, so a null wrapped position throws NullPointerException here.
		return pos.getOffset();
	}

	/**
	 * Returns the lineno.
	 * @return LineNumber
	 */
	public LineNumber getLineNumber() {
		return lineno;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Prints the wrapped position followed by the line number, for log output.
		return new StringBuilder( 100 ).append( pos.toString() ).append( ".  lineno=" ).append( lineno ).toString();
	}

}
