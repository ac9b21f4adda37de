package com.norsarel.util.xml.sax;

/**
 * Unchecked, with a fixed message that marks the normal end of a first pass.
 */
public class TerminatedException extends RuntimeException {
    public TerminatedException() {
        super("Normal termination for first pass");
    }
}
