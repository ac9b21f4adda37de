/*
 * Carries one notification from a structured document viewer, tagged by an integer type that
 * decides which payload the event holds. The viewer-source constructor casts the data argument to
 * a mouse event, an Integer array or a data model according to the type. The Throwable constructor
 * instead stores the error as the event source. Each accessor checks the type first and throws
 * IllegalStateException on a mismatch, so a listener must branch on getType before reading a
 * payload.
 */
package com.norsarel.ui.tree;

import java.awt.event.MouseEvent;
import java.util.EventObject;

public class StructuredDocumentEvent extends EventObject {
	private static final String copyright = 
		"Copyright 2009 Example Vendor Ltd. All rights reserved. Use of this software " +
		"governed by Software License Agreement.";
	public static final String versionID = "$Revision: 26153 $      $Date: 2012-11-26 19:15:17 -0500 (Mon, 26 Nov 2012) $";

	/** ERROR **/
	public static final int ERROR = - 1;
	/** POPUP_REQUIRED **/
	public static final int POPUP_REQUIRED = 1;
	/** IN_PROGRESS **/
	public static final int IN_PROGRESS = 2;
	/** COMPLETE **/
	public static final int COMPLETE = 3;
	/** SELECTION_CHANGED **/
	public static final int SELECTION_CHANGED = 4;
	/** PROJECT_CHANGED **/
	public static final int PROJECT_CHANGED = 5;
	/**
	 * One of the constants above; it picks which payload field is filled and which accessor may be
	 * called.
	 */
	private int type;
	private MouseEvent me = null;
	private Integer[] parameters = null;
	private StructuredDocumentDataModel project = null;

	public StructuredDocumentEvent( StructuredDocumentViewer source, int type, Object data ) {
		super( source );

		this.type = type;

		// The cast follows the type, so data of the wrong class throws ClassCastException here;
		// for IN_PROGRESS, COMPLETE, ERROR or any other value the data argument is not stored.
		switch( type ) {
		case POPUP_REQUIRED:
			me = (MouseEvent)data;
			break;

		case SELECTION_CHANGED:
			parameters = (Integer[])data;
			break;

		case PROJECT_CHANGED:
			project = (StructuredDocumentDataModel)data;
			break;
		}
	}

	public StructuredDocumentEvent( Throwable t, int type ) {
		super( t );
		this.type = type;
	}

	/** method getType **/
	public int getType() { return type; }
	/**
	 * Only an ERROR event yields a Throwable, read back from the event source as set by the
	 * Throwable constructor; every other type throws IllegalStateException.
	 */
	public Throwable getThrowable() {
		switch( type ) {
		case StructuredDocumentEvent.ERROR:
			return (Throwable)getSource();
		}
		throw new IllegalStateException( "Not proper type" );
	}

	/** method getProject **/
	public StructuredDocumentDataModel getProject() {
		if ( getType() != StructuredDocumentEvent.PROJECT_CHANGED ) {
			throw new IllegalStateException( "StructuredDocumentDataModel not defined for StructuredDocumentEvent of type:  " + type );
		}
		return project;
	}

	/** method getParameters **/
	public Integer[] getParameters() {
		if ( getType() != StructuredDocumentEvent.SELECTION_CHANGED ) {
			throw new IllegalStateException( "Parameters not defined for StructuredDocumentEvent of type:  " + type );
		}
		return parameters;
	}

	/** method getMouseEvent **/
	public MouseEvent getMouseEvent() {
		if ( getType() != StructuredDocumentEvent.POPUP_REQUIRED ) {
			throw new IllegalStateException( "MouseEvent not defined for StructuredDocumentEvent of type:  " + type );
		}
		return me;
	}
}
