package com.norsarel.util.xml;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * ============================================================================
 * Pretty printing tool for formatting xml.
 * ============================================================================
 */
public class XMLPrettyPrinter
{
  private static final String XSL_NAME = "com/norsarel/util/xml/resources/Formatter.xsl";
  
  private static XMLPrettyPrinter instance;
  private ByteArrayInputStream xslStream;
  
  /**
   * Loads the formatting stylesheet into an in-memory stream.
   */
  private XMLPrettyPrinter() throws IOException
  {
    // Load up the resource as a stream
    InputStream is = getClass().getClassLoader().getResourceAsStream(XSL_NAME);
    // getResourceAsStream returns null when the stylesheet is missing from the classpath.
    if (is == null)
    {
      throw new IOException("Cannot load resource '"+XSL_NAME+"'"); 
    }
      
    BufferedInputStream bufferedIS = new BufferedInputStream(is);
    try
    {
      // Copy into a ByteArrayOutputStream 
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // Copies the whole stylesheet into memory so the resource stream can be closed here.
      int nextByte = bufferedIS.read();
      while (nextByte != -1)
      {
        baos.write(nextByte);
        nextByte = bufferedIS.read();
      }
      
      // Now read it as an input stream 
      xslStream = new ByteArrayInputStream(baos.toByteArray());
    }
    finally
    {
      is.close();
    }
  }

  /**
   * Returns a new printer with a freshly loaded stylesheet stream.
   */
  public static final XMLPrettyPrinter getInstance() throws IOException
  {
      // Builds a new instance and reloads the stylesheet on every call; the static field only
      // keeps the last one.
      instance = new XMLPrettyPrinter();
    return instance;
  }

  // ===========================================================================
  // Public methods
  // ===========================================================================
  /**
   * Transform the XML reader using the loaded stylesheet
   */
  public void process(  Reader inputXml, 
                        Writer outputXml) 
  throws TransformerException
  {
    // Use a Transformer for output
    
    Source xmlSource = new StreamSource(inputXml);
    // Reads the stylesheet from the shared in-memory stream, rewound for every call.
    xslStream.reset();
    Reader xslReader = new InputStreamReader(xslStream); 
    Source xslSource = new StreamSource(xslReader);
    // The stylesheet is compiled again on each call.
    Transformer transformer = TransformerFactory.newInstance().newTransformer(xslSource);
    
    Result outputRes = new StreamResult(outputXml);
    transformer.transform(xmlSource, outputRes);
  }
}
