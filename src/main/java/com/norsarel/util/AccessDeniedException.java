package com.norsarel.util;

/**
 * An exception that should be thrown if an access/security 
 * issue is encountered.
 */
public class AccessDeniedException extends java.lang.RuntimeException
{
    /**
     * Unchecked, so callers need not declare it.
     */
    public AccessDeniedException( String msg )
    {
        super( msg );
    }
}
