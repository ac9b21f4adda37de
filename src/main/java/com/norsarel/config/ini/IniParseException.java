/*
 * Checked error for INI parsing. Only the Throwable constructor puts the context's file and line
 * into the message.
 */
package com.norsarel.config.ini;

public class IniParseException extends Exception
{
  public IniParseException(String msg, ParseContext context)
  {
    super(msg);
  }


  public IniParseException(Throwable t, ParseContext context)
  {
    super(t.getMessage() + context.toString());
  }

}
