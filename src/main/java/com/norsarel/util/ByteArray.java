package com.norsarel.util;

public class ByteArray
{
    /**
     * Helpers here treat byte arrays like C strings: many stop at the first zero byte.
     */
    static final String className = ByteArray.class.getName();

    public static final int NotFound = 1;
    public static final int Possible = 2;

    public static final int Invalid = -1;
    public static final int Eol = -2;

    public static final int LESS_THAN = -1;
    public static final int EQUALS = 0;
    public static final int GREATER_THAN = 1;

    /**
    * Find the first instance of byte sequence sNeedle within array.
    */
    public static int indexOf( byte[] haystack, String sNeedle )
    {
        // Converts with the platform default charset, so non-ASCII needles depend on that charset.
        return indexOf( haystack, sNeedle.getBytes( ) );
    }

    /**
    * Find the first instance of byte sequence needle within array.
    *
    * A simple state machine is used.
    *
    * Cases:
    *  Match:	We continue to process.
    *  Mismatch at the start:	Move on to the next character.
    *  Mismatch:	Reset the index and check the current character again
    */
    public static int indexOf( byte[] haystack, byte[] needle )
    {
        // The needle length is taken up to its first zero byte, not from needle.length.
        int needleLength = len( needle );
        int skipLength = needleLength - 1;

        int index = 0;

        int needleIndex = 0;
        int startIndex = 0;

        final int NeedleStart = 1;
        final int Match = 2;
        int state = NeedleStart;

        boolean found = false;

        try
        {
            // Stops at the first zero byte; an array with no zero byte ends through the index
            // exception, which yields -1.
            while( ! found   &&   haystack[ index ] != 0 )
            {
                switch ( state )
                {
                    case NeedleStart:
                        if ( haystack[ index ] == needle[ 0 ] )
                        {
                            startIndex = index;
                            
                            needleIndex = 1;

                            state = Match;

                            // A single-byte needle is complete as soon as its first byte matches.
                            if ( needleIndex == needleLength )
                            {
                                found = true;
                            }
                        }
                        
                        break;

                    case Match:
                        if ( needleIndex == needleLength )
                        {
                            found = true;
                        }
                        else
                        {
                            if ( haystack[ index ] == needle[ needleIndex ] )
                            {
                                needleIndex++;

                                if ( needleIndex == needleLength )
                                {
                                    found = true;
                                }
                            }
                            else
                            {
                                needleIndex = 0;

                                // Restarts one byte after the start of the failed match, so a
                                // match overlapping it is found; for example, in "aaab" with
                                // needle "aab" the match at 1.
                                index = startIndex;                 // the loop moves to startIndex + 1

                                state = NeedleStart;
                            }
                        }
                        
                        break;

                }  // switch statement

                index++;

            }  // while statement

            if ( ! found )
            {
                startIndex = -1;
            }
        }
        catch ( Exception e )
        {
            startIndex  = -1;
        }

        return startIndex;
    }

    /**
    * Find the last instance of character needle within array.
    */
    public static int lastIndexOf( byte[] haystack, char needle )
    {
        int index;

        // Only the part before the first zero byte is searched.
        index = len( haystack ) - 1;

        while ( index >= 0   &&   haystack[ index ] != (byte) needle )
        {
            --index;
        }

        return index;

    }  // lastIndexOf()

    public static int lastWordIndex( byte[] haystack )
    {
        // Starts from the last byte of the array.
        return lastWordIndex( haystack, haystack.length - 1 );

    }  // lastWordIndex()

    /**
     * Returns the index of the first byte of the last space-separated word at or before start; for
     * example, "ab cd  " from start 6 gives 3.
     */
    public static int lastWordIndex( byte[] haystack, int start )
    {
        int index = -1;

        if ( haystack == null )
            return index;

        // A start past the end of the array returns -1 instead of throwing.
        if ( haystack.length <= start )
            return index;

        index = start;

        // Skips trailing spaces (byte 32) first, then walks back over the word itself.
        while ( index >= 0   &&   haystack[ index ] == 32 )
            --index;

        while ( index >= 0   &&   haystack[ index ] != 32 )
            --index;

        // Moves from the space before the word (or -1) onto its first byte; all spaces from start
        // give 0.
        ++index;

        return index;

    }  // lastWordIndex()

    /**
    *	Insert byte value into array at position specified
    */
    public static int insert( byte[] target, byte newChar, int position, int targetLength )
    {
        try
        {
            // Shifts bytes position..targetLength-1 one place right, so target must hold at least
            // targetLength+1 bytes.
            for ( int i = targetLength; i > position; --i )
            target[ i ] = target[ i - 1 ];

            target[ position ] = newChar;
        }
        catch ( Exception e )
        {
            // Any exception, such as position out of range, is reported as -1.
            return -1;
        }

        return position;

    }  // insert()

    /**
    *	Insert byte array into array at position specified
    */
    public static int insert( byte[] target, byte[] source, int position, int targetLength )
    {
        try
        {
            // targetLength is the number of bytes copied from source; 0 leaves target unchanged.
            if ( targetLength != 0 )
            {
                // Shifts the tail right by targetLength starting from the array end; bytes shifted
                // past the end are lost.
                for ( int i = target.length - 1; i > position + targetLength - 1; --i )
                    target[ i ] = target[ i - targetLength ];

                System.arraycopy( source, 0, target, position, targetLength );
            }
        }
        catch ( Exception e )
        {
            Log.logException( e );

            return -1;
        }

        return position;

    }  // insert()

    /**
    * Find the first instance of character needle within array.
    */
    public static int indexOf( byte[] haystack, char needle )
    {
        return indexOf( haystack, (byte) needle );
    }

    /**
    * Find the first instance of byte needle within array.
    */
    public static int indexOf( byte[] haystack, byte needle )
    {
        int index;

        try
        {
            // No zero-byte stop here: the scan runs to the array end and reports -1 through the
            // index exception.
            for ( index = 0; haystack[ index ] != needle; ++index );
        }
        catch ( Exception e )
        {
            index = -1;
        }
        return index;
    }

    /**
    * Find the first instance of character needle within array starting at offset.
    */
    public static int indexOf( byte[] haystack, char needle, int offset )
    {
        return indexOf( haystack, (byte) needle, offset );
    }

    /**
    * Find the first instance of byte needle within array starting at offset.
    */
    public static int indexOf( byte[] haystack, byte needle, int offset )
    {
        int index;

        try
        {
            // Same as above, starting at offset; a negative or too-large offset also yields -1.
            for ( index = offset; haystack[ index ] != needle; ++index );
        }
        catch ( Exception e )
        {
            index = -1;
        }
        return index;
    }

    /**
    * Find out whether haystack[ ] starts with needle[ ].
    * returns true only if all of the characters in 'needle' = the starting characters in 'haystack'
    */
    public static boolean startsWith( byte[] haystack, String needle )
    {
        return startsWith( haystack, needle.getBytes( ) );
    }

    /**
    * Find out whether haystack[ ] starts with needle[ ].
    * returns true only if all of the characters in 'needle' = the starting characters in 'haystack'
    */
    public static boolean startsWith( byte[] haystack, byte[] needle )
    {
        int index;
        int max = ( needle == null )   ?  0  :  needle.length;
        boolean result = false;

        if ( needle == null )	// technically, everything 'starts with' a null String
        {
            return true;
        }

        if ( haystack == null )   // a null haystack starts with nothing
        {
            return false;
        }
        else
        {
            if ( haystack.length < needle.length )
            {
                return false;
            }
        }

        try
        {
            // Compares needle.length bytes; the earlier length check keeps this loop inside
            // haystack.
            for ( index = 0; index < max   &&   haystack[ index ] == needle[ index ]; ++index );
        }
        catch ( Exception e )
        {
            index = -2;
        }

        if ( index == -2 )	// an exception occurred, haystack was insufficient
            result = false;
        else if ( index == max )           // all characters matched
            result = true;
        else
            result = false;

        return result;

    }  // startsWith()

    /**
    * Find the first character someplace within array.
    * returns the index of the first character found that is someplace within 'chars'.
    * returns -1 if none of the chars can be found in haystack.
    * To retrieve the char, just use haystack[ offset ].
    * one use: Find the next delimiter, whatever it may be.
    */
    public static int indexOfAny( byte[] haystack, int start, String chars )
    {
        // Each byte of chars is a candidate; for example, chars ",;" finds the first comma or
        // semicolon.
        return indexOfAny( haystack, start, chars.getBytes( ) );
    }

    /**
    * Find the first character someplace within array.
    * returns the index of the first character found that is someplace within 'chars'.
    * returns -1 if none of the chars can be found in haystack.
    * To retrieve the char, just use haystack[ offset ].
    * one use: Find the next delimiter, whatever it may be.
    */
    public static int indexOfAny( byte[] haystack, int start, byte[] chars )
    {
        int index;
        int count = chars.length;
        int maximum = haystack.length;
        int retValue = -1;

        try
        {
            // Stops at the first hit or at the array end; a start past the end returns -1.
            for ( index = start; retValue == -1   &&   index < maximum; ++index )
            {
                int i;

                // i stays below count only when the byte matched one of the chars.
                for ( i = 0; i < count   &&   haystack[ index ] != chars[ i ]; ++i );

                if ( i != count )
                    retValue = index;
            }
        }
        catch ( Exception e )
        {
        }

        return retValue;

    }  // indexOfAny()

    /**
    * Find the first index from start whose character is different than needle.
    */
    public static int indexOfAnyBut( byte[] haystack, int start, char needle )
    {
        return indexOfAnyBut( haystack, start, (byte) needle );
    }

    /**
    * Find the first index from start whose byte is different than needle.
    */
    public static int indexOfAnyBut( byte[] haystack, int start, byte needle )
    {
        int index;

        try
        {
            // Scans to the array end; if every byte from start equals needle, the index exception
            // gives -1.
            for ( index = start; haystack[ index ] == needle; ++index );
        }
        catch ( Exception e )
        {
            index = -1;
        }
        return index;
    }

    /**
    * Find the first character that is not within 'needles'.
    * returns the index of the first character found that is not within 'needles'.
    * returns -1 if every character from start on is one of the needles.
    */
    public static int indexOfAnyBut( byte[] haystack, int start, String needles )
    {
        // needles.length() counts chars while getBytes() counts bytes; for ASCII they are equal.
        return indexOfAnyBut( haystack, start, haystack.length, needles.getBytes( ), needles.length() );
    }

    /**
    * Find the first character that is not within 'needles'.
    * returns the index of the first character found that is not within 'needles'.
    * returns -1 if every character from start on is one of the needles.
    */
    public static int indexOfAnyBut( byte[] haystack, int start, byte[] needles )
    {
        return indexOfAnyBut( haystack, start, haystack.length, needles, needles.length );
    }

    /**
    * Find the first character that is not within the first nlength 'needles',
    * searching the haystack up to hlength.
    * returns the index of the first character found that is not within 'needles'.
    * returns -1 if every character in range is one of the needles.
    */
    public static int indexOfAnyBut( byte[] haystack, int start, int hlength, byte[] needles, int nlength )
    {
        int index;
        int count = nlength;
        int maximum = hlength;
        int retValue = -1;

        try
        {
            // Searches only up to hlength, which may be shorter than the array.
            for ( index = start; retValue == -1   &&   index < maximum; ++index )
            {
                int i;

                for ( i = 0; i < count   &&   haystack[ index ] != needles[ i ]; ++i );

                // i reaching count means the byte matched none of the needles.
                if ( i == count )
                    retValue = index;
            }
        }
        catch ( Exception e )
        {
        }

        return retValue;

    }  // indexOfAnyBut()

    /**
    * Find the length of a byte array by searching for the first null
    */
    public static int len( byte[] haystack )
    {
        int index;

        // Returns haystack.length when there is no zero byte.
        for ( index = 0; index < haystack.length   &&   haystack[ index ] != 0; ++index );

        return index;

    }  // len()

    // ----------------------------------------------------------------------
    /**
    * Remove all instances of character 'value' within array, compressing the rest of the values down, less offset
    * dest.length is used to indicate the size of the source array
    * @param dest the array of characters to be compressed (condensed)
    * @param value the character to remove
    * @return the array length less the number of characters removed
    */
    // ----------------------------------------------------------------------
    public static int removeChar( byte[] dest, byte value )
    {
        if ( dest == null )
            return -1;

        // Processes the whole array up to the first zero byte.
        return removeChar( dest, value, dest.length );
    }

    // ----------------------------------------------------------------------
    /**
    * Remove all instances of character 'value' within array, compressing the rest of the values down, less offset
    * @param dest the array of characters to be compressed (condensed)
    * @param value the character to remove
    * @param length the number of characters (starting with zero) in the dest array to process
    * @return the array length less the number of characters removed
    */
    // ----------------------------------------------------------------------
    public static int removeChar( byte[] dest, byte value, int length )
    {
        int newLength = 0;
        int offset = 0;

        if ( dest == null )
            return -1;

        if ( length > dest.length )
            length = dest.length;

        // Stops at the first zero byte; kept bytes are moved down by the number removed so far.
        for ( int i = 0; i < length   &&   dest[ i ] != 0; ++i )
            if ( dest[ i ] == value )
                ++offset;
            else if ( offset != 0 )
                dest[ i - offset ] = dest[ i ];

        // Result is based on dest.length, not on length; for example, removing 'x' from a 6-byte
        // "axbx\0\0" gives 4. Bytes past the compacted data are left as they were.
        return dest.length - offset;

    }  // removeChar()

    // ----------------------------------------------------------------------
    /**
    * Replace all instances of character 'pattern' within array with the character 'replacement'
    * @param dest the destination array of characters
    * @param length the number of characters (starting with zero) in the dest array to process <= dest length
    * @param pattern the character to search for
    * @param replacement the character to replace the pattern with
    */
    // ----------------------------------------------------------------------
    public static void replaceChar( byte[] dest, int length, char pattern, char replacement )
    {
        if ( dest == null )
            return;

        if ( length > dest.length )
            length = dest.length;

        // Stops at length or at the first zero byte, whichever comes first.
        for ( int i = 0; i < length   &&   dest[ i ] != 0; ++i )
            if ( dest[ i ] == (byte) pattern )
                dest[ i ] = (byte) replacement;

    }

    // ----------------------------------------------------------------------
    /**
    * Return a suffix of the String source
    * @param source the source array of characters
    * @param start the starting offset in the source
    * @return the substring as a byte array
    */
    // ----------------------------------------------------------------------
    public static byte[] substring( byte[] source, int start )
    {
        // Copies from start to the end of the array.
        return substring( source, start, source.length - start );

    }  // substring()

    // ----------------------------------------------------------------------
    /**
    * Return a substring of the String source
    * @param source the source array of characters
    * @param start the starting offset in the source
    * @param length the number of characters to copy
    * @return the substring as a byte array
    */
    // ----------------------------------------------------------------------
    public static byte[] substring( byte[] source, int start, int length )
    {
        if ( source == null )
            return null;

        // A start+length beyond source throws ArrayIndexOutOfBoundsException.
        byte[] dest = new byte[ length ];

        for ( int j = start, i = 0; i < length; ++i, ++j )
            dest[ i ] = source[ j ];

        return dest;

    }  // substring()

    /**
    ** Trim spaces from the beginning and end of the String.
    */
    public static int trim( byte[] dest )
    {
        return trim( dest, (byte) ( ' ' ) );
    }

    /**
    ** Trim the given value from the beginning and end of the String.
    */
    public static int trim( byte[] dest, byte value )
    {
        int newLength = 0;
        int offset = 0;

        // newLength drops trailing value bytes; an array made only of value bytes gives 0.
        for ( newLength = dest.length; newLength > 0   &&   dest[ newLength - 1 ] == value; --newLength );

        // Counts leading value bytes into offset and moves the rest to the front.
        for ( int i = 0; i < newLength; ++i )
            if ( dest[ i ] == value   &&   offset == i )
                ++offset;
            else if ( offset != 0 )
                dest[ i - offset ] = dest[ i ];

        // Example: "  ab " gives newLength 4 and offset 2, so 2 is returned.
        return newLength - offset;

    }  // trim()

    /**
    ** Replace specified characters with new ones, according to the given translation String.<p>
    */
    public static void translate( byte[] dest, String input, String output )
    {
        // Unlisted bytes stay unchanged; '.' is the pad byte.
        translate( dest, input.getBytes(), output.getBytes(), (byte) ( '.' ) );
    }

    public static void translate( byte[] dest, String input, String output, byte padChar )
    {
        translate( dest, input.getBytes(), output.getBytes(), padChar );
    }

    public static void translate( byte[] dest, byte[] input, byte[] output, byte padChar )
    {
        byte[] transTable = new byte[ 256 ];

        // A zero entry means "leave unchanged", so no byte can be translated to zero.
        for ( int i = 0; i < 256; ++i )
            transTable[ i ] = 0;

        // Input bytes past the end of output map to padChar.
        for ( int i = 0; i < input.length; ++i )
            if ( i < output.length )
                transTable[ input[ i ] & 0xFF ] = output[ i ];
            else
                transTable[ input[ i ] & 0xFF ] = padChar;

        for ( int i = 0; i < dest.length; ++i )
        {
            byte temp = transTable[ dest[ i ] & 0xFF ];

            if ( temp != 0 )
                dest[ i ] = temp;
        }  // for loop

        transTable = null;

    }  // translate()

    /**
    ** Concatenate source char array to dest char array.<p>
    */
    public static void cat( byte[] dest, byte[] source )
    {
        int i = -1, j = -1;
        // Appends at dest's first zero byte.
        int start = len( dest );

        try
        {
            // Copies up to source's first zero byte; no terminating zero is written to dest.
            for ( i = 0, j = start; source[ i ] != 0; ++i, ++j )
            dest[ j ] = source[ i ];
        }
        catch ( Exception e )
        {
            Log.println( "Warning - destination array is too small!\n" +
                         "    ExtendedByte.cat().  i=" + i + ".  j=" + j + "." );
        }

    }  // cat()

    /**
    ** Concatenate n bytes from srcoff position of the source char array to dest char array.<p>
    */
    public static void ncat( byte[] dest, byte[] source, int srcoff, int count )
    {
        int i = -1, j = -1, k = -1;
        int start = len( dest );

        try
        {
            // Copies exactly count bytes, zero bytes included.
            for ( i = srcoff, j = start, k = 0; k < count; ++i, ++j, ++k )
            dest[ j ] = source[ i ];
        }
        catch ( Exception e )
        {
            Log.println( "Warning - destination array is too small!\n" +
                         "    ExtendedByte.ncat().  i=" + i + ".  j=" + j + ".  k=" + k + "." );
        }

    }  // ncat()

    /**
    ** Compare n bytes of source char array to target char array.<p>
    ** Return one of the following:
    **		 0: source == target,
    **		-1: source < target,
    **		 1: source > target.
    */
    public static int ncmp( byte[] source, byte[] target, int count )
    {
        return ncmp( source, 0, target, 0, count );
    }

    /**
    ** Compare count chars starting at the position sourceOffset of the source char array
    ** with the equal length sequence starting at targetOffset of the target char array.<p>
    ** Return one of the following:
    **		 0: source == target,
    **		-1: source < target,
    **		 1: source > target.
    */
    public static int ncmp( byte[] source, int sourceOffset, byte[] target, int targetOffset, int count )
    {
        int i = -1, result = GREATER_THAN;

        try
        {
            // Bytes are compared as signed values, so 0x80 (-128) sorts below 0x01.
            for ( i = 0; i < count   &&   source[ i + sourceOffset ] == target[ i + targetOffset ]; ++i );

            if ( i == count )
                result = EQUALS;
            else if ( source[ i + sourceOffset ] < target[ i + targetOffset ] )
                result = LESS_THAN;
        }
        catch ( Exception e )
        {
            Log.println( "Warning - destination array is too small!\n" +
                         "    ExtendedByte.ncmp().  i=" + i + "." );
        }

        return result;

    }  // ncmp()

    /**
    ** Copy n bytes from srcoff position of the source char array to dest char array.<p>
    */
    public static void ncopy( byte[] dest, int dstoff, byte[] source, int srcoff, int count )
    {
        int i = -1, j = -1, k = -1, l = -1;

        try
        {
            for ( i = srcoff, j = dstoff, k = 0; k < count; ++i, ++j, ++k )
            dest[ j ] = source[ i ];
        }
        catch ( Exception e )
        {
            Log.println( "Warning - destination array is too small!\n" +
                         "    ExtendedByte.ncopy().  i=" + i + ".  j=" + j + ".  k=" + k + "." );
        }

    }  // ncopy()

    /**
    ** Set all of the elements to the given value.
    */
    public static void set( byte[] dest, int source )
    {
        set( dest, source, 0, dest.length );
    }

    /**
    ** Set the first count elements to the given value.
    */
    public static void set( byte[] dest, int source, int count )
    {
        set( dest, source, 0, count );
    }

    /**
    ** Set count elements to the given value, starting at the offset location.
    */
    public static void set( byte[] dest, int source, int offset, int count )
    {
        int i = -1;

        try
        {
            // Writes positions offset..offset+count-1; the low 8 bits of source are used.
            int max = count + offset;

            for ( i = offset; i < max; ++i )
                dest[ i ] = (byte) source;
        }
        catch ( Exception e )
        {
            Log.println( "Warning - destination array is too small!\n" +
                         "    ExtendedByte.set().  i=" + i + "." );
        }

    }  // set()

    /**
    ** Convert value to hexidecimal.  Must prepend zeroes.
    */
    public static String toHexString( int value )
    {
        String hex = Integer.toHexString( value );

        int hexLength = hex.length();

        // Pads to at least 8 digits, then keeps the last 8; for example, 0xAB gives "000000ab",
        // and negative values already have 8 digits.
        hex = "00000000" + hex;

        return hex.substring( hexLength );

    }  // toHexString()

    // *************************************************************************
    //  Class methods
    // *************************************************************************

    /**
     *  Read in the 1st combination of index and count terms into an integer starting from the low-order bytes.
     *  Read in remaining terms starting from the high-order bytes.<p>
     */
    private static int getDword( byte[] source, int index, int count )
    {
        int retValue = 0x00;

        // At most 4 bytes are read.
        count = ( count < 4 )   ?  count  :  4;

        for ( int i = index; i < index + count; ++i )
        {
            retValue <<= 8;

            // Bytes are read big-endian; the masking keeps a negative byte from sign-extending.
            retValue += source[ i ] & 0xFF;
        }

        // Left-aligns the bytes read; for example, 0x12 0x34 with count 2 gives 0x12340000.
        for ( int i = count; i < 4; ++i )
            retValue <<= 8;

        return retValue;

    }  // getDword()

    /**
    * Copies an int into a byte array, converting the int to a byte array first.
    * @param source an integer to copy into the destination byte array.
    * @param dest a destination byte array to receive the formatted result of the source integer.
    * @param offset the position within the target byte array to begin placing the integer.
    */
    public static void setInt( int source, byte[] dest, int offset )
    {
        if ( dest == null )
            throw( new IllegalArgumentException( "destination is null" ) );

        // Only the array length is checked, not offset+4.
        if ( dest.length < 4 )
            throw( new IllegalArgumentException( "destination is too short" ) );

        // Little-endian: 0x12345678 is written as 78 56 34 12.
        dest[ offset++ ] = (byte) ( (source       )       ) ;
        dest[ offset++ ] = (byte) ( (source & 0x0000FF00) >> 8  ) ;
        dest[ offset++ ] = (byte) ( (source & 0x00FF0000) >> 16 ) ;
        // The arithmetic shift can set higher bits, but the cast to byte keeps only the low 8.
        dest[ offset   ] = (byte) ( (source & 0xFF000000) >> 24 ) ;

    }  // setInt()

    /**
    * Copies a short into a byte array, converting the int to 2 bytes.
    * @param source an integer to copy into the destination byte array.
    * @param dest a destination byte array to receive the formatted result of the source integer.
    * @param offset the position within the target byte array to begin placing the integer.
    */
    public static void setShort( int source, byte[] dest, int offset )
    {
        if ( dest == null )
            throw( new IllegalArgumentException( "destination is null" ) );

        if ( dest.length < 2 )
            throw( new IllegalArgumentException( "destination is too short" ) );

        // Writes the low 16 bits little-endian; higher bits of source are ignored.
        dest[ offset++ ] = (byte) ( (source       )      ) ;
        dest[ offset   ] = (byte) ( (source & 0x0000FF00) >> 8  ) ;

    }  // setShort()

    /**
    * Reads a little-endian int from a byte array.
    * @param source a byte array containing an 32-bit integer to convert to an int.
    * @param offset the position within the source byte array representing the beginning of the converted integer.
    */
    public static int toInt( byte[] source, int offset )
    {
        if ( source == null )
            throw( new IllegalArgumentException( "source is null" ) );

        // Only the array length is checked; offset+3 past the end throws
        // ArrayIndexOutOfBoundsException.
        if ( source.length < 4 )
            throw( new IllegalArgumentException( "source is too short" ) );

        int retValue = 0x00;

        // Starts at the most significant byte (the last) and walks back; bytes 78 56 34 12 give
        // 0x12345678.
        offset += 3;

        retValue += source[ offset-- ] & 0xFF;
        retValue <<= 8;

        retValue += source[ offset-- ] & 0xFF;
        retValue <<= 8;

        retValue += source[ offset-- ] & 0xFF;
        retValue <<= 8;

        retValue += source[ offset   ] & 0xFF;

        return retValue;

    }  // toInt()

    /**
    * Reads a little-endian short from a byte array.
    * @param source a byte array containing an 16-bit integer to convert to a short.
    * @param offset the position within the source byte array representing the beginning of the converted integer.
    */
    public static short toShort( byte[] source, int offset )
    {
        if ( source == null )
            throw( new IllegalArgumentException( "source is null" ) );

        if ( source.length < 2 )
            throw( new IllegalArgumentException( "source is too short" ) );

        int retValue = 0x00;

        // Reads byte offset+1 as the high byte; bytes 34 12 give 0x1234.
        offset += 1;

        retValue += source[ offset-- ] & 0xFF;
        retValue <<= 8;

        retValue += source[ offset   ] & 0xFF;

        // The cast keeps 16 bits, so 0xFF 0xFF gives -1.
        return (short) retValue;

    }  // toShort()

    /**
    * Reads a little-endian 32-bit value from a byte array into a long.
    * @param source a byte array containing an 32-bit integer to convert to an long.
    * @param offset the position within the source byte array representing the beginning of the converted long.
    */
    public static long toLong( byte[] source, int offset )
    {
        if ( source == null )
            throw( new IllegalArgumentException( "source is null" ) );

        if ( source.length < 4 )
            throw( new IllegalArgumentException( "source is too short" ) );

        long retValue = 0x00;

        // Same byte order as toInt(), but in a long, so the result stays in 0..0xFFFFFFFF; FF FF
        // FF FF gives 4294967295.
        offset += 3;

        retValue += source[ offset-- ] & 0xFF;
        retValue <<= 8;

        retValue += source[ offset-- ] & 0xFF;
        retValue <<= 8;

        retValue += source[ offset-- ] & 0xFF;
        retValue <<= 8;

        retValue += source[ offset   ] & 0xFF;

        return retValue;

    }  // toLong()

}  // class ByteArray
