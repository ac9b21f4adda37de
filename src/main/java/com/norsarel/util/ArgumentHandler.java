/*
 * Interface for one command-line argument handler: it parses its tokens out of a String array
 * starting at a given index, can then be executed, and reports its argument name, its tokens and a
 * help text.
 */
package com.norsarel.util;

import java.util.Iterator;

public interface ArgumentHandler
{   
    /**
     *  The copyright of this software module.
     */
    public static final String copyright =
        "Copyright 2005 Sample Vendor Inc. "
        + "All rights reserved. "
        + "Use of this software governed by "
        + "Software License Agreement.";

    /**
     *  The version ID of this software module.
     */
    public static final String versionID =
        "$Revision: 25774 $"
        + "      $Date: 2012-10-18 20:07:25 -0400 (Thu, 18 Oct 2012) $";
        
        
    /**
     * Receives the whole array plus a start index i, so an implementation can read tokens after i
     * as well.
     */
    public int parse( String[] args, int i );
    
    
    public void execute();
    
    
    public String getArgumentName();
    
    
    public int getTokenCount();
    
    
    public Iterator getTokens();
    
    
    public String toHelpString();
    
}  // interface ArgumentHandler
