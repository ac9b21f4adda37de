package com.norsarel.util;

/**
 * InvalidTypeException.java
 *
 */
public class InvalidTypeException extends java.lang.RuntimeException {

    /**
     * Constructs an instance of <code>InvalidTypeException</code>
     * with the specified detail message.
     * @param msg the detail message.
     */
    public InvalidTypeException(String msg)
	{
        // Unchecked, so callers need not declare it; the message is the only detail carried.
        super(msg);
    }
}
