package com.norsarel.util.xml;

import java.io.IOException;

/**
 * XMLTokenizer exception to indicte that the input stream being tokenized was ended prematurely. 
 * <br/><br/>
 */
class StreamEndedException extends IOException 
{
  /**
   * Carries only a message; thrown when the tokenized input ends early.
   */
  public StreamEndedException(String s) 
  { 
    super(s); 
  }
}
