package com.norsarel.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Simple Iterator implementation that just does nothing.  An empty iterator.
 * It returns false for "hasNext" and throws the correct exception for "next"
 * and does nothing for remove.
 */
public class NullIterator implements Iterator {



	private static final String copyright = "Copyright 2005 Example Systems Inc. All rights reserved. Use of this software governed by Software License Agreement.";    /**< constant describing copyright for this class */
	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $"; /**< id string for this class */

	/**
	 * Always empty, so callers can iterate without checking for null.
	 */
	public boolean hasNext() {
		return false;
	}


	public Object next() {
		throw new NoSuchElementException();
	}


	/**
	 * With no elements there is nothing to remove, so this call does nothing instead of throwing.
	 */
	public void remove() {
		// do nothing
	}
}
