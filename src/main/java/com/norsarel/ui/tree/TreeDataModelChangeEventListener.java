/*
 * Change listener with one method per TreeDataModelChangeEvent kind: START, READY and ERROR. The
 * event's getModel returns the model that fired it. TreeDataModelChangeAdapter supplies empty
 * defaults.
 */
package com.norsarel.ui.tree;

import java.util.EventListener;

/**
 * The TreeDataModelChangeEventListener...
 * 
 */
public interface TreeDataModelChangeEventListener extends EventListener {

	public static final String copyright = "Copyright 2005 Example Vendor Ltd. All rights reserved. Use of this software governed by Software License Agreement.";
	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

	public void starting( TreeDataModelChangeEvent evt );
	public void ready( TreeDataModelChangeEvent evt );
	public void error( TreeDataModelChangeEvent evt );
}
