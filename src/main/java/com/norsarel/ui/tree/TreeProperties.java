package com.norsarel.ui.tree;

/** Public interface to tree-node properties that may be set in the tree data model
 * for proper behavior in application logic.
 */
public interface TreeProperties {

	/** The name of the property which identifies the TreeViewer instance. */
	public static final String TREE_PROPERTY_VIEWER = "com.norsarel.ui.tree.Viewer";

	/** The name of the property for the node. */
	public static final String TREE_PROPERTY_CONTENT_NODE = "com.norsarel.ui.tree.Node";

	/** The name of the property which identifies the StructuredDocument instance. */
	public static final String TREE_PROPERTY_DOCUMENT = "com.norsarel.ui.tree.Document";

}
