package com.norsarel.util.xml;

import java.io.BufferedReader;
import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Parse simple text files with implied structure.
 * 
 */
public abstract class AbstractLineReader extends AbstractXMLReader
{
  private static final String copyright =
    "Copyright 2005 Example Vendor Inc. " +
    "All rights reserved. Use of this software governed by Software License Agreement.";
  
  /** Version information. */
  public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
  
  /**
   * Read through all the lines, passing each non-empty trimmed line to parseLine.
   */
  public void parseInput(BufferedReader br)
    throws IOException, SAXException
  {
    String line = null;
    
    // Reads until readLine returns null; blank or whitespace-only lines never reach parseLine.
    while ((line = br.readLine()) != null)
    {
      // Trimming here means parseLine never sees leading or trailing white space.
      line = line.trim();
      
      if (line.length() > 0)
      {
        parseLine(line);
      }
    }
  }
  
  /**
   * Process a line from the file.
   *
   * @param line the String value of the current line with the white space
   * trimmed from the beginning and end.
   */
  public abstract void parseLine(String line)
    throws IOException, SAXException;
}
