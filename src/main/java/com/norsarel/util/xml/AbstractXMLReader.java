/*
 * Turns a SAX InputSource into a BufferedReader and lets a subclass's parseInput emit the events,
 * wrapped in startDocument and endDocument when a content handler is set. The handlers, features
 * and properties are plain stored values that the getters return as set, and parse consults only
 * the content handler. Nothing is validated, so any feature or property name is accepted.
 */
package com.norsarel.util.xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * An XMLReader for text that is not XML: a subclass reads the input in parseInput and reports
 * what it finds as SAX events to the content handler, between startDocument and endDocument.
 */
public abstract class AbstractXMLReader implements XMLReader
{
  private ContentHandler contentHandler = null;
  private DTDHandler dtdHandler = null;
  private EntityResolver entityResolver = null;
  private ErrorHandler errorHandler = null;
  private Map<String, Object> features = new HashMap<String, Object>();
  private Map<String, Object> properties = new HashMap<String, Object>();

  /**
   * Reads the whole input, reporting it to the content handler.
   */
  public abstract void parseInput(BufferedReader br)
    throws IOException, SAXException;

  public void parse(InputSource input) throws IOException, SAXException
  {
    BufferedReader br;
    // The source is chosen in this order: a character stream as given, then a byte stream decoded
    // with the source's encoding, otherwise the system ID opened as a URL; parse(String) always
    // ends in the URL case.
    if (input.getCharacterStream() != null)
      br = new BufferedReader(input.getCharacterStream());
    else if (input.getByteStream() != null)
      br = new BufferedReader(openReader(input.getByteStream(), input.getEncoding()));
    else
      br = new BufferedReader(openReader(new URL(input.getSystemId()).openStream(), input.getEncoding()));
    try
    {
      if (contentHandler != null)
        contentHandler.startDocument();
      parseInput(br);
      // endDocument is skipped when parseInput throws, but the finally block closes the reader
      // either way.
      if (contentHandler != null)
        contentHandler.endDocument();
    }
    finally
    {
      br.close();
    }
  }

  private static InputStreamReader openReader(InputStream in, String encoding) throws IOException
  {
    // A null encoding means the platform's default charset.
    return encoding == null ? new InputStreamReader(in) : new InputStreamReader(in, encoding);
  }

  public void parse(String systemId) throws IOException, SAXException
  {
    parse(new InputSource(systemId));
  }

  public boolean getFeature(String name)
  {
    // A feature that is unset, or stored as false, reads as false.
    return Boolean.TRUE.equals(features.get(name));
  }

  public void setFeature(String name, boolean value)
  {
    features.put(name, value);
  }

  public Object getProperty(String name)
  {
    // Unset properties read as null.
    return properties.get(name);
  }

  public void setProperty(String name, Object value)
  {
    properties.put(name, value);
  }

  public void setEntityResolver(EntityResolver resolver)
  {
    entityResolver = resolver;
  }

  public EntityResolver getEntityResolver()
  {
    return entityResolver;
  }

  public void setDTDHandler(DTDHandler handler)
  {
    dtdHandler = handler;
  }

  public DTDHandler getDTDHandler()
  {
    return dtdHandler;
  }

  public void setContentHandler(ContentHandler handler)
  {
    contentHandler = handler;
  }

  public ContentHandler getContentHandler()
  {
    return contentHandler;
  }

  public void setErrorHandler(ErrorHandler handler)
  {
    errorHandler = handler;
  }

  public ErrorHandler getErrorHandler()
  {
    return errorHandler;
  }
}
