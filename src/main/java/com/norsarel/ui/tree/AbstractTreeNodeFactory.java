package com.norsarel.ui.tree;

import com.norsarel.util.Log;

import java.util.HashMap;

/**
 * This class is the base class for all manufacturing plants that build
 * AbstractTreeNode derived instances
 */

public abstract class AbstractTreeNodeFactory implements TreeNodeFactory 
{
  /**
   * The versionID string reports the current version.
   */

  public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

  /**
   * The abstract method createActions() provides the detailed implementation that returns
   * the map of tag/type/action triples to the constructor.
   *
   * @return HashMap that represents the set of supported actions supported.
   */

  protected abstract HashMap<String,TreeNodeFactory.CreateAction> createActions();

  /**
   * The actions map contains all of the custom factory methods that have been built into
   * this factory instance.
   */

  protected HashMap<String,TreeNodeFactory.CreateAction> actions = createActions();

  /**
   * The userObject member associates an arbitrary data instance with the document
   * being loaded.
   */

  private Object userObject;

  /**
   * The abstract method defaultNode() creates the default, derived, TreeNodeAdapter instance that is
   * to be returned if the specific AbstractTreeNode type is not found.
   * 
   * @param tag is the tag that identifies the tree node's tag/type.
   * @return the AbstractTreeNode instance corresponding to the tag/type defined.
   */

  protected abstract AbstractTreeNode defaultNode(String tag);

  /**
   * This setter method establishes the user object associated with the document being loaded.
   * 
   * @param userObject the object instance to be associated with this document being loaded.
   */
  
  public void setUserObject(Object userObject) 
  {
    this.userObject = userObject;
  } // setUserObject()

  /**
   * This method allows construction of a AbstractTreeNode derived
   * class based on the tag/type string passed.
   *
   * @param tag is the identifying string.
   * @return a TreeNodeAdapter instance is returned.
   */

  public AbstractTreeNode make(String tag) 
  {
    Log.println( getClass().getName() + ".make() called.  name=" + tag );
    
    // Unknown tags and any failure while creating the node fall through to defaultNode(tag). The
    // cause is discarded without logging.
    TreeNodeFactory.CreateAction action = actions.get( tag );
    if ( action != null )
    {
      try
      {
        AbstractTreeNode atn = action.createNode();
        // This replaces the user object set by the node constructor, which was its name.
        // toString() then shows this object, or falls back to the description when it is null.
        atn.setUserObject( userObject );
        return atn;
      } // try ...
      catch( Throwable t )
      {
        //  go on to the general default node creation
      }      
    } // if
    
    return  defaultNode( tag );
  } // make()

  /**
   * This method allows the properties of specific AbstractTreeNode derived
   * instances to be set and manipulated externally.
   *
   * @param node is the node instance that is to be operated upon.
   * @param name is the name of the property that is to be set.
   * @param value is the value of the property being set.
   */

  public void set(Object node, String name, Object value) 
  {
    if ( node instanceof AbstractTreeNode )
    {
      AbstractTreeNode atn = (AbstractTreeNode)node;
      // A non-node target is only logged, and the value is dropped.
      atn.setProperty( name, value );
    } // if
    else 
    {
      Log.println( "Error detected setting property.  name=" + name +
                   ".  value=\"" + value + "\"" );
    } // else
  } // set()

  /**
   * This method allows the name of a method to be generated in a prescribed manner.
   * In particular, the form of the property that is an underlying class data member
   * may be kept in a dashed form (eg.  attribute-name).  From that property (eg.
   * attribute-name), we want generate the setter property name.  In this case
   * attribute-name should be <b>setAttributeName</b>.
   *
   * @param name is the input name of the attribute from which the setter property name is
   * to be generated.
   * @return the name of the setter property is returned.
   */

  protected final String getSetterName(String name) 
  {
    // For example, "attribute-name" becomes "setAttributeName". An empty segment, as in "a--b" or
    // a leading dash, makes substring throw StringIndexOutOfBoundsException.
    StringBuilder newName = new StringBuilder();

    newName.append( "set" );

    String[] parts = name.split( "-" );
    for ( String part : parts )
      newName.append( part.substring( 0, 1 ).toUpperCase() ).append( part.substring( 1 ) );
    return  newName.toString();
  } // getSetterName()
} // class AbstractTreeNodeFactory
