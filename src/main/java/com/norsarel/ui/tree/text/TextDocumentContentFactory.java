package com.norsarel.ui.tree.text;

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

/** Factory for creating and assembling the content of a structured document. */
public class TextDocumentContentFactory implements DocumentContentFactory {
	/** Revision number and date as assigned by the RCS software. */
	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

	/** The logger object for this class. */
	private Loggable loggable = Log.getLoggable("Loader.Text.ContentFactory");

	/**
	 * The document being created.
	 * @associates com.norsarel.ui.tree.StructuredDocumentImpl
	 */
	private StructuredDocument doc = null;

	/** The styles in use. */
	private StyleContext styles = null;

	/** The current style in use */
	private Style currentStyle;

	/** The default styles */
	private Style def, style, tagStyle, attributeStyle, attributeValueStyle, instructionStyle, commentStyle;

	/** Default colors for tag... */
	private Color colorTag = Color.red;

	/** for attribute... */
	private Color colorAttribute = Color.pink;

	/** for processing instruction... */
	private Color colorInstruction = Color.gray;

	/** for comment... */
	private Color colorComment = Color.green;

	/** Stack of styles in effect */
	private Stack<Style> styleStack = new Stack<Style>();

	/** Current offset in document */
	private int offset = 0;

	/** Current position in document */
	private Position currentPosition;

	/** Current position of indentation in document */
	private int indent = 0;

	/** Indentation per level */
	private int indentPerLevel = 4;

	/** Current line number */
	private LineNumber lineno = new LineNumber(0);

	/** Max line number */
	private int maxline = -1;

	/** A buffer of blanks */
	private char[] blanks = new char[256];

	/** Associates a line number with its position. */
	private class Node {
		/**
		 * lineNumber.lineNumber is also the index of this node in the lines list.
		 */
		public LineNumber lineNumber;
		public Position   position;
	}

	/** List of positions */
	private List    positions = new ArrayList(100);
	/**
	 * lines is indexed by line number. insertPosition() adds at index lineno.lineNumber, so lines
	 * must be filled in line order with no gaps, or add() throws IndexOutOfBoundsException.
	 */
	private ArrayList<Node> lines = new ArrayList<Node> (1001);
	private Position[] positionArray = null;

	/**
	 * Built once and then cached, so lines added after the first call do not show up. The array
	 * size is maxline+1, for example 0..41 when maxline is 41. It stays 0 long if newLine() was
	 * never called.
	 */
	public Position[] positions () {
		if (positionArray == null) {
			positionArray = new Position[maxline+1];
			for (Node node : lines) {
				positionArray[node.lineNumber.lineNumber] = node.position;
			}
		}
		return positionArray;
	}

	public TextDocumentContentFactory() {
		styles = createStyles();
			// be sure the buffer is filled with blanks
		int max = blanks.length;
		// Fills the 256-char buffer with spaces.
		for (int i = 0; i < max; i++) {
			blanks[i] = ' ';
		}
	}

	public TextDocumentContentFactory(StructuredDocument document) {
		this();
		this.doc = document;
	}

	/** Creates the styles for the document. */
	public StyleContext createStyles() {
		styles = new StyleContext();

		// default style...
		def = styles.getStyle(StyleContext.DEFAULT_STYLE);

		// normal style for content...
		style = styles.addStyle("normal", def);
		StyleConstants.setLeftIndent(style, 10);
		StyleConstants.setFontFamily(style, "SansSerif");
		StyleConstants.setFontSize(style, 10);
		StyleConstants.setSpaceAbove(style, 4);
		StyleConstants.setSpaceBelow(style, 4);

		tagStyle = styles.addStyle("tag", style);
		StyleConstants.setForeground(tagStyle, getTagColor());

		attributeStyle = styles.addStyle("attribute", style);
		StyleConstants.setForeground(attributeStyle, getAttributeColor());

		instructionStyle = styles.addStyle("instruction", style);
		StyleConstants.setForeground(instructionStyle, getInstructionColor());

		commentStyle = styles.addStyle("comment", style);
		StyleConstants.setForeground(commentStyle, getCommentColor());

		// The larger size is set on attributeValueStyle alone, so the other styles derived from
		// the shared "normal" style keep its size.
		attributeValueStyle = styles.addStyle("attributeValue", style);
		StyleConstants.setFontSize(attributeValueStyle, 18);
		StyleConstants.setItalic(attributeValueStyle, true);

		return styles;
	}

	/** Properties... */
	public Color getTagColor() { return colorTag; }
	public void setTagColor(Color color) { colorTag = color; }

	public Color getAttributeColor() { return colorAttribute; }
	public void setAttributeColor(Color color) { colorAttribute = color; }

	public Color getInstructionColor() { return colorInstruction; }
	public void setInstructionColor(Color color) { colorInstruction = color; }

	public Color getCommentColor() { return colorComment; }
	public void setCommentColor(Color color) { colorComment = color; }

	/** Get the document. */
	public StructuredDocument getDocument() {
		return doc;
	}

	/** Set the document. */
	public void setDocument(StructuredDocument document) {
		this.doc = document;
	}

	/** Set the line no. */
	public void setLineNumber(LineNumber ln) {
		lineno = ln;
	}

	/** Get the line no. */
	public LineNumber getLineNumber() {
		return lineno;
	}

	/** Get line number containing position p */
	public LineNumber getLineNumber(Position p) {
		// Returns the line of the last recorded position at or before p. If p is before the
		// first recorded position, last stays null and this throws NullPointerException.
		int nOffset = p.getOffset();
		Node last = null;
		for (Node node : lines) {
			if (node.position.getOffset() > nOffset)
				break;
			last = node;
		}
		// Also throws NullPointerException when lines is empty.
		return last.lineNumber;
	}

	/** Set the starting position within the document for the content.
	  */
	public void setPosition(int p) {
		offset = p;
	}

	/** Get the position within the document of the current content.
	  */
	public Position getPosition() {
		if (currentPosition == null) {
			currentPosition = createPosition(offset);
		}
		return currentPosition;
	}

	/** Get the position given the LineNumber */
	public Position getPosition(LineNumber ln) {
		// Gets the entry at index ln.lineNumber. This throws IndexOutOfBoundsException if that
		// line was never recorded.
		Node node = lines.get(ln.lineNumber);
		return node.position;
	}

	/** Create a position in the document. */
	public final Position createPosition(int offset) {
		StructuredDocumentPosition result = null;

		try {
			// If the offset is bad, this logs the error and returns null, and callers get a null
			// Position.
			result = new StructuredDocumentPosition(doc.createPosition(offset), getLineNumber());
		} catch (BadLocationException e) {
			Log.logException(e);
		}
		return result;
	}

	/** Create a position in the document. */
	public final Position createPosition(LineNumber ln) {
		Node node = lines.get(ln.lineNumber);

		StructuredDocumentPosition result = null;
		try {
			result = new StructuredDocumentPosition(doc.createPosition(node.position.getOffset()), ln);
		} catch (BadLocationException e) {
			Log.logException(e);
		}
		return result;
	}

	/** Gets the list of positions for this document */
	public Iterator getPositions() {
		return positions.iterator();
	}

	/** Start the document. */
	public void startDocument() {
	}

	/** End the document. */
	public void endDocument() {
		// Records a final position at the end offset. This comes before positions() is called and
		// cached, so it is included in the array.
		insertPosition(offset);
		doc.setPositions(positions ());
	}

	private boolean bNeedsPosition = true;

	/** Notifies the creator that a new line has started */
	public void newLine() {
		// Moves to the next line and marks that the next emit must record where that line starts.
		int line = lineno.lineNumber;
		lineno = new LineNumber(++line);
		maxline = line;
		bNeedsPosition = true;
	}

	/** Inserts a position in the document. */
	public void insertPosition(int position) {
		currentPosition = createPosition(position);
		positions.add(currentPosition);

		Node node = new Node ();
		node.lineNumber = lineno;
		node.position = currentPosition;
		// Inserts at the index for the current line number. A second call on the same line shifts
		// the later entries.
		lines.add(lineno.lineNumber, node);

		bNeedsPosition = false;
	}

	/** Starts an XML element.
	  * <p>Emits the tag for the element using the "tag" style
	  * and pushes the tag style.
	  */
	public void startElement(String string) {
		if (loggable.isDebug()) {
			Log.println(getClass().getName() + ".startElement() was called.  offset=" + offset + ".  string=" + string);
		}
		newStyle(tagStyle);
		emit(string);
		if (loggable.isDebug()) {
			Log.println(getClass().getName() + ".startElement() ended.  currentPosition=" + currentPosition + ".  string=" + string);
		}
	}

	/** Ends an XML element.
	  * <p>Emits the tag for the element using the current style
	  * and pops the current style.
	  */
	public void endElement(String string) {
		if (loggable.isDebug()) {
			Log.println(getClass().getName() + ".endElement() was called.  string=" + string);
		}
		emit(string);
		popStyle();
	}

	/** Insert plain characters into the document.
	  * <p>The current style will be determined by the latest
	  * event, startElement, endElement, start/endComment, start/endProcessingInstruction.
	  */
	public void characters(String string) {
		if (loggable.isDebug()) {
			Log.println(getClass().getName() + ".characters() was called.  buf=\"" + string + "\".");
		}
		emit(string);
	}

	/** Inserts a comment into the document.
	  * <p>Emits the comment using the "comment" style and
	  * pushes the comment style.
	  */
	public void startComment(String string) {
		if (loggable.isDebug()) {
			Log.println(getClass().getName() + ".startComment() was called.  string=\"" + string + "\".");
		}
		newStyle(commentStyle);
		emit(string);
	}

	/** Inserts a comment into the document.
	  * <p>Emits the comment using the current style and
	  * pops the current style.
	  */
	public void endComment(String string) {
		if (loggable.isDebug()) {
			Log.println(getClass().getName() + ".endComment() was called.  string=\"" + string + "\".");
		}
		emit(string);
		popStyle();
	}

	/** Inserts an attribute into the document.
	  * <p>Emits the attribute using the "attribute" style and
	  * then restores the previous style.
	  */
	public void newAttribute(String string) {
		if (loggable.isDebug()) {
			Log.println(getClass().getName() + ".startAttribute() was called.  string=\"" + string + "\".");
		}
		newStyle(attributeStyle);
		emit(string);
		popStyle();
	}
	
	public void startAttributeValue() {
		if (loggable.isDebug()) {
			Log.println(getClass().getName() + ".startAttributeValue() was called.");
		}
		newStyle(attributeValueStyle);
	}
	
	public void endAttributeValue(String string) {
		if (loggable.isDebug()) {
			Log.println(getClass().getName() + ".endAttributeValue() was called.  string=\"" + string + "\".");
		}
		emit(string);
		popStyle();
	}
	

	/** Starts a processing instruction in the document.
	  * <p>Emits the processing instruction using the "instruction" style and
	  * pushes the instruction style.
	  */
	public void startProcessingInstruction(String string) {
		if (loggable.isDebug()) {
			Log.println(getClass().getName() + ".startProcessingInstruction() was called.  string=\"" + string + "\".");
		}
		newStyle(instructionStyle);
		emit(string);
	}

	/** Ends a processing instruction in the document.
	  * <p>Emits the processing instruction using the current style and
	  * pops the current style.
	  */
	public void endProcessingInstruction(String string) {
		if (loggable.isDebug()) {
			Log.println(getClass().getName() + ".endProcessingInstruction() was called.  string=\"" + string + "\".");
		}
		emit(string);
		popStyle();
	}

	/** Creates a new style as specified. */
	private void newStyle(Style newStyle) {
		currentStyle = newStyle;
		styleStack.push(newStyle);
	}

	/** Pops back to the previous style. */
	private void popStyle() {
		// An unbalanced pop throws EmptyStackException. When the stack empties, text goes back to
		// the "normal" style.
		styleStack.pop();
		if (styleStack.empty()) {
			currentStyle = style;
		} else {
			currentStyle = styleStack.peek();
		}
	}

	/** Processing instructions
	 */
	public void processingInstruction(String data) {
		if (loggable.isDebug()) {
			Log.println(getClass().getName() + ".processingInstruction() was called ...");
		}
		// Uses instructionStyle directly and leaves the style stack unchanged.
		emit(data, instructionStyle);
	}

	/** Get currentPosition.
	  */
	public Position getCurrentPosition() {
		return currentPosition;
	}

	/** Emit a string in the specified style. */
	private void emit(String s, Style s2) {
		try {
			doc.insertString(offset, s, s2);
			// The position is recorded at the offset where the text starts. This happens only on
			// the first emit after newLine(), so the line's position is its first character.
			if (bNeedsPosition) {
				insertPosition (offset);
			}
			// The offset only moves forward after a successful insert. After a failed insert, the
			// next text goes to the same offset.
			offset += s.length();
		} catch (BadLocationException e) {
			Log.logException(e);
		}
	}

	/** Emit a string in the "current" style. */
	private void emit(String s) {
		// A null string is skipped. The two-argument emit has no such check and throws on null.
		if (s == null) {
			return;
		}
		try {
			doc.insertString(offset, s, currentStyle);
			if (bNeedsPosition) {
				insertPosition (offset);
			}
			offset += s.length();
		} catch (BadLocationException e) {
			Log.logException(e);
		}
	}

}
