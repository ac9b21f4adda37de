/*
 * Model whose element tree is filled by a load call and whose progress is reported to change
 * listeners. load takes a parameter map, and an overload also names the loader class to use.
 * getElementTree returns the resulting root.
 */
package com.norsarel.ui.tree;

import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The TreeDataModel...
 * 
 */
public interface TreeDataModel {

	public static final String copyright = "Copyright 2005 Example Vendor Ltd. All rights reserved. Use of this software governed by Software License Agreement.";
	public static final String versionID = "$Revision: 22861 $      $Date: 2012-05-29 19:41:50 -0400 (Tue, 29 May 2012) $";

	/** method load **/
	void load( Map<String, Object> params );
	/**
	 * Same as the single-argument load, but the caller names the loader class as a string.
	 */
	void load( Map<String, Object> params, String loaderClass );
	/** method getElementTree **/
	DefaultMutableTreeNode getElementTree();

	/** method addTreeDataModelChangeEventListener **/
	void addTreeDataModelChangeEventListener( TreeDataModelChangeEventListener listener );

	/** method removeTreeDataModelChangeEventListener **/
	void removeTreeDataModelChangeEventListener( TreeDataModelChangeEventListener listener );
}
