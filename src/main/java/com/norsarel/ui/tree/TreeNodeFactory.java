package com.norsarel.ui.tree;

import com.norsarel.util.ObjectCreationException;

/** Abstract factory for TreeNode construction */
public interface TreeNodeFactory {

	/** Convenience interface for callback to clients to construct arbitrary nodes. */
	public interface CreateAction {

		/** Creates the node.  This method must be overridden to implement the construction operation.
		 * @return The new node.
		 */
		public AbstractTreeNode createNode() throws ObjectCreationException;
	}

	/** Copyright notice. */
	static final String copyright = "Copyright 2005 Acme Widgets Inc. All rights reserved. Use of this software governed by Software License Agreement.";

	/** Revision number and date as assigned by the RCS software */
	static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

	/**
	 * Sets the user object for this factory.
	 *
	 * @param object
	 */
	public abstract void setUserObject(Object object);

	/**
	 * Gets an AbstractTreeNode instance for the specified class name.
	 *
	 * @param className
	 * @return
	 */
	public abstract AbstractTreeNode make(String className);

	/** Sets a value on a child node resolved within the given context.
	 *
	 * @param attributeValue The value to set.
	 * @param childNodeName The name of the child node.
	 * @param context The context container to use to resolve the node.
	 */
	public abstract void set(Object attributeValue, String childNodeName, Object context);

}
