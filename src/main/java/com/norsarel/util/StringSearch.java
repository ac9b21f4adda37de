package com.norsarel.util;

import java.nio.ByteBuffer;

//--------------------------------------------------------------------------------
/**
 * <p class="description">
 * This class uses native code to find the specified
 * string either in another string or in a buffer.
 * </p>
 */
//--------------------------------------------------------------------------------
public class StringSearch
{

    //----------------------------------------------
    /**
     * Indicates whether the native library was loaded.
     */
    //----------------------------------------------
    private static boolean bLoaded = false;
    
    //----------------------------------------------
    /**
     * This is our buffer to hold the symbols to compare
     * with the 'needle'
     */
    //----------------------------------------------
    private ByteBuffer m_haystackBuffer = null;
    
    //----------------------------------------------
    /**
     * The buffer that holds the symbols that we're
     * are searching for
     */
    //----------------------------------------------
    private ByteBuffer m_needleBuffer = null;
    
    /**
     * Every constructor sets this to 2, the byte width of a char as written by putChar. Start and
     * count are counted in chars, not bytes.
     */
    int nUnitLength = 1; 
    int nStart = 0;
    int nCount = 0;
    
    //----------------------------------------------
    /**
     * static block - load the library once
     */
    //----------------------------------------------
    static
    {
        // A failed load throws from the static initialiser. The first use then fails with
        // ExceptionInInitializerError and later uses fail with NoClassDefFoundError, unlike
        // Registry, which only logs.
        if( ! LibraryLoader.loadLibrary() )
        {
            throw new RuntimeException( "Unable to load required library:  " +
                    LibraryLoader.getDefaultLibraryName(),
                    LibraryLoader.getFailureReason() ) ;
        }
        else
        {
            // It successfully loaded at least
            bLoaded = true ;
        }
    }

    
    //----------------------------------------------
    /**
     * Haystack used when this class is being used
     * with the find() method.
     * 
     * @return the current haystack
     */
    //----------------------------------------------
    private  ByteBuffer haystack()
    {
        return m_haystackBuffer;
    }
    
    //----------------------------------------------
    /**
     * Needle used when this class is being used
     * with the find() method.
     * 
     * @return the current needle
     */
    //----------------------------------------------
    private ByteBuffer needle()
    {
        return m_needleBuffer;
    }
        
    //----------------------------------------------
    /**
     * StringSearch
     */
    //----------------------------------------------
    public StringSearch()
    {
        m_haystackBuffer = null;
        m_needleBuffer = null;
        // Creates no buffers. A haystack and needle must be supplied through a find overload that
        // takes them.
        nUnitLength = 2;
        nStart = 0;
        nCount = 0;
    }
    
    
    //----------------------------------------------
    /**
     * StringSearch
     * 
     * @param haystack
     */
    //----------------------------------------------
    public StringSearch( char[] haystack )
    {
        m_haystackBuffer = toByteArray( haystack );
        m_needleBuffer = null;
        nUnitLength = 2;
        nStart = 0;
        nCount = haystack.length;
    }

    
    //----------------------------------------------
    /**
     * StringSearch
     * 
     * @param haystack
     * @param needle
     */
    //----------------------------------------------
    public StringSearch( char[] haystack, String needle )
    {
        m_haystackBuffer = toByteArray( haystack );
        m_needleBuffer = toByteArray( needle );
        nUnitLength = 2;
        nStart = 0;
        nCount = haystack.length;
    }

            
    //----------------------------------------------
    /**
     * StringSearch
     * 
     * @param haystack
     */
    //----------------------------------------------
    public StringSearch( String haystack )
    {
        m_haystackBuffer = toByteArray( haystack );
        m_needleBuffer = null;
        nUnitLength = 2;
        nStart = 0;
        nCount = haystack.length();
    }
    
    
    //----------------------------------------------
    /**
     * StringSearch
     * 
     * @param haystack
     * @param needle
     */
    //----------------------------------------------
    public StringSearch( String haystack, String needle )
    {
        m_haystackBuffer = toByteArray( haystack );
        m_needleBuffer = toByteArray( needle );
        nUnitLength = 2;
        nStart = 0;
        nCount = haystack.length();
    }

    
    //----------------------------------------------
    /**
     * StringSearch
     * 
     * @param haystack
     * @param offset
     * @param needle
     */
    //----------------------------------------------
    public StringSearch( String haystack, int offset, String needle )
    {
        m_haystackBuffer = toByteArray( haystack );
        m_needleBuffer = toByteArray( needle );
        nUnitLength = 2;
        nStart = offset;
        nCount = haystack.length() - offset;
    }
    
    
    //----------------------------------------------
    /**
     * StringSearch
     * 
     * @param haystack
     * @param offset
     * @param count
     * @param needle
     */
    //----------------------------------------------
    public StringSearch( String haystack, int offset, int count, String needle )
    {
        m_haystackBuffer = toByteArray( haystack );
        m_needleBuffer = toByteArray( needle );
        nUnitLength = 2;
        nStart = offset;
        nCount = count;
        // Only the upper bound is compared. Example: a haystack of 10 chars with offset 4 allows
        // count 6, while count 7 throws. Both buffers are already built when this check runs.
        if( offset+count > haystack.length() )
        {
            throw new IllegalArgumentException( "count argument out of bounds" ) ;
        }
    }

    
    //  --------------------------------------------------------------------------------
    /**
     * Finds the starting index value where the current needle starts in the current
     * haystack, based on the current start offset and element count.
     *      
     * @return the offset into the buffer where the needle begins.
     */
    //  --------------------------------------------------------------------------------
    public int find()
    {
        if (!bLoaded)
        {
            throw new java.lang.IllegalStateException();
        }
        // Uses the haystack, needle, start and count left by the constructor or the last find, so
        // one instance must not be shared by threads searching concurrently.
        return  _nFind( m_haystackBuffer, nStart, nCount, m_needleBuffer, nUnitLength ) ;
    }

    
    //----------------------------------------------
    /**
     * find
     * 
     * @param needle
     * @return int
     */
    //----------------------------------------------
    public int find( String needle )
    {
        if (!bLoaded)
        {
            throw new java.lang.IllegalStateException();
        }
        // The haystack, start and count from earlier calls stay in effect.
        m_needleBuffer = toByteArray( needle );
        return  _nFind( m_haystackBuffer, nStart, nCount, m_needleBuffer, nUnitLength ) ;
    }
    
    
    //----------------------------------------------
    /**
     * find
     * 
     * @param haystack
     * @param needle
     * @return int
     */
    //----------------------------------------------
    public int find( char[] haystack, String needle )
    {
        if (!bLoaded)
        {
            throw new java.lang.IllegalStateException();
        }
        m_haystackBuffer = toByteArray( haystack );
        m_needleBuffer = toByteArray( needle );
        // nStart is kept from earlier calls, so an offset set by a constructor or by find(String,
        // int, String) still applies here.
        nCount = haystack.length - nStart;
        return  _nFind( m_haystackBuffer, nStart, nCount, m_needleBuffer, nUnitLength ) ;
    }
            
    
    //----------------------------------------------
    /**
     * find
     * 
     * @param haystack
     * @param needle
     * @return int
     */
    //----------------------------------------------
    public int find( String haystack, String needle )
    {
        if (!bLoaded)
        {
            throw new java.lang.IllegalStateException();
        }
        m_haystackBuffer = toByteArray( haystack );
        m_needleBuffer = toByteArray( needle );
        // As with the char[] overload, the previous nStart still applies.
        nCount = haystack.length() - nStart;
        return  _nFind( m_haystackBuffer, nStart, nCount, m_needleBuffer, nUnitLength ) ;
    }

    
    //----------------------------------------------
    /**
     * find
     * 
     * @param haystack
     * @param offset
     * @param needle
     * @return int
     */
    //----------------------------------------------
    public int find( String haystack, int offset, String needle )
    {
        if (!bLoaded)
        {
            throw new java.lang.IllegalStateException();
        }
        m_haystackBuffer = toByteArray( haystack );
        m_needleBuffer = toByteArray( needle );
        nCount = haystack.length() - offset;
        // This offset persists into later find calls that take no offset.
        nStart = offset;
        return  _nFind( m_haystackBuffer, nStart, nCount, m_needleBuffer, nUnitLength ) ;
    }
    
    
    //----------------------------------------------
    /**
     * find
     * 
     * @param haystack
     * @param offset
     * @param count
     * @param needle
     * @return int
     */
    //----------------------------------------------
    public int find( String haystack, int offset, int count, String needle )
    {
        if (!bLoaded)
        {
            throw new java.lang.IllegalStateException();
        }
        // Here the bounds are checked before any buffer is built.
        if( offset+count > haystack.length() )
        {
            throw new IllegalArgumentException( "count argument out of bounds" ) ;
        }
        m_haystackBuffer = toByteArray( haystack );
        m_needleBuffer = toByteArray( needle );
        nCount = count;
        nStart = offset;
        return  _nFind( m_haystackBuffer, nStart, nCount, m_needleBuffer, nUnitLength ) ;
    }
    
    
    //----------------------------------------------
    /**
     * Converts a String to a byte array
     * 
     * @param buffer
     * @return ByteBuffer
     */
    //----------------------------------------------
    private static ByteBuffer toByteArray( String buffer )
    {
        int length = buffer.length() ;
        
        // Allocates two bytes per char, so "fox" needs 6 bytes. The length * 2 product overflows
        // int above 1,073,741,823 chars, and allocateDirect then throws IllegalArgumentException
        // for the negative capacity.
        ByteBuffer bb  = ByteBuffer.allocateDirect( length * 2 ) ;
        
        for( int i=0; i < length; i++ )
        {
            // putChar uses the default big-endian order. The buffer is not flipped, so its
            // position ends at its limit.
            bb.putChar( buffer.charAt( i ) ) ;
        }
       
        return bb;
    }
    
    
    //----------------------------------------------
    /**
     * Converts a char array to a byte array
     * 
     * @param buffer
     * @return ByteBuffer
     */
    //----------------------------------------------
    private static ByteBuffer toByteArray( char[] buffer )
    {
        int length = buffer.length ;
        
        // Same layout as the String overload: two big-endian bytes per char.
        ByteBuffer bb  = ByteBuffer.allocateDirect( length * 2 ) ;
        
        for( int i=0; i < length; i++ )
        {
            bb.putChar( buffer[i] ) ;
        }
        return bb;
    }

    
    //----------------------------------------------
    /**
     * Finds the starting index value where the needle starts in the haystack
     * based on the starting offset and the element count.
     * 
     * @param haystack the buffer to search
     * @param start the start position in the buffer to start searching
     * @param count the total number of elements to search
     * @param needle the buffer holding the symbols to find
     * @param unit_length the size in bytes of one element
     * 
     * @return the offset into the buffer where the needle begins.
     */
    //----------------------------------------------
    private static native int _nFind( ByteBuffer haystack, int start, int count, ByteBuffer needle, int unit_length );

    
    
    
    /////////////////////////////////////////////////////////////////////////
    /**
     * Short test harness for this class.  This method is called
     * when the class is called on the command line.
     * 
     * @param args additional arguments
     */
    /////////////////////////////////////////////////////////////////////////
    public static void main(String args[])
    {
        try
        {
            Log.initialize("SOFTWARE\\NCR\\SCOT\\CurrentVersion\\TestSM");
            
            Log.println( "Starting ...");
            
            // The default constructor has no buffers; find(String, String) supplies both.
            StringSearch ss = new StringSearch() ;
            int index = ss.find( 
                    "the quick brown fox runs up the hill and into his burrow",
                    "fox") ;
            
            // "fox" starts at char 16, so a result of 16 prints "fox runs up the hill and into his
            // burrow".
            String sub = "the quick brown fox runs up the hill and into his burrow".substring(index) ;
            Log.println( "Finished:  " + sub) ;
        }
        catch (Throwable t)
        {
            Log.logException(t);
        }
    }

}   // end class StringSearch
