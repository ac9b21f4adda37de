package com.norsarel;

/**
 *  A record of fixed-width fields: fields are appended in turn and read back in the same order.
 */
class LinIo
{
    private final StringBuilder record = new StringBuilder();

    /** Where the next scan starts. */
    private int scanned = 0;

    /**
     *  Append a value in the given number of decimal digits, zero-filled (a sign takes a digit).
     *
     * @param value  value to append
     * @param digits field width
     * @return this record, so calls can be chained
     */
    LinIo pushDec(long value, int digits)
    {
        // For example, pushDec(42, 5) appends "00042" and pushDec(-42, 5) appends "-0042".
        String text = String.format("%0" + digits + "d", value);
        // A value too wide for its field fails here, e.g. 123456 in 5 digits.
        if (text.length() > digits)
            throw new IllegalArgumentException(value + " does not fit in " + digits + " digits");
        record.append(text);
        return this;
    }

    /**
     *  Read the next field of the given number of decimal digits.
     */
    long scanDec(int digits)
    {
        // Reads exactly the given width; parseLong takes the leading zeros and sign written by
        // pushDec, so "-0042" reads back as -42.
        long value = Long.parseLong(record.substring(scanned, scanned + digits));
        scanned += digits;
        return value;
    }

    public String toString()
    {
        return record.toString();
    }
} // LinIo
