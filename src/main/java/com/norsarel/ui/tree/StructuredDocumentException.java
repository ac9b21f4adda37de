package com.norsarel.ui.tree;

/**
 * StructuredDocumentException is a subclass of RuntimeException.
 */
public class StructuredDocumentException extends RuntimeException {

	/**
	 * Constructor for StructuredDocumentException.
	 */
	public StructuredDocumentException() { super(); }

	/**
	 * Constructor for StructuredDocumentException.
	 * @param message
	 */
	public StructuredDocumentException( String message ) { super( message ); }

	/**
	 * Constructor for StructuredDocumentException.
	 * @param message
	 * @param cause
	 */
	public StructuredDocumentException( String message, Throwable cause ) { super( message, cause ); }

	/**
	 * Constructor for StructuredDocumentException.
	 * @param cause
	 */
	public StructuredDocumentException( Throwable cause ) { super( cause ); }

}
