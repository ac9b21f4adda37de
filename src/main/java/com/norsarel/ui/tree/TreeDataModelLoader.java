/*
 * Parser contract that builds a tree for a model. A caller sets the model, an opaque user object
 * and the content URL, and registers load listeners. Afterwards it reads the built tree from
 * getElementTree or a parsed node from getNode. StructuredDocumentFactory calls these setters
 * before it starts or runs the loader.
 */
package com.norsarel.ui.tree;

import java.net.URL;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The TreeDataLoader...
 * 
 */
public interface TreeDataModelLoader {

	public static final String copyright = "Copyright 2005 Example Vendor Ltd. All rights reserved. Use of this software governed by Software License Agreement.";
	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

	/** method setModel **/
	void setModel( TreeDataModel model );

	/**
	 * method setUserObject
	 */
	void setUserObject( Object object );

	/**
	 * method setContent
	 */
	void setContent( URL url );

	/**
	 * method getElementTree
	 */
	DefaultMutableTreeNode getElementTree();

	/** method getModel **/
	TreeDataModel getModel();

	/** method getNode **/
	AbstractTreeNode getNode();

	/** method addTreeDataModelLoadEventListener **/
	void addTreeDataModelLoadEventListener( TreeDataModelLoadEventListener listener );

	/** method removeTreeDataModelLoadEventListener **/
	void removeTreeDataModelLoadEventListener( TreeDataModelLoadEventListener listener );
}
