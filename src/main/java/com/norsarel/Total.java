package com.norsarel;

/**
 *  Accumulate transactions and totals.
 */
class Total
{
    /**
     * Counters wrap silently on overflow; edit writes at most 7, 8 and 11 decimal digits, so
     * larger values do not fit the record.
     */
    int trans;

    int items;

    long total;

    static private final int TRANS_DIGITS = 7;
    static private final int ITEMS_DIGITS = 8;
    static private final int TOTAL_DIGITS = 11;

    /**
     *  Record length of the edited totals.
     */
    static final int length = TRANS_DIGITS + ITEMS_DIGITS + TOTAL_DIGITS;

    /**
     *  Zero all totals.
     */
    void reset()
    {
        items = 0;
        trans = 0;
        total = 0;
    }

    /**
     *  Update totals with an additional transaction.
     *
     * @param count  item count
     * @param amount amount to add
     */
    void update(int count, long amount)
    {
        ++trans;
        items += count;
        total += amount;
    }

    /**
     * Writes the three counters in a fixed order and widths (7+8+11 = 26 characters); scan must
     * read them back in that same order.
     */
    void edit(LinIo self)
    {
        self.pushDec(trans, TRANS_DIGITS).
            pushDec(items, ITEMS_DIGITS).
            pushDec(total, TOTAL_DIGITS);
    } // edit()

    void scan(LinIo self)
    {
        // The casts to int assume the scanned fields fit; 7 and 8 digits are within int range.
        trans = (int)self.scanDec(TRANS_DIGITS);
        items = (int)self.scanDec(ITEMS_DIGITS);
        total = self.scanDec(TOTAL_DIGITS);
    } // scan()
} // Total
