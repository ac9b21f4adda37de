package com.norsarel.ui.tree;

import java.util.EventObject;

/**
 * The TreeDataModelChangeEvent...
 * 
 */
public class TreeDataModelChangeEvent extends EventObject {

	private static final String copyright = "Copyright 2005 Example Vendor Ltd. All rights reserved. Use of this software governed by Software License Agreement.";
	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

	/** START **/
	public static final int START = 1;
	/** READY **/
	public static final int READY = 2;
	/** ERROR **/
	public static final int ERROR = 3;
	private int type;
	private Throwable t = null;
	private Throwable warning = null;

	/**
	 * Constructor for TreeDataModelChangeEvent.
	 * @param source
	 * @param type
	 */
	public TreeDataModelChangeEvent( TreeDataModel source, int type ) {
		super( source );
		this.type = type;
	}

	/**
	 * Constructor for TreeDataModelChangeEvent.
	 * @param source
	 * @param type
	 */
	public TreeDataModelChangeEvent( TreeDataModel source, int type, Throwable t, Throwable warning ) {
		super( source );
		this.type = type;
		this.t = t;
		this.warning = warning;
	}

	/** method getType **/
	public int getType() { return type; }

	/** method getError **/
	public Throwable getError() { return t; }

	/**
	 * @return Throwable
	 */
	public Throwable getWarning() {
		return warning;
	}

	/**
	 * @return TreeDataModel
	 */
	public TreeDataModel getModel() {
		return (TreeDataModel)getSource();
	}

	/**
	 * @return boolean
	 */
	public boolean hasWarnings() {
		return ( warning != null );
	}
	
	/**
	 * @return boolean
	 */
	public boolean hasErrors() {
		return ( t != null );
	}
}
