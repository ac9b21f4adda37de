/*
 * Declares one callback through which an implementer receives Pair properties.
 */
package com.norsarel.ui.tree;

/**
 * <p>PropertyOwner.java</p>
 */
public interface PropertyOwner
{
    public void setProperties(Pair[] properties);
}
