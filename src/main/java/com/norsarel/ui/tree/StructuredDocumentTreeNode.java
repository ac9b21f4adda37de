/*
 * Tree node that records where its element starts and ends in the document text as Swing
 * positions. Both setters reject null with IllegalArgumentException, but both fields start out
 * null. The getters therefore return null until the matching setter has run.
 */
package com.norsarel.ui.tree;

import com.norsarel.util.Log;

import javax.swing.text.Position;

public class StructuredDocumentTreeNode extends AbstractTreeNode {

	/**
	 * Protected, so a subclass can assign these directly and bypass the null check in the setters.
	 */
	protected Position startPosition = null;
	protected Position endPosition = null;

	/**
	* Constructor for StructuredDocumentTreeNode.
	*/
	public StructuredDocumentTreeNode( String tag, String name ) {

		super( tag, name );
	}

	/**
	* Constructor for StructuredDocumentTreeNode.
	*/
	public StructuredDocumentTreeNode() {

		super();
	}

	/**
	 * @param startPosition
	 */
	public void setStartPosition( Position startPosition ) {

		if ( loggable.isDebug() ) {
			Log.println( getClass().getName() + ".setStartPosition() was called.  startPosition=" + startPosition );
		}
		// Rejecting null here means a position, once set, can be replaced but never cleared
		// through the setter.
		if ( startPosition == null ) {
			throw new IllegalArgumentException( "startPosition is null" );
		}
		this.startPosition = startPosition;
	}

	/**
	 * @return Position
	 */
	public Position getStartPosition() {
		return startPosition;
	}

	/**
	 * @param endPosition
	 */
	public void setEndPosition( Position endPosition ) {

		if ( loggable.isDebug() ) {
			Log.println( getClass().getName() + ".setEndPosition() was called.  endPosition=" + endPosition );
		}
		if ( endPosition == null ) {
			throw new IllegalArgumentException( "endPosition is null" );
		}
		this.endPosition = endPosition;
	}

	/** method getEndPosition **/
	public Position getEndPosition() {

		return endPosition;
	}
}
