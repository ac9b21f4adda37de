/*
 * Builds the creation actions behind the node factory by reading tag values from a properties
 * bundle. Each tag value becomes an action that asks the environment's object factory for an
 * instance named by that tag. defaultNode instead makes a plain XMLTreeNode whose tag and element
 * name are the same.
 */
package com.norsarel.ui.tree.xml;

import com.norsarel.ui.tree.AbstractTreeNode;
import com.norsarel.ui.tree.AbstractTreeNodeFactory;
import com.norsarel.ui.tree.TreeNodeFactory;
import com.norsarel.util.Environment;
import com.norsarel.util.EnvironmentResourceBundle;
import com.norsarel.util.IFactory;
import com.norsarel.util.Log;
import com.norsarel.util.Loggable;
import com.norsarel.util.MissingPropertiesFileException;
import com.norsarel.util.ObjectCreationException;

import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * XMLTreeNodeFactory extends AbstractTreeNodeFactory.
*/
public class XMLTreeNodeFactory
  extends AbstractTreeNodeFactory
{
  public static final String versionID =
    "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

  private static String propertiesFileName = "Tags.properties";
  private Loggable loggable = Log.getLoggable("Loader.XML");

  protected String getPropertiesFileName()
  {
    return propertiesFileName;
  }

  protected HashMap<String, TreeNodeFactory.CreateAction> createActions()
  {
    HashMap<String, TreeNodeFactory.CreateAction> actions = new HashMap<String, TreeNodeFactory.CreateAction>(71);
    ResourceBundle properties = null;
    // An empty file name gives an empty map without reading any bundle.
    if(!getPropertiesFileName().equals("")) {
      try {
        properties = EnvironmentResourceBundle.getBundle(getPropertiesFileName());
      }
      catch(MissingPropertiesFileException mpfe) {
        mpfe.printStackTrace(System.out);
      }
      Set<String> keys = properties.keySet();
      String tag;
      XMLAction action;
      // Actions are keyed by the property value, not the key, and the key is only logged; two keys
      // with the same tag value leave one action, the last one put.
      for(String key : keys) {
        tag = properties.getString(key);
        Log.println("  key:  " + key + ".  tag:  " + tag);
        action = new XMLAction();
        action.setTag(tag);
        actions.put(tag, action);
      }
    }
    return actions;
  }

  /**
   * Create an AbstractTreeNode instance with a Name and a generic type of the name.
   *
   * @param name
   * @return
   */
  public AbstractTreeNode defaultNode(String name)
  {
    // For example, defaultNode("state") gives a node whose tag, element name and XMLElement tag
    // are all "state".
    return new XMLTreeNode(name, name);
  }

  class XMLAction
    implements TreeNodeFactory.CreateAction
  {
    private String name;

    public void setName(String name)
    {
      this.name = name;
    }

    private String tag;

    public void setTag(String tag)
    {
      this.tag = tag;
    }

    public XMLTreeNode createNode()
      throws ObjectCreationException
    {
      IFactory factory = Environment.instance().getFactory();
      // The tag is passed as both arguments; a result that is not an XMLTreeNode fails the cast
      // with ClassCastException, and an ObjectCreationException passes to the caller.
      XMLTreeNode node = (XMLTreeNode) factory.getInstance(this.tag, this.tag);
      return node;
    }
  }
}
