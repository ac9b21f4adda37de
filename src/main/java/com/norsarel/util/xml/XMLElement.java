/*
 * Holds an XML element in memory: a name, a trimmed text value, and ordered vectors of attributes
 * and child elements, all filled in through the setters and add methods. Lookups by name scan the
 * vectors in insertion order and compare names with case-sensitive equals. asString writes the
 * tree back out as markup, recursively. It uses the emptyTag flag, together with the value and the
 * children, to choose between a closing end tag and the self-closing form. toString and dump give
 * a debugging description instead.
 */
package com.norsarel.util.xml;

import com.norsarel.util.Log;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents a version of XMLElement that can be serialized.
 * 
 */
public class XMLElement implements Serializable
{
  private static final String copyright =
    "Copyright 2005 Example Vendor Inc. All rights reserved. " + 
    "Use of this software governed by Software License Agreement.";
  
  /** Version information. */
  public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
  
  /**
   * Both fields start as empty strings rather than null, so asString and the value tests can
   * compare with "" without a null check.
   */
  private String name = "";
  private String value = "";
  
  // Used only when creating a String representation of this object is empty tag.
  // This does not necessarily mean that the value is empty, but instead means
  // that there was no end tag.
  private boolean emptyTag = true;
  
  /**
   * The vectors keep insertion order, and that is the order in which asString and toString write
   * attributes and children.
   */
  private Vector attributes = new Vector();
  private Vector elements = new Vector();

  public void setName (String name)
  {
    this.name = name;
  }

  /**
   * Trims the text and marks the element as having an end tag; a null argument throws from trim. A
   * value of "  " is stored as "", so asString still writes the self-closing form unless the
   * element has children.
   */
  public void setValue (String value)
  {
    this.value = value.trim();
    emptyTag = false;
  }

  /**
   * Set the value of the emptyTag flag.
   * @param value true if the element has no end tag.
   */
  public void setEmptyTag (boolean value )
  {
    emptyTag = value;
  }

  public String getName()
  {
    return name;
  }

  public String getValue()
  {
    return value;
  }

  public XMLElement ()
  {
  
  }

  public XMLElement (String name)
  {
    this.name = name;
  }

  public boolean containsElement (String sName)
  {
    XMLElement xeElement = null;
    boolean bFound = false;
  
    Enumeration eEnum = elements.elements ();
  
    while (eEnum.hasMoreElements () && !bFound)
    {
      xeElement = (XMLElement)eEnum.nextElement ();
  
      if (xeElement.getName ().equals (sName))
      {
        bFound = true;
      }
    }
  
    return bFound;
  }

  /**
   * Returns the first matching child in insertion order, or null when no child matches. The loop
   * leaves the last child it examined in xeElement, so bFound decides whether that child is
   * returned.
   */
  public XMLElement getElement (String sName)
  {
    XMLElement xeElement = null;
    boolean bFound = false;
  
    Enumeration eEnum = elements.elements ();
  
    while (eEnum.hasMoreElements () && !bFound)
    {
      xeElement = (XMLElement)eEnum.nextElement ();
  
      if (xeElement.getName ().equals (sName))
      {
        bFound = true;
      }
    }
  
    if (bFound)
    {
      return xeElement;
    }
    else
    {
      return null;
    }
  }

  /**
   * Removes only the first child with a matching name; later children with the same name stay.
   * Nothing changes when no child matches.
   */
  public void removeElement (String sName)
  {
    XMLElement xeElement = null;
    boolean bFound = false;
  
    Enumeration eEnum = elements.elements ();
  
    while (eEnum.hasMoreElements () && !bFound)
    {
      xeElement = (XMLElement)eEnum.nextElement ();
  
      if (xeElement.getName ().equals (sName))
      {
        bFound = true;
      }
    }
  
    if (bFound)
    {
      elements.removeElement (xeElement);
    }
  }

  /**
   * A first pass counts the matches to size the array, and a second pass fills it in insertion
   * order. With no match the result is an empty array, not null.
   */
  public XMLElement[] getElements (String sName)
  {
    XMLElement xeElement = null;
    XMLElement[] xeElements = null;
    int nCurrent = 0;

    Enumeration eEnum = elements.elements ();
    
    while (eEnum.hasMoreElements ())
    {
      xeElement = (XMLElement)eEnum.nextElement ();
  
      if (xeElement.getName ().equals (sName))
      {
        nCurrent++;
      }
    }
  
    xeElements = new XMLElement[nCurrent];
  
    if (nCurrent > 0)
    {
      nCurrent = 0;
  
      eEnum = elements.elements ();
  
      while (eEnum.hasMoreElements ())
      {
        xeElement = (XMLElement)eEnum.nextElement ();
  
        if (xeElement.getName ().equals (sName))
        {
          xeElements[nCurrent++] = xeElement;
        }
      }
    }
  
    return xeElements;
  }

  public Enumeration getAttributes ()
  {
    return attributes.elements ();
  }

  public XMLAttribute getAttribute (String sName)
  {
    XMLAttribute xaAttribute = null;
    boolean bFound = false;
  
    Enumeration eEnum = attributes.elements ();
  
    while (eEnum.hasMoreElements () && !bFound)
    {
      xaAttribute = (XMLAttribute)eEnum.nextElement ();
  
      if (xaAttribute.getName ().equals (sName))
      {
        bFound = true;
      }
    }
  
    if (bFound)
    {
      return xaAttribute;
    }
    else
    {
      return null;
    }
  }

  /**
   * Throws NumberFormatException when the value is empty or is not a decimal integer, for example
   * after reset.
   */
  public int intValue ()
  {
    return Integer.parseInt (value);
  }

  /**
   * "0" gives false and "1" gives true. Any other text goes through Boolean.valueOf, so "TRUE"
   * gives true and "yes" gives false.
   */
  public boolean booleanValue ()
  {
    if (value.equals ("0"))
    {
      return false;
    }
    else if (value.equals ("1"))
    {
      return true;
    }
    else
    {
      return Boolean.valueOf (value).booleanValue ();
    }
  }

  public Enumeration getElements()
  {
    return elements.elements ();
  }

  public void addAttribute (XMLAttribute attribute)
  {
    attributes.addElement (attribute);
  }

  /**
   * Clears emptyTag, so asString writes an end tag; calling setEmptyTag(true) afterwards switches
   * back to the self-closing form.
   */
  public void addElement (XMLElement element)
  {
    elements.addElement (element);
    emptyTag = false;
  }

  /**
   * Clears the attributes, children and value, but leaves the name and the emptyTag flag
   * unchanged.
   */
  public void reset ()
  {
    attributes.removeAllElements ();
    elements.removeAllElements ();
    value = "";
  }

  public int getElementCount ()
  {
    return elements.size ();
  }

  public int getAttributeCount ()
  {
    return attributes.size ();
  }

  public void dump ()
  {
    Log.println (getClass ().getName () + ": " + name + ".\n  " +
                     "Value: " + value + ".\n  " +
                     attributes.size () + " Attributes: ");
    Enumeration eEnum = attributes.elements ();
  
    while (eEnum.hasMoreElements ())
    {
      XMLAttribute attribute = (XMLAttribute)eEnum.nextElement ();
      Log.println ("     " + attribute + ".");
    }
  
    Log.println ("     " + elements.size () + " Elements: ");
  
    eEnum = elements.elements ();
  
    while (eEnum.hasMoreElements ())
    {
      XMLElement element = (XMLElement)eEnum.nextElement ();
      Log.println ("     " + element + ".");
    }
  }

  /**
   * Each attribute and each child is followed by '.'. Children describe themselves through their
   * own toString, so the text covers the whole subtree.
   */
  public String toString()
  {
    StringBuffer retValue = new StringBuffer (1024)
                            .append (getClass ().getName()).append (": ")
                            .append (name).append (".  ")
                            .append ("Value: ").append (value).append (".  ")
                            .append ("Attributes: ");

    Enumeration eEnum = attributes.elements ();
    XMLAttribute attribute = null;
    XMLElement element = null;

    while (eEnum.hasMoreElements ())
    {
      attribute = (XMLAttribute)eEnum.nextElement ();
      retValue.append (attribute).append (".");
    }

    eEnum = elements.elements ();

    while (eEnum.hasMoreElements ())
    {
      element = (XMLElement)eEnum.nextElement ();
      retValue.append (element).append (".");
    }

    return retValue.toString ();
  }

  /**
   * Used to return a String object representing this element.
   */
  public final String asString ()
  {
    StringBuffer printString = new StringBuffer (256);
    printString.append ("<");
    printString.append (name);

    Enumeration eEnum = attributes.elements ();
    XMLAttribute attribute = null;
    XMLElement element = null;

    while (eEnum.hasMoreElements ())
    {
      printString.append (" ");
      attribute = (XMLAttribute)eEnum.nextElement ();
      printString.append (attribute.asString ());
    }
    
    // The end-tag form needs emptyTag false and either a non-empty value or at least one child.
    // For example, name "a" with value "x" gives "<a>x</a>", while the same element with value ""
    // and no children gives "<a/>".
    if (!emptyTag && (!value.equals ("") || !elements.isEmpty ()))
    {
      printString.append (">");
      
      if (!value.equals (""))
      {
        printString.append (value);
      }
      
      eEnum = elements.elements ();
  
      while (eEnum.hasMoreElements ())
      {
        element = (XMLElement)eEnum.nextElement ();
        // Each child is written recursively and follows the same end-tag rule.
        printString.append (element.asString ());
      }

      printString.append ("</");
      printString.append (name);
      printString.append (">");
    }
    else
    {
      printString.append ("/>");
    }
    return new String (printString);
  }
}
