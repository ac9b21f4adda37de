/*
 * Holds two int error codes; both hex literals set the top bit, so both values are negative.
 */
package com.norsarel.comm;

public interface TSErrors
{
    public final static int TS_CONTROLLER_OFFLINE = 0x80F10681;

    public final static int TS_FILE_NOT_FOUND = 0x80204010;

}
