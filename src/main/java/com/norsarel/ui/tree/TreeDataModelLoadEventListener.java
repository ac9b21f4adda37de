/*
 * Receives a loader's progress, one method per TreeDataModelLoadEvent kind. It also exposes the
 * model it serves: StructuredDocumentFactory passes whatever getModel returns to the loader's
 * setModel.
 */
package com.norsarel.ui.tree;

import java.util.EventListener;

public interface TreeDataModelLoadEventListener extends EventListener {

	public static final String copyright = "Copyright 2005 Example Vendor Ltd. All rights reserved. Use of this software governed by Software License Agreement.";
	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

	/**
	 * method getModel
	 */
	TreeDataModel getModel();

	public void start( TreeDataModelLoadEvent evt );
	public void inProgress( TreeDataModelLoadEvent evt );
	public void complete( TreeDataModelLoadEvent evt );
	public void warning( TreeDataModelLoadEvent evt );
	public void error( TreeDataModelLoadEvent evt );
}
