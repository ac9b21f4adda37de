package com.norsarel.util.xml;

import java.io.Serializable;

/**
 * One attribute of an XMLElement.
 */
public class XMLAttribute implements Serializable
{
  private String name = "";

  /**
   * Both fields start empty, so a new attribute gives ="" from asString.
   */
  private String value = "";

  public XMLAttribute ()
  {
  }

  public String getName ()
  {
    return name;
  }

  public void setName (String name)
  {
    this.name = name;
  }

  public String getValue ()
  {
    return value;
  }

  public void setValue (String value)
  {
    this.value = value;
  }

  /**
   * Returns the attribute as it is written in a start tag: name="value".
   */
  public String asString ()
  {
    // The markup characters of the value are escaped, so the start tag stays well formed.
    return name + "=\"" + (value == null ? null : value.replace ("&", "&amp;").replace ("<", "&lt;").replace ("\"", "&quot;")) + "\"";
  }

  public String toString ()
  {
    // This is a debug form, with the class name and the raw value; tags use asString.
    return getClass ().getName () + ": " + name + "=" + value;
  }
}
