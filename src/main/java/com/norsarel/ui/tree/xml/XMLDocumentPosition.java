/*
 * Pairs a Swing Position with a LineNumber, delegating the offset to the wrapped position and
 * returning the line unchanged.
 */
package com.norsarel.ui.tree.xml;

import com.norsarel.ui.LineNumber;

import javax.swing.text.Position;

/**
 * 
 * XMLDocumentPosition
 * Enhances a basic {@link Position} by adding the line number.
 *
 */
public class XMLDocumentPosition implements Position
{
	private Position   pos = null;
	private LineNumber lineno;

	//-----------------------------------------------------------------------------------------
	public XMLDocumentPosition( final Position pos, final LineNumber lineno )
	{
		this.pos = pos;
		this.lineno = lineno;
	}

	public int getOffset()
	{
		return pos.getOffset();
	}

	public LineNumber getLineNumber()
	{
		return lineno;
	}

	public String toString()
	{
		// Joins the wrapped position's own text with the line number.
		return new StringBuilder( 100 )
			.append( pos.toString() )
			.append( ".  lineno=" ).append( lineno )
			.toString();
	}
}
