package com.norsarel.util;

/**
 * InvalidKeyValueException.java
 *
 */
public class InvalidKeyValueException extends java.lang.RuntimeException {

    /**
     * Constructs an instance of <code>InvalidKeyValueException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public InvalidKeyValueException(String msg) {
        // Unchecked, so callers need not declare it; the message is the only detail carried.
        super(msg);
    }
}
