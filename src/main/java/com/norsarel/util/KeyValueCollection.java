package com.norsarel.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A collection of key/value pairs parsed from one line of text:
 * <pre>
 *    key=value;key=value;...
 * </pre>
 * Pairs are separated by ';' and a key from its value by the first '='; both are trimmed. Empty
 * pairs are skipped. A pair without '=' or with an empty key is malformed and raises
 * InvalidKeyValueException. Loading replaces the pairs held before.
 */
public class KeyValueCollection
{
    private final Map<String, String> pairs = new LinkedHashMap<String, String>();

    public KeyValueCollection()
    {
    }

    public KeyValueCollection( String text )
    {
        parse( text );
    }

    /**
     * Replaces the pairs with those of the text.
     * @param text the pairs, in the form described above
     */
    public void load( String text )
    {
        parse( text );
    }

    /**
     * @return the value of the key, or null when the key is absent
     */
    public String get( String key )
    {
        return pairs.get( key );
    }

    private void parse( String text )
    {
        // Clearing comes first, so a load that throws keeps only the pairs before the malformed
        // one. A null text throws after the clear.
        pairs.clear();
        // Example: "a=1; b = 2 ;;c=" gives a -> "1", b -> "2", c -> "". The empty pair is skipped.
        for( String pair : text.split( ";" ) )
        {
            if( pair.trim().length() == 0 )
                continue;
            int index = pair.indexOf( '=' );
            if( index <= 0 || pair.substring( 0, index ).trim().length() == 0 )
                throw new InvalidKeyValueException( "Malformed key/value pair: " + pair );
            // A repeated key takes the later value but keeps the key's first position.
            pairs.put( pair.substring( 0, index ).trim(), pair.substring( index + 1 ).trim() );
        }
    }
}
