/*
 * Appends the pieces of an XML document as styled text to a StructuredDocument, advancing a shared
 * insertion offset after each piece. The pieces arrive as callbacks for elements, attributes,
 * text, comments and processing instructions. A stack of styles picks the style: start calls push
 * one, matching end calls pop it, and text emitted between them uses the top. newLine starts a new
 * line number, and the first text emitted after it records a Position for that line, so per-line
 * positions build up as the text is written. endDocument records a closing position and hands the
 * document an array indexed by line number. A document must be set before any text is emitted.
 */
package com.norsarel.ui.tree.xml;

import com.norsarel.ui.LineNumber;
import com.norsarel.ui.tree.DocumentContentFactory;
import com.norsarel.ui.tree.StructuredDocument;
import com.norsarel.ui.tree.StructuredDocumentPosition;
import com.norsarel.util.Log;
import com.norsarel.util.Loggable;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * 
 * Renders the parts of an XML document as styled text into a given StructuredDocument.
 *
 */
public class XMLDocumentContentFactory implements DocumentContentFactory
{
	static public final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
	/**
	 * Gates the debug tracing in the callbacks below.
	 */
	private Loggable loggable = Log.getLoggable( "Loader.XML.ContentFactory" );

	//-----------------------------------------------------------
	// data

	private StructuredDocument doc = null;
	private StyleContext styles = null;

	/**
	 * Style used by the one-argument emit; newStyle and popStyle keep it equal to the top of
	 * styleStack, or to the normal style once the stack empties.
	 */
	private Style currentStyle;
	private Style def;
	private Style style;
	private Style tagStyle;
	private Style attributeStyle;
	private Style attributeValueStyle;
	private Style instructionStyle;
	private Style commentStyle;

	/**
	 * The styles copy these colours when createStyles runs, and the constructor runs it, so a
	 * setter changes the rendering only if createStyles is called again afterwards.
	 */
	private Color colorTag = Color.red;
	private Color colorAttribute = Color.pink;
	private Color colorInstruction = java.awt.Color.gray;
	private Color colorComment = java.awt.Color.green;

	private Stack<Style> styleStack = new Stack<Style>();
	/**
	 * Document offset where the next text is inserted; each emit advances it by the length of the
	 * text it wrote.
	 */
	private int offset = 0;
	private Position currentPosition;

	private int indent = 0;
	private int indentPerLevel = 4;

	/**
	 * Current line; newLine replaces it with a new object rather than changing it, so Nodes
	 * already recorded keep their own numbers.
	 */
	private LineNumber lineno  = new LineNumber( 0 );
	/**
	 * Highest line number reached by newLine, or -1 before the first call.
	 */
	private int        maxline      = -1;
	private char[]     blanks       = new char[256];


	/**
	 * Pairs a line number with the position of the first text written on that line.
	 */
	private class Node {
		public LineNumber lineNumber;
		public Position   position;
	}
	private List<Position> positions = new ArrayList<Position>(100);
	/**
	 * insertPosition uses add(index, node) to put each node at the slot equal to its line number,
	 * which the list accepts only while that number is no greater than its current size.
	 */
	private ArrayList<Node> lines    = new ArrayList<Node>(1001);
	private Position[] positionArray = null;

	/**
	 * Built once and cached: the array has one slot per line from 0 to the larger of maxline and
	 * the current line, each filled from lines, with a later node for the same line overwriting an
	 * earlier one and lines without a node left null. For example, maxline 3 gives four slots.
	 * Nodes recorded after the first call are not reflected.
	 */
	public Position[] positions()
	{
		if ( positionArray == null ) {
			positionArray = new Position[ Math.max( maxline, lineno.lineNumber ) + 1 ];
			for (Node node : lines) {
				positionArray[node.lineNumber.lineNumber] = node.position;
			}
		}
		return positionArray;
	}

	public XMLDocumentContentFactory()
	{
		this.styles = createStyles();

		for ( int ii = 0, max = blanks.length; ii < max; ii++ ) {
			blanks[ii] = ' ';
		}
	}

	public XMLDocumentContentFactory(final StructuredDocument doc)
	{
		this();
		this.doc = doc;
	}

	/**
	 * Builds a fresh StyleContext in which every styled kind derives from "normal" (SansSerif 10,
	 * left indent 10, 4 above and below) and overrides only its foreground, or for attribute
	 * values its size and italics; it also assigns the style fields used by emit.
	 */
	public StyleContext createStyles()
	{
		// Make some styles
		this.styles = new StyleContext();
		this.def = styles.getStyle( "default" );

		this.style = styles.addStyle( "normal", def );
		StyleConstants.setLeftIndent( style, 10 );
		StyleConstants.setFontFamily( style, "SansSerif" );
		StyleConstants.setFontSize( style, 10 );
		StyleConstants.setSpaceAbove( style, 4 );
		StyleConstants.setSpaceBelow( style, 4 );

		this.tagStyle = styles.addStyle( "tag", style );
		StyleConstants.setForeground( tagStyle, getTagColor() );

		this.attributeStyle = styles.addStyle( "attribute", style );
		StyleConstants.setForeground( attributeStyle, getAttributeColor() );

		this.instructionStyle = styles.addStyle( "instruction", style );
		StyleConstants.setForeground( instructionStyle, getInstructionColor() );

		this.commentStyle = styles.addStyle( "comment", style );
		StyleConstants.setForeground( commentStyle, getCommentColor() );

		// The larger size is set on attributeValueStyle alone, so the other styles derived from
		// the shared "normal" style keep its size.
		this.attributeValueStyle = styles.addStyle( "attributeValue", style );
		StyleConstants.setFontSize( attributeValueStyle, 18 );
		StyleConstants.setItalic( attributeValueStyle, true );

		return styles;
	}

	public Color getTagColor()
	{
		return colorTag;
	}

	public void setTagColor( final Color color )
	{
		this.colorTag = color;
	}

	public Color getAttributeColor()
	{
		return colorAttribute;
	}

	public void setAttributeColor( final Color color )
	{
		this.colorAttribute = color;
	}

	public Color getInstructionColor()
	{
		return colorInstruction;
	}

	public void setInstructionColor( final Color color )
	{
		this.colorInstruction = color;
	}

	public Color getCommentColor()
	{
		return colorComment;
	}

	public void setCommentColor( final Color color )
	{
		this.colorComment = color;
	}

	public StructuredDocument getDocument()
	{
		return this.doc;
	}

	public void setDocument( final StructuredDocument doc )
	{
		this.doc = doc;
	}

	public void setLineNumber( final LineNumber lineno )
	{
		this.lineno = lineno;
	}

	public LineNumber getLineNumber()
	{
		return lineno;
	}

	public LineNumber getLineNumber( final Position p )
	{
		// Expects at least one node recorded at or before the offset of p, since last is
		// dereferenced at the end.
		Node last = null;
		// Returns the line whose recorded start lies at or before the offset. This relies on
		// nodes being in increasing offset order, which holds because text is only ever appended
		// at this.offset.
		int nOffset = p.getOffset();

		for (Node node : lines) {
			if ( node.position.getOffset() > nOffset ) {
				break;
			}
			last = node;
		}

		return last.lineNumber;
	}

	public void setPosition( final int offset )
	{
		this.offset = offset;
	}

	public Position getPosition()
	{
		// Creates a position at the current offset only when no text has recorded one yet;
		// otherwise returns the last one recorded.
		if ( currentPosition == null ) {
			currentPosition = createPosition( this.offset );
		}
		return currentPosition;
	}

	public Position getPosition( final LineNumber lineno )
	{
		// Looks the line up by list index, which matches its number only while each line got its
		// node in order.
		Node node = lines.get( lineno.lineNumber );
		return node.position;
	}

	final
	public Position createPosition( final int offset )
	{
		StructuredDocumentPosition position = null;
		try {
			// The wrapper takes the current line number; on a bad offset the exception is logged
			// and null is returned.
			position = new StructuredDocumentPosition( doc.createPosition( offset ), getLineNumber() );
		}
		catch ( BadLocationException e ) {
			Log.logException( e );
		}
		return position;
	}

	final
	public Position createPosition( final LineNumber lineno )
	{
		Node node = lines.get( lineno.lineNumber );
		StructuredDocumentPosition position = null;
		try {
			// A new document position at the offset recorded for that line, tagged with the given
			// line rather than the node's own.
			position = new StructuredDocumentPosition( doc.createPosition( node.position.getOffset() ), lineno );
		}
		catch ( BadLocationException e ) {
			Log.logException( e );
		}
		return position;
	}

	public Iterator getPositions()
	{
		return positions.iterator();
	}

	public void startDocument()
	{
		// nothing specific
	}

	public void endDocument()
	{
		// for the last node
		insertPosition( this.offset );
		// positions() caches its array, so this call sizes it from the lines known at this point.
		doc.setPositions( positions() );
	}

	// set when a new line starts; the first text emitted on it records the line's position.
	private boolean bNeedsPosition = true;

	//--------------------------------------------------------------------------
	/**
	 * add a newline to the output
	 */
	public void newLine ()
	{
		int line = lineno.lineNumber;
		lineno = new LineNumber( ++line );
		maxline = line;
		bNeedsPosition = true;
	}

	public void insertPosition( final int offset )
	{
		// Called with the offset where the text begins, before emit advances past it; it also
		// updates currentPosition, which getPosition and getCurrentPosition return.
		currentPosition = createPosition( offset );
		positions.add( currentPosition );
		Node node      = new Node();
		node.lineNumber = lineno;
		node.position  = currentPosition;
		lines.add( lineno.lineNumber, node );
		bNeedsPosition  = false;
	}

	public void startElement( final String string )
	{
		if ( loggable.isDebug() ) {
			Log.println( getClass().getName() + ".startElement() was called.  offset=" + this.offset + ".  string=" + string );
		}
		// The tag style stays pushed until endElement, so characters emitted in between also use
		// it.
		newStyle( tagStyle );
		emit( string );
		if ( loggable.isDebug() ) {
			Log.println( getClass().getName() + ".startElement() ended.  currentPosition=" + currentPosition + ".  string=" + string );
		}
	}

	public void endElement( final String string )
	{
		if ( loggable.isDebug() ) {
			Log.println( getClass().getName() + ".endElement() was called.  string=" + string );
		}
		emit( string );
		popStyle();
	}

	public void characters( final String buf )
	{
		if ( loggable.isDebug() ) {
			Log.println( getClass().getName() + ".characters() was called.  buf=\"" + buf + "\"." );
		}
		emit( buf );
	}

	public void startComment( final String string )
	{
		if ( loggable.isDebug() ) {
			Log.println( getClass().getName() + ".startComment() was called.  string=\"" + string + "\"." );
		}
		newStyle( commentStyle );
		emit( string );
	}

	public void endComment( final String string )
	{
		if ( loggable.isDebug() ) {
			Log.println( getClass().getName() + ".endComment() was called.  string=\"" + string + "\"." );
		}
		emit( string );
		popStyle();
	}

	public void newAttribute( final String string )
	{
		if ( loggable.isDebug() ) {
			Log.println( getClass().getName() + ".startAttribute() was called.  string=\"" + string + "\"." );
		}
		// Pushed and popped around the name alone, so the enclosing style resumes right after it.
		newStyle( attributeStyle );
		emit( string );
		popStyle();
	}

	public void startAttributeValue()
	{
		if ( loggable.isDebug() ) {
			Log.println( getClass().getName() + ".startAttributeValue() was called." );
		}
		// Only pushes; endAttributeValue writes the value text and pops the style.
		newStyle( attributeValueStyle );
	}

	public void endAttributeValue( final String string )
	{
		if ( loggable.isDebug() ) {
			Log.println( getClass().getName() + ".endAttributeValue() was called.  string=\"" + string + "\"." );
		}
		emit( string );
		popStyle();
	}

	public void startProcessingInstruction( final String string )
	{
		if ( loggable.isDebug() ) {
			Log.println( getClass().getName() + ".startProcessingInstruction() was called.  string=\"" + string + "\"." );
		}
		newStyle( instructionStyle );
		emit( string );
	}

	public void endProcessingInstruction( final String string )
	{
		if ( loggable.isDebug() ) {
			Log.println( getClass().getName() + ".endProcessingInstruction() was called.  string=\"" + string + "\"." );
		}
		emit( string );
		popStyle();
	}

	private void newStyle( final Style newStyle )
	{
		this.currentStyle = newStyle;
		styleStack.push( newStyle );
	}

	private void popStyle()
	{
		// Each call needs a matching earlier push, since Stack.pop throws EmptyStackException on
		// an empty stack; when the last entry goes, text falls back to the normal style.
		styleStack.pop();
		if ( styleStack.empty() ) {
			currentStyle = style;
		}
		else {
			currentStyle = styleStack.peek();
		}
	}

	public void processingInstruction( final String data )
	{
		if ( loggable.isDebug() ) {
			Log.println( getClass().getName() + ".processingInstruction() was called ..." );
		}
		// Uses the instruction style directly without touching the stack, so currentStyle is
		// unchanged.
		emit( data, instructionStyle );
	}

	public Position getCurrentPosition()
	{
		return this.currentPosition;
	}

	private void emit( final String s, final Style theStyle )
	{
		try {
			// If insertString throws, the offset does not advance and no line position is
			// recorded; the exception is only logged.
			doc.insertString( this.offset, s, theStyle );
			// the first text of a new line records that line's position
			if ( bNeedsPosition ) {
				insertPosition( this.offset );
			}
			// Advancing after insertPosition keeps the recorded position at the start of the text:
			// writing "<a>" at offset 10 records 10 and moves the offset to 13.
			this.offset += s.length();
		}
		catch ( BadLocationException e ) {
			Log.logException( e );
		}
	}

	private void emit( final String s )
	{
		// Null text is ignored without recording a line position.
		if ( s == null ) {
			return;
		}
		try {
			doc.insertString( this.offset, s, currentStyle );
			// the first text of a new line records that line's position
			if ( bNeedsPosition ) {
				insertPosition( this.offset );
			}
			this.offset += s.length();
		}
		catch ( BadLocationException e ) {
			Log.logException( e );
		}
	}
}
