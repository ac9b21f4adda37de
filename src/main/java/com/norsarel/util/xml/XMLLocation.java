/*
 * Records a document name with a line and column number, filled from a SAX Locator or through
 * setters, and formats them as "name:line,column".
 */
package com.norsarel.util.xml;

import org.xml.sax.Locator;

/**
 * Represents a specific location in an XML document.
 */
public class XMLLocation
{
  private int lineno;
  private int colno;
  private String documentName;
  private String m_sLocationString = "";

  public XMLLocation ()
  {
  
  }

  /**
   * The document name ends up as the locator's system id, and the line and column are copied
   * exactly as the locator reports them.
   */
  public XMLLocation (Locator locator)
  {
    lineno = locator.getLineNumber ();
    colno = locator.getColumnNumber ();
    documentName = locator.getPublicId ();
    documentName = locator.getSystemId ();
  }

  public String toString()
  {
    if (m_sLocationString.isEmpty())
    {
      StringBuilder sb = new StringBuilder()
        .append (getDocumentName ()).append (":")
        .append (getLineNumber ()).append (",")
        .append (getColumnNumber ());

      m_sLocationString = sb.toString();
    }

    return m_sLocationString;
  }

  public String getDocumentName()
  {
    return documentName;
  }

  public void setDocumentName(String documentName)
  {
    this.documentName = documentName;
  }

  /**
   * Both overloads call equals on this object's document name, so that name must be non-null.
   */
  public boolean isDocumentEquals (XMLLocation oXMLLocation)
  {
    return documentName.equals (oXMLLocation.documentName);
  }

  public boolean isDocumentEquals (String documentName)
  {
    return this.documentName.equals (documentName);
  }

  public int getLineNumber()
  {
    return lineno;
  }

  public void setLineno (int lineno)
  {
    setLineNumber ( lineno );

  }

  public int getColumnNumber()
  {
    return colno;
  }

  public void setColumnNumber (int colno)
  {
    this.colno = colno;
  }

  public void setLineNumber (int lineno)
  {
    this.lineno = lineno;
  }
}
