/*
 * Callback interface for IniParser. startDocument comes first, then newline for every line. For
 * each non-blank line a comment, a section change, or a key followed by its value follows. At the
 * end come endSection for the last section and endDocument.
 */
package com.norsarel.config.ini;

public interface IniContentHandler {

  public void startDocument() throws IniParseException;
  
  public void endDocument() throws IniParseException;
  
  public void startSection(String sectionName) throws IniParseException;

  public void endSection(String sectionName) throws IniParseException;

  public void key(String keyName) throws IniParseException;
  
  public void value(String value) throws IniParseException;
  
  public void comment(String comment) throws IniParseException;
  
  public void newline(int lineNumber) throws IniParseException;
  
}
