package com.norsarel.ui.tree;

import com.norsarel.util.Log;
import com.norsarel.util.xml.XMLAttribute;
import com.norsarel.util.xml.XMLElement;

import javax.swing.text.Position;

/**
 * The AbstractXMLTreeNode class provides the abstract base class
 * from which all classes may be derived that provide specific
 * low level node functionality.
 */

public abstract class AbstractXMLTreeNode extends AbstractTreeNode {

/**
 * This method provides a wrapper around the super's setDescription()
 * method. However, we do more than just providing a simple set. In
 * addition, we also need to synchronize the backing XMLElement instance
 * that represents the persisted form of the tree structure for the
 * current document.
 *
 * @param description is the new description for this node.
 */

  public void setDescription(String description) {

    // The backing element gets a "description" attribute on every call. The element must already
    // exist, which the constructor ensures.
    super.setDescription( description );

    XMLAttribute attribute = new XMLAttribute();

    attribute.setName( "description" );
    attribute.setValue( description );

    element.addAttribute( attribute );
  } // setDescription()

  /**
   * This method provides a wrapper around the super's setName()
   * method. However, we do more than just providing a simple set. In
   * addition, we also need to synchronize the backing XMLElement instance
   * that represents the persisted form of the tree structure for the
   * current document.
   *
   * @param name is the new name for this node.
   */

  public void setName(String name) {

    // The constructor's super call stores the name without going through this override, so the
    // initial name is never written to the element.
    super.setName( name );

    XMLAttribute attribute = new XMLAttribute();

    attribute.setName( "name" );
    attribute.setValue( name );

    element.addAttribute( attribute );
  } // setName()

  /**
   * The tag data member represents the tag associated with this
   * instance.
   *
   */

  protected String tag = null;

  /**
   * The element data member represents the data that will be persisted for this
   * tree node instance.
   */

  protected XMLElement element = null;

  /**
   * The setDocumentPosition method allows a position instance to be
   * associated with this tree node. The position instance
   * represents the location of a marker in the document.
   *
   * @param position is the position instance that represents the location
   * in a document for this data instance.
   */

  public void setDocumentPosition(Position position) {

    // This logs this node's toString(), which is the user object or the name.
    Log.println( getClass().getName() + ".setDocumentPosition() was called.  position=" +
                 position + ".  document=" + this );
    // A null position is rejected. Until this is set, getDocumentPosition() returns null.
    if ( position == null )

      throw  new IllegalArgumentException( "Position is null" );
    this.position = position;
  } // setDocumentPosition()

  /**
   * The getDocumentPosition method allows the call com to retrieve the
   * position associated with this data object.
   *
   * @return a reference to the document position associated with this data
   * object instance.
   */

  public Position getDocumentPosition() {

    return  position;
  } // getDocumentPosition()

  protected Position position = null;

  /**
   * The setElement() method allows the call com to set the new element
   * that backs this node instance.
   *
   * @param element is the associated XMLElement instance.
   */

  public void setElement(XMLElement element) {

    this.element = element;
  } // setElement()

  /**
   * The getElement() method allows the call com to retrieve the
   * XMLElement instance that represents this node within the
   * document hierarchy.
   *
   * @return a reference to the XMLElement that represents this
   * node in the document hierarchy.
   */

  public XMLElement getElement() {

    return  element;
  } // getElement()

  /**
   * This constructor allows the creation of the instance with
   * the specific name and tag passed parameters.
   *
   * @param name is the name for the new instance.
   * @param tag is the tag for the new instance.
   */

  public AbstractXMLTreeNode(String name, String tag) {

    // The description starts as "<Unknown>", so the Editor and Menu lookups use "[<Unknown>]"
    // until setDescription is called. The real tag is kept separately in the tag field.
    super( name, "<Unknown>" );

    this.tag = tag;
    // The element is created with the tag, so the setName and setDescription overrides can write
    // to it right after construction.
    element = new XMLElement( tag );
  } // AbstractXMLTreeNode()
} // class AbstractXMLTreeNode
