/*
 * Implements every change listener method with an empty body, so a subclass overrides only the
 * notifications it needs. An instance used as is discards all three kinds.
 */
package com.norsarel.ui.tree;

/**
 * TreeDataModelChangeAdapter provides a default implementation of the
 * TreeDataModelChangeEventListener interface.
 * 
 */
public class TreeDataModelChangeAdapter implements TreeDataModelChangeEventListener
{
	public static final String copyright = 
		"Copyright 2010 Example Vendor Ltd. All rights reserved. Use of this software " +
		"governed by Software License Agreement.";
	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

	/**
	 * @see com.norsarel.ui.tree.TreeDataModelChangeEventListener#starting( TreeDataModelChangeEvent )
	 */
	public void starting( TreeDataModelChangeEvent evt ) {
	}

	/**
	 * @see com.norsarel.ui.tree.TreeDataModelChangeEventListener#ready( TreeDataModelChangeEvent )
	 */
	public void ready( TreeDataModelChangeEvent evt ) {
	}

	/**
	 * @see com.norsarel.ui.tree.TreeDataModelChangeEventListener#error( TreeDataModelChangeEvent )
	 */
	public void error( TreeDataModelChangeEvent evt ) {
	}

}
