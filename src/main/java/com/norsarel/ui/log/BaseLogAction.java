/*
 * Base for log viewer actions: getParameters turns the node's Parameters value into a
 * KeyValueCollection that subclasses read by key.
 */
package com.norsarel.ui.log;

import com.norsarel.ui.tree.AbstractTreeNodeAction;
import com.norsarel.util.KeyValueCollection;

public abstract class BaseLogAction
    extends AbstractTreeNodeAction
{
    protected KeyValueCollection getParameters()
    {
        Object v = getValue("com.norsarel.ui.tree.AbstractTreeNode.Parameters");
        // A missing value becomes an empty string, so a collection is always returned.
        KeyValueCollection plist = new KeyValueCollection(v == null ? "" : v.toString());
        return plist;
    }
}
