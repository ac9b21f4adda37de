/*
 * Implements the DOM NodeList interface on top of an ArrayList, so getLength returns the list size
 * and item casts the stored object to Node.
 */
package com.norsarel.util.xml;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Default implementation of NodeList interface.
 * <br/><br/>
 * 
 */
public class DefaultNodeList extends ArrayList implements NodeList
{
  private static final String copyright =
    "Copyright 2005 Example Vendor Inc. All rights reserved. " + 
    "Use of this software governed by Software License Agreement.";
  
  /** Version information. */
  public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

  public int getLength ()
  {
    return this.size();
  }
  
  /**
   * An index outside the list throws IndexOutOfBoundsException, and a stored object that is not a
   * Node throws ClassCastException.
   */
  public Node item (int index)
  {
    return (Node)get(index);
  }
}
