package com.norsarel.ui.tree.xml;

import com.norsarel.ui.LineNumber;
import com.norsarel.ui.tree.StructuredDocumentPosition;
import com.norsarel.ui.tree.StructuredDocumentTreeNode;
import com.norsarel.util.xml.XMLAttribute;
import com.norsarel.util.xml.XMLElement;

import javax.swing.text.Position;

/**
 * XMLTreeNode extends StructuredDocumentTreeNode.  Each node is built during the course
 * of parsing the XML document and holds the start and end lines of its element.  Each
 * node of this class corresponds to an XMLElement which holds its attributes.  When the
 * node is written to an "extensible markup language" format, that data is obtained from
 * the element.
 */
public class XMLTreeNode
  extends StructuredDocumentTreeNode
{

  /**
   * tag is the element name this node was built for; element holds its attribute values for
   * output.
   */
  protected String tag = null;
  protected XMLElement element = null;
  protected Position position = null;
  /**
   * Both lines start at 0 until the loader assigns them; setupPositions skips a node only if its
   * start line is -1.
   */
  protected LineNumber startLine = new LineNumber(0);
  protected LineNumber endLine = new LineNumber(0);

  public void setStartLine(LineNumber startLine)
  {
    this.startLine = startLine;
  }

  public LineNumber getStartLine()
  {
    return startLine;
  }

  public void setEndLine(LineNumber endLine)
  {
    this.endLine = endLine;
  }

  public LineNumber getEndLine()
  {
    return endLine;
  }

  /**
   * Writes to element, which the constructor always sets, but setElement(null) would cause a
   * NullPointerException here.
   */
  public void setDescription(String description)
  {
    super.setDescription(description);
    XMLAttribute attribute = new XMLAttribute();
    attribute.setName("description");
    attribute.setValue(description);
    element.addAttribute(attribute);
  }

  public void setName(String name)
  {
    super.setName(name);
    // Mirrored into the element, so toXML includes the name; repeated calls add another attribute
    // each time.
    addAttribute("name", name);
  }

  /**
   * A property set through the node factory is an attribute of the element too, so toXML writes
   * it.
   */
  public void setProperty(String name, Object value)
  {
    super.setProperty(name, value);
    addAttribute(name, String.valueOf(value));
  }

  protected void addAttribute(String name, String value)
  {
    XMLAttribute attribute = new XMLAttribute();
    attribute.setName(name);
    attribute.setValue(value);
    element.addAttribute(attribute);
  }

  public void setElement(XMLElement element)
  {
    this.element = element;
  }

  public XMLElement getElement()
  {
    return element;
  }

  public XMLTreeNode(String tag, String elementName)
  {
    super(tag, elementName);
    this.tag = tag;
    element = new XMLElement(tag);
  }

  protected StructuredDocumentPosition getXMLDocumentPosition(Position pos)
  {
    return (StructuredDocumentPosition) pos;
  }


  /**
   * The user object's text takes precedence; otherwise getDescription must not be null, because of
   * the isEmpty call.
   */
  public String toString()
  {
    Object obj = getUserObject();
    if(obj != null) {
      return obj.toString();
    }
    StringBuilder buffer = new StringBuilder();
    String desc = getDescription();
    if(desc.isEmpty()) {
      buffer.append(getName());
    }
    else {
      buffer.append(desc);
    }
    buffer.append("  start line=").append(startLine).append("  end line=").append(endLine)
      .append("  startPosition=").append(startPosition).append("  endPosition=").append(endPosition);
    return buffer.toString();
  }

  public String toXML()
  {
    String xml = getElement().asString();
    return xml;
  }
}
