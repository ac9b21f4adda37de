/*
 * Receives the three kinds of viewer notification, one method each; a listener reads the payload
 * through the event's accessors, which throw unless the event type matches.
 */
package com.norsarel.ui.tree;

import java.util.EventListener;

public interface StructuredDocumentListener extends EventListener
{
	public static final String copyright = "Copyright 2005 Example Vendor Ltd. All rights reserved. Use of this software governed by Software License Agreement.";
	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

	public void popupRequired( StructuredDocumentEvent evt );
	public void selectionChanged( StructuredDocumentEvent evt );
	public void projectChanged( StructuredDocumentEvent evt );

}
