package com.norsarel.util;

/**
 * InvalidPropertyException.java
 *
 */
public class InvalidPropertyException extends java.lang.RuntimeException {

    /**
     * Constructs an instance of <code>InvalidPropertyException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public InvalidPropertyException(String msg) {
        // Unchecked, so callers need not declare it; the message is the only detail carried.
        super(msg);
    }
}
