/*
 * Extends the tree data model loader with what StructuredDocumentFactory needs: attach a document
 * and an insertion position, start a full load from the content URL, or parse a byte array
 * directly, and expose the content factory the loader uses.
 */
package com.norsarel.ui.tree;

import javax.swing.text.Position;

/**
 * StructuredDocumentLoader...
 * 
 */
public interface StructuredDocumentLoader extends TreeDataModelLoader {

	public static final String copyright = "Copyright 2005 Example Vendor Ltd. All rights reserved. Use of this software governed by Software License Agreement.";
	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

	/** method start **/
	void start();

	/** method parse **/
	void parse( byte[] bytes );

	/** method setDocument **/
	void setDocument( StructuredDocument document );

	/** method setPosition **/
	void setPosition( Position position );

	/** method documentContentFactory **/
	DocumentContentFactory documentContentFactory();
}
