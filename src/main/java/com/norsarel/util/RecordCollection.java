package com.norsarel.util;

//--------------------------------------------------------------------------------
/**
 * <p class="description">
 * This class adheres to the Collection property, it provides a set of records.
 * Each record is delimited by a newline character.
 * </p>
 */
//--------------------------------------------------------------------------------
public class RecordCollection extends KeyValueCollection
{
    /**
     * String.split treats this as a regular expression; "\n" contains no special characters.
     */
    private String m_RecordSeparator ;
    private String m_records[] = null ;
    private int m_current = 0 ;
    
    //----------------------------------------------
    /**
     * RecordCollection
     */
    //----------------------------------------------
    public RecordCollection()
    {
        m_RecordSeparator = "\n";
    }

    //  --------------------------------------------------------------------------------
    /**
     * Load the records into the list
     * 
     * @param value the values to load
     */
    //  --------------------------------------------------------------------------------
    @Override
    public void load( String value )
    {
        // Set the values
        m_records = value.split( m_RecordSeparator );
        // Loading restarts at the first record. split drops trailing empty strings, so "a\n\nb\n"
        // gives three records (a, empty, b), and "" gives one empty record.
        m_current = 0 ;
    }
    
    //  --------------------------------------------------------------------------------
    /**
     * Determines if there is another record in the list 
     * 
     * @return boolean indicating there is another record
     */
    //  --------------------------------------------------------------------------------
    public boolean hasNextRecord()
    {
        // No records exist before the first load.
        if( m_records == null )
            return false ;
        else
            return (m_current < m_records.length ) ;
    }
    
    //----------------------------------------------
    /**
     * Positions us to the start of the next record
     */
    //----------------------------------------------
    public void nextRecord()
    {
        // Past the last record, m_records[m_current] throws ArrayIndexOutOfBoundsException,
        // because there is no bounds check here.
        if( m_records == null )
            throw new IllegalStateException( "No text in collection" ) ;
        else
        {
            // Don't need to advance past the last record, a check
            // needs to be made with hasNextRecord() to know there is a
            // new record
            // Load the values from the next record
            super.load( m_records[ m_current ] );
            // Advance the pointer
            m_current += 1 ;
        }
    }

    @Override
    public String toString()
    {
        if( m_records == null )
            return "<empty>" ;
        else
        {
           // After split, the array always has at least one element, so index 0 exists whenever
           // m_records is set.
           StringBuilder buffer = new StringBuilder( 40 ) ;
           buffer.append( "Record[0]:").append( m_records[0] );
           for( int i = 1; i < m_records.length; i++ )
           {
               buffer.append( "    /rRecord[" ).append( i ).append( "]:" ).append( m_records[i] ) ;
           }
           return buffer.toString();
        }       
    }
    
}   // end class RecordCollection
