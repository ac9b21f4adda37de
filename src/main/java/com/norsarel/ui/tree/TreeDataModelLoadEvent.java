/*
 * Reports a loader's progress, tagged by an integer type. The source is normally the model, but
 * the Throwable constructor makes the error itself the source. The event is mutable: setType,
 * setCause, setWarning and setSource let one instance be updated, and setCause also switches the
 * type to ERROR. getModel casts the source, so it throws ClassCastException on an event whose
 * source is a Throwable.
 */
package com.norsarel.ui.tree;

import java.util.EventObject;

public class TreeDataModelLoadEvent extends EventObject {
	private static final String copyright = "Copyright 2005 Example Vendor Ltd. All rights reserved. Use of this software governed by Software License Agreement.";

	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

	/** START **/
	public static final int START = 1;
	/** IN_PROGRESS **/
	public static final int IN_PROGRESS = 2;
	/** COMPLETE **/
	public static final int COMPLETE = 3;
	/** ERROR **/
	public static final int ERROR = 4;
	/** WARNING **/
	public static final int WARNING = 5;

	private int type;
	private Throwable cause = null;
	private Throwable warning = null;

	/**
	 * Constructor for TreeDataModelLoadEvent.
	 * @param source
	 */
	protected TreeDataModelLoadEvent( TreeDataModel source ) {
		super( source );
	}

	/**
	 * Constructor for TreeDataModelLoadEvent.
	 * @param source
	 */
	public TreeDataModelLoadEvent( TreeDataModel source, int type ) {
		super( source );
		this.type = type;
	}

	/** constructor TreeDataModelLoadEvent **/
	public TreeDataModelLoadEvent( Throwable t, int type ) {
		// The cause field stays null here, so getError on this event returns null even though the
		// type may be ERROR; the error is reachable only through getSource.
		super( t );
		this.type = type;
	}

	/** method getType **/
	public int getType() { return type; }

	/**
	 * method getModel
	 */
	public TreeDataModel getModel() {
		return (TreeDataModel)getSource();
	}

	/** method getError **/
	public Throwable getError() {
		// Only ERROR events may ask for the error; any other type throws IllegalStateException.
		switch( type ) {
		case TreeDataModelLoadEvent.ERROR:
			return getCause();
		}
		throw new IllegalStateException( "Not proper type" );
	}

	/**
	 * method setType
	 */
	public void setType( int type ) {
		this.type = type;
	}

	/**
	 * TreeDataModelLoadEvent.isStart
	 */
	public boolean isStart() {
		return getType() == START;
	}

	/**
	 * method isInProgress
	 */
	public boolean isInProgress() {
		return getType() == IN_PROGRESS;
	}

	/**
	 * method isComplete
	 */
	public boolean isComplete() {
		return getType() == COMPLETE;
	}

	/**
	 * @return boolean
	 */
	public boolean isWarning() {
		return getType() == WARNING;
	}
	
	/**
	 * method getCause
	 */
	public Throwable getCause() {
		return cause;
	}

	/**
	 * method setCause
	 */
	public void setCause( Throwable cause ) {
		this.cause = cause;
		// Setting a cause always turns the event into an ERROR event, so getError then returns
		// this cause.
		setType( TreeDataModelLoadEvent.ERROR );
	}

	/**
	 * @return Throwable
	 */
	public Throwable getWarning() {
		return warning;
	}

	/**
	 * @param warning
	 */
	public void setWarning( Throwable warning ) {
		this.warning = warning;
	}
	
	/**
	 * method setSource
	 */
	public void setSource( Object source ) {

		// Assigns the protected EventObject field directly, so getSource and getModel return the
		// new source afterwards.
		this.source = source;
	}
}
