package com.norsarel.util.xml;

import com.norsarel.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * This is meant to be a reasonably fast tokenizer for parsing XML.
 * <br/><br/>
 * This tokenizer is a deterministic state machine.
 * <br/><br/>
 * Below is description of this tokenizer.<br/>
 * The first character of a token decides its type: text, number,
 * white space or EOL, string, entity or other.<br/>
 *<br/>
 * State Description<br/>
 * 1      Initial state.  Reads the first character of the token and<br/>
 *           selects the next state from its type.<br/>
 * 2      Looking for Number character. If find anything else<br/>
 *           get out of this state.<br/>
 * 3      Looking for Alphabetic or Number character.  If find anything else<br/>
 *           get out of this state.<br/>
 * 4      Looking for WhiteSpace or EOL character.  If find anything<br/>
 *           else get out of this state.<br/>
 * 5      Looking for a String character.  This begins a String which is<br/>
 *           only delimited by another String character.<br/>
 * 6      Looking for either a Number or Alphabetic character after '&amp;';<br/>
 *           states 6-7 are used to parse Entities.<br/>
 * 7      Looking for either a Number or Alphabetic character, ending at ';'.<br/>
 */
public class XMLTokenizer implements Enumeration
{
  private static final String copyright =
    "Copyright 2005 Example Vendor Inc. All rights reserved. " + 
    "Use of this software governed by Software License Agreement.";
  
  /** Version information. */
  public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
  
  /** Represents the state of the Tokenizer. Its not very special as its about 
    * as initialized. Used by getTokenType(). */ 
  public static final int TT_INITIALIZED = 0;
  
  /** Represents the end of the document to parse. Used by getTokenType(). */
  public static final int TT_EOF = -1;
  
  /** Represents a word. A word is a letter followed by letters or digits. */
  public static final int TT_TEXT = -2;
  
  /** Represents other character that is not a letter or digit.  Used mainly for 
    * XML token characters such as:  '<','>','?','!','-'. <br/>
    * The tokens that this tool supports...
      <ul><li>&lt;
          <li>&gt;
          <li>'
          <li>?
          <li>!
          <li>-
          <li>/
          <li>\
          <li>=
          <li>#
          <li>only single tokens
      </ul>
      But do not support more advanced tokens such as...
      <ul><li>&lt;?
          <li>?&gt;
          <li>-->
          <li>&lt;!--
          <li>&lt;/
      </ul> */
  public static final int TT_OTHER = -3;
  
  /** Represents a sequence of digits. */
  public static final int TT_NUMBER = -4;
  
  /** Represents a string of characters starting with a quote (") and ending 
    * with a quote. */
  public static final int TT_STRING = -5;
  
  /** Represents sequence of white space characters such as blanks, tabs or
    * carriage returns. Used by getTokenType(). */
  public static final int TT_WHITESPACE = -6;

  /** Represents a EOL character (10). Used by getTokenType(). */
  public static final int TT_EOL = -7;
  
  /** Represents a Entity character. Used by getTokenType(). */
  public static final int TT_ENTITY = -8;
  
  /** Upper limit to look up tokens for each character. */
  public static final int MAX_LOOKUP = 256;

  /** Initial size of the buffer that accumulates the current token. */
  public static final int MAX_BUFFER = 1024;

  /**
   * Token type for each character code 0 to 255, indexed by the character. Codes 256 and up cause
   * ArrayIndexOutOfBoundsException.
   */
  private byte[] lookups = new byte[MAX_LOOKUP];
  /** Holds the type of token the Tokenizer is currently working on, will be one 
    * of the following: TT_TEXT, TT_NUMBER, TT_EOF, TT_STRING, TT_OTHER, 
    * TT_WHITESPACE, TT_EOL, TT_INITIALIZED. Use gettokenType() to retrieve. */
  private int tokenType = TT_INITIALIZED;
  
  /** Starting position of the current token; not used. */
  private int tokenStart = -1;
  
  /** The text of the current token.  String tokens include their
    * enclosing quotes.
  */
  private String token = "";
  
  /** Token character associated with this token. If the char is not a text, white 
    * space, EOL, or digit then this char will hold that token value. */
  private char tokenChar;
  
  /** Used to indicate if a character has been saved and will be used to read 
    * the next token. */
  private char reuseChar = (char) 0xFFFF;
  
  /** Indicates the tokenizer is in cleared state; not used. */
  private boolean reset = true;
  
  /** Indicates to just return tokens from current token, when get a pushBack
    * request. */
  private boolean reuse = false;
  
  /** Keeps track of the lines number. This is used to assist in reporting back
    * to invoker the line number that errors or exceptions were detected. */
  private int lineNumber = 1;

  /** The buffer that holds character data to parse. */
  private char[] buffer = new char[MAX_BUFFER];
  
  /** The current position in the buffer. */
  private int index = 0;
  
  /** The input stream buffer to parse tokens from. */
  private InputStream source;

  
  // Returned variables
  
  /**
   * Returns the int value indicating the token type.
   * 
   * @return The int value indicating the token type.
   */
  public int getTokenType ()
  {
    return tokenType;
  }
  
  /**
   * Returns the char value indicating the token char.
   * 
   * @return The char value indicating the token char.
   */
  public char getTokenChar ()
  {
    return tokenChar;
  }
  
  /**
   * Returns the String value of the current token.
   * 
   * @return The String value of the current token.
   */
  public String getToken ()
  {
    return token;
  }
  
  /**
   * Returns the int value indicating the current line number.
   * 
   * @return The int value indicating the current line number.
   */
  public int getLineNumber ()
  {
    return lineNumber;
  }

  
  /**
   * Creates a new tokenizer on the specified input stream.
   * 
   * @param source the input stream to read from.
   */
  public XMLTokenizer (InputStream source)
  {
    // Classification order matters: letters first, then digits, then white space with code 10 as
    // EOL, then '"' and '&'; everything else is TT_OTHER.
    for (int i = 0; i < MAX_LOOKUP; i++)
    {
      char temp = (char)i;
      
      if (Character.isLetter (temp))
      {
        lookups[i] = TT_TEXT;
      }
      else if (Character.isDigit (temp))
      {
        lookups[i] = TT_NUMBER;
      }
      else if (Character.isWhitespace (temp))
      {
        lookups[i] = TT_WHITESPACE;
        if (i==10)
        {
          lookups[i] = TT_EOL;
        }
      }
      else if (temp == '"')
      {
        lookups[i] = TT_STRING;
      }
      else if (temp == '&')
      {
        lookups[i] = TT_ENTITY;
      }
      else
      {
        lookups[i] = TT_OTHER;
      }
    }
  
    setSource (source);
  }

  /**
   * Returns the source InputStream set to this tokenizer.
   * 
   * @return the source InputStream set to this tokenizer.
   */
  public final InputStream getSource ()
  {
    return source;
  }

  /**
   * Returns a boolean indicating if this Tokenizer has more elements.  This
   * does not look ahead, just makes sure that no end-of-stream token has been
   * delivered.
   * 
   * @return True if end-of-stream has not been read yet, otherwise false.
   */
  public final boolean hasMoreElements ()
  {
    return (tokenType != TT_EOF);
  }

  /**
   * Returns a boolean indicating if this Tokenizer has more elements.  This
   * does not look ahead, just makes sure that no end-of-stream token has been
   * delivered.
   * 
   * @return True if end-of-stream has not been read yet, otherwise false.
   */
  public final boolean hasMoreTokens ()
  {
    return (tokenType != TT_EOF);
  }

  /**
   *   Sets the tokenizer to treat the given characters as TT_TEXT characters.
   * Specifiying "()*\!@#$%^&-_+=-" as the chars to look for, for example, will
   * make the tokenizer treat these characters as text even though it normally
   * scans these as TT_OTHER tokenTypes.
   */
  public final void wordChars (String chars)
  {
    for (int i = 0; i < chars.length (); i++)
    {
      // Each char must be below MAX_LOOKUP or the store throws ArrayIndexOutOfBoundsException.
      lookups[chars.charAt (i)] = TT_TEXT;
    }
  }

  /**
   * Makes the specified character be delivered as tokenType TT_OTHER.
   */
  public final void ordinaryChar (char ch)
  {
    lookups[ch] = TT_OTHER;
  }

  
  /**
   *   Sets the tokenizer to treat the characters from ch1 up to, but not
   * including, ch2 as TT_TEXT characters.
   */
  public final void wordChars (char ch1, char ch2)
  {
    // ch2 is exclusive; for example 'a','d' marks a, b and c.
    for (int i = ch1; i < ch2; i++)
    {
      lookups[i] = TT_TEXT;
    }
  }

  /**
   * Sets what stream to get the tokens from into the the class.
   * 
   * @param source the input stream to read tokens from.
   */
  public void setSource (InputStream source)
  {
    this.source = source;
  }

  /**
   * Returns the next token, or null if reading it fails.
   * 
   * @return the next token, or null if reading it fails.
   */
  public final Object nextElement ()
  {
    // An IOException becomes null, so a null return cannot be told apart from other failures
    // without tokenType.
    try
    {
      return nextToken ();
    }
    catch (IOException ioe)
    {
      return null;
    }
  }
  
  /**
   * The next nextToken call returns the current token again without reading, and tokenType stays
   * unchanged.
   */
  public final void pushBack ()
  {
    reuse = true;
  }
  
  /**
   * The end-of-stream marker 0xFFFF doubles as "nothing saved", so pushing back end of stream is
   * the same as pushing back nothing.
   */
  private final void pushBack (char value)
  {
    reuseChar = value;
  }
  
  /**
   * Returns the next available token in the Tokenizer.  Its type is stored in
   * tokenType.  If the type is TT_OTHER, tokenType is set to the actual char,
   * which is also stored in tokenChar.
   * 
   * @return the next available token in the Tokenizer.
   * @throws IOException if an error occurs.
   */
  public final String nextToken () throws IOException
  {
    // codePt records the last step reached; it is logged only when an exception is caught.
    int codePt = 1;
  
    try
    {
      if (reuse)
      {
        reuse = false;
        return token;
      }
  
      codePt = 2;
      // Initialize the token accumlator buffer.
      index = 0;
      // Starts as TT_EOF, so a failure before state1 sets a type ends the enumeration.
      tokenType = TT_EOF;
      token = "";
  
      codePt = 3;
  
      // Begin the finite state machine
      state = 1;
      while (state != -1)
      {
        codePt = 4;
  
        final char c = nextChar ();
        codePt = 5;
        switch (state)
        {
          case 1:
            state1 (c);
            break;
          case 2:
            state2 (c);
            break;
          case 3:
            state3 (c);
            break;
          case 4:
            state4 (c);
            break;
          case 5:
            state5 (c);
            break;
          case 6:
            state6 (c);
            break;
          case 7:
            state7 (c);
            break;
        }
      }
      codePt = 5;
      // TT_OTHER tokens report their own character code as tokenType, so callers compare tokenType
      // with characters such as '<'.
      if (tokenType == TT_OTHER)
      {
        tokenType = tokenChar;
      }
  
      codePt = 6;
      // Copy and store just data buffer that is the token.
      token = new String (buffer, 0, index);
      codePt = 7;
    }
    catch (InterruptedIOException iioe)
    {
      // Interrupts and socket errors go to the caller; any other Error or Exception is logged and
      // turned into end of stream.
      throw (iioe);
    }
    catch (SocketException se)
    {
      throw (se);
    }
    catch (Error e)
    {
      Log.println ("Error:  index=" + index + ".  codePt=" + codePt + ".  tokenType=" + tokenType);
      Log.logException (e);
      token = "";
      tokenType = TT_EOF;
    }
    catch (Exception e)
    {
      Log.println ("Exception:  index=" + index + ".  codePt=" + codePt + ".  tokenType=" + tokenType);
      Log.logException (e);
      token = "";
      tokenType = TT_EOF;
    }
    
    return token;
  }
  
  private int state;
  private int dataLength = 0;
  private byte[] data = null;
  private int current = 0;
  private int available = 0;
  
  private final char nextChar () throws IOException
  {
    int bytesRead = 0;
    int tempLength = 0;
    char c;
    
    // Check to see if this token has a saved character value.  If so
    // then use this value and clear the saved value for future use.
    if (reuseChar != (char) 0xFFFF)
    {
      c = reuseChar;
      reuseChar = (char) 0xFFFF;
      return c;
    }
    
    // Refills only when the chunk read before is used up.
    if (available <= 0)
    {
      try
      {
        tempLength = source.available ();
        
        if (tempLength == 0)
        {
        	// When nothing is buffered, this reads one byte and blocks. At end of stream -1 casts
        	// to 0xFFFF, the end marker. This byte skips the EOL line count.
        	c = (char) source.read ();
          return c;
        }
        
        if (tempLength > MAX_BUFFER)
        {
          Log.println (getClass ().getName () + ".  tempLength=" + tempLength);
        }
        
        // The chunk buffer only grows. If allocation fails, the old buffer is kept and still read
        // in full.
        if (tempLength > dataLength)
        {
          try
          {
            data = new byte[tempLength];
            dataLength = tempLength;
          }
          catch (Throwable t)
          {
            Log.println ("Exception detected creating buffer.  tempLength=" + tempLength);
            Log.logException (t);
          }
        }
        
        if (data == null)
        {
          Log.println (getClass ().getName () + "  data == null");
          return (char) 0xFFFF;
        }
        
        bytesRead = source.read (data, 0, dataLength);
        
        if (bytesRead == -1)
          return (char) 0xFFFF;
        
        current = 0;
        available = bytesRead;
      }
      catch (InterruptedIOException iioe)
      {
        throw (iioe);
      }
      catch (SocketException se)
      {
        Log.println (getClass ().getName () + "  made it here #6.5.  state=" + state);
        throw (se);
      }
      catch (IOException e)
      {
        Log.println (getClass ().getName () + "  made it here #7.  state=" + state);
        Log.logException (e);
        throw (e);
      }
    }
    // Bytes are masked to 0 through 255, so each byte maps to one char with no decoding, which
    // keeps lookups in range.
    c = (char) (data[current++] & 0xFF);
    available--;
  
    if (lookupTokenType (c) == TT_EOL)
    {
      lineNumber++;
    }
   
    return c;
  }
  
  private final void state1 (char c)
  {
    // The first character is stored even at end of stream, so the end-of-stream token text is a
    // single 0xFFFF char.
    append (c);
    
    tokenType = lookupTokenType (c);
    tokenChar = c;
    
    switch (tokenType)
    {
      case TT_EOL:
      case TT_WHITESPACE:
        state = 4;
        break;
      case TT_ENTITY:
        state = 6;
        break;
      case TT_TEXT:
        state = 3;
        break;
      case TT_NUMBER:
        state = 2;
        break;
      case TT_STRING:
        state = 5;
        break;
      case TT_EOF:
        state = -1;
        break;
      case TT_OTHER:
        state = -1;
        break;
    } 
  }
  
  private final void state2 (char c)
  {
    int tempType = lookupTokenType (c);
    switch (tempType)
    {
      case TT_NUMBER:
        append (c);
        break;
      default:
        state = -1;
        // The ending character is saved for the next token, not lost.
        pushBack (c);
    } 
  }
  
  private final void state3 (char c)
  {
    int tempType = lookupTokenType (c);
    switch (tempType)
    {
      case TT_TEXT:
      case TT_NUMBER:
        append (c);
        break;
      default:
        state = -1;
        pushBack (c);
    } 
  }
  
  private final void state4 (char c)
  {
    int tempType = lookupTokenType (c);
    switch (tempType)
    {
      case TT_WHITESPACE:
      case TT_EOL:
        append (c);
        break;
      default:
        state = -1;
        pushBack (c);
    } 
  }
  
  /**
   * Strings run to the next '"' with the quotes kept. Without a closing quote, end of stream ends
   * the token and it is reported as TT_EOF.
   */
  private final void state5 (char c)
  {
    append (c);
    
    int tempType = lookupTokenType (c);
    switch (tempType)
    {
      case TT_STRING:
        state = -1;
        break;
      case TT_EOF:
        state = -1;
        tokenType = TT_EOF;
        break;
      default:
    }
  }
  private final void state6 (char c)
  {
    int tempType = lookupTokenType (c);
    switch (tempType)
    {
      case TT_NUMBER:
      case TT_TEXT:
          append (c);
          state = 7;
        break;
      default:
        state = -1;
        // A lone '&' becomes TT_OTHER, so nextToken returns it as the '&' code.
        tokenType = TT_OTHER;
        pushBack (c);
    } 
  }
  
  private final void state7 (char c)
  {
    int tempType = lookupTokenType (c);
    switch (tempType)
    {
      case TT_NUMBER:
      case TT_TEXT:
        append (c);
        break;
      case TT_OTHER:
        // ';' ends an entity and is kept, for example "&amp;". Any other TT_OTHER char also ends
        // it and is saved for the next token, while the type stays TT_ENTITY.
        if (c == ';')
        {
          append (c);
        }
        else
        {
          pushBack (c);
        }
        state = -1;
        break;
      default:
        state = -1;
        tokenType = TT_OTHER;
        pushBack (c);
    } 
  }
  
  /**
   * The buffer doubles in size when full, so tokens longer than MAX_BUFFER chars are kept whole.
   */
  private final void append (char c)
  {
    if (index >= buffer.length)
    {
      char[] larger = new char[buffer.length * 2];
      System.arraycopy (buffer, 0, larger, 0, index);
      buffer = larger;
    }
    buffer[index] = c;
    index++;
  }
  
  private final int lookupTokenType (char c)
  {
    // 0xFFFF is the end-of-stream marker from nextChar and would be out of range for lookups.
    if (c == 0xFFFF)
    {
      return TT_EOF;
    }
    else 
    {
      return lookups[c];
    }
  }
  
  public String toString ()
  {
    return getClass ().getName ();
  }
  
  /**
   * Prints the tokens of three sample inputs: a digit run, an element with text, and an element
   * with entities.
   */
  public static void main (String[] args)
  {
    InputStream test = new ByteArrayInputStream
      ("0123456789012345678901234567890012345678901234567890123456789".getBytes ());
  
    XMLTokenizer parser = new XMLTokenizer (test);
  
    System.out.println ("test=" + test);
    
    try
    {
      if (parser.hasMoreTokens ())
      {
        System.out.println ("token=\"" + parser.nextToken () +
                            "\".  tokenType=" + parser.getTokenType () +
                            ".  tokenChar=" + parser.getTokenChar ());
      }
    }
    catch (Exception e)
    {
      System.out.println (e.getClass ().getName ());
    }
  

    test = new ByteArrayInputStream
        ("<Valid attr=\"1.0\">This1234 is     some text<Valid/>".getBytes ());
  
    parser = new XMLTokenizer (test);
  
    System.out.println ("test=" + test);

    try
    {
      while (parser.hasMoreTokens ())
      {
        System.out.println ("token=\"" + parser.nextToken () +
                            "\".  tokenType=" + parser.getTokenType () +
                            ".  tokenChar=" + parser.getTokenChar ());
      }
    }
    catch (Exception e)
    {
      System.out.println (e.getClass ().getName ());
    }
  
    test = new ByteArrayInputStream
    ("<Valid attr=\"1.0\">&apos; hi &gt; there &lt; text &quot; here &amp;<Valid/>".getBytes ());
  
    parser = new XMLTokenizer (test);
  
    System.out.println ("test=" + test);
  
    try
  {
    while (parser.hasMoreTokens ())
    {
      System.out.println ("token=\"" + parser.nextToken () +
                          "\".  tokenType=" + parser.getTokenType () +
                          ".  tokenChar=" + parser.getTokenChar ());
    }
  }
  catch (Exception e)
  {
    System.out.println (e.getClass ().getName ());
  }
  }

}
