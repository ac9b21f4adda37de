package com.norsarel.ui.tree;

import com.norsarel.util.Environment;
import com.norsarel.util.IFactory;
import com.norsarel.util.Log;
import com.norsarel.util.Loggable;
import com.norsarel.util.ObjectCreationException;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.MenuElement;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * AbstractTreeNode is the abstract class from which all tree node types derive.
 */
public abstract class AbstractTreeNode extends DefaultMutableTreeNode implements Comparable<AbstractTreeNode> {
	/**
	 * The text is only stored and never read by the shown code.
	 */
	private static final String copyright = "Copyright 2005 Example Software Inc. All rights reserved. " +
                                          "Use of this software governed by Software License Agreement.";
  public static final String versionID = "$Revision: 20794 $      $Date: 2012-01-10 14:56:38 -0500 (Tue, 10 Jan 2012) $";
  public static final String ATN_PARAMETER_LIST = "com.norsarel.ui.tree.AbstractTreeNode.Parameters";
  
  
  /**
   * Comparator that sorts the children in an AbstractTreeNode instance in ascending order.
   */
  
  private Collator collator = Collator.getInstance();
  /**
   * Collections.reverseOrder() reverses natural String order, so descending sorts are
   * case-sensitive and ignore the locale rules the ascending collator applies; the two directions
   * are not mirror images for mixed-case names.
   */
  private Comparator<String> reverse = Collections.reverseOrder();
  /**
   * Each call builds a new comparator that orders children by getName() through the default-locale
   * collator. A child with a null name makes compare throw.
   */
  private Comparator<? super AbstractTreeNode> getAscendingComparator()
  {
  	return new Comparator<AbstractTreeNode>()
  	{
			public int compare(AbstractTreeNode o1, AbstractTreeNode o2) 
			{
				String o1Name = o1.getName();
				String o2Name = o2.getName();
				return collator.compare(o1Name,  o2Name);
			}
  	};
  }
  /**
   * Orders children by getName() in reversed natural String order. Null names throw here as well.
   */
  private Comparator<? super AbstractTreeNode> getDescendingComparator()
  {
  	return new Comparator<AbstractTreeNode>()
		{
  		public int compare(AbstractTreeNode o1, AbstractTreeNode o2) 
  		{
  			String o1Name = o1.getName();
  			String o2Name = o2.getName();
  			return reverse.compare(o1Name, o2Name);
  		}
  	};
  }
  
  /**
   * Variable which stores the comparator for ordering the children in an AbstractTreeNode instance.
   */
  
  protected Comparator comparator = null;
  
    /**
    * The loggable member variable is used to store a reference
    * that will be used for logging messages.
    */
  
  protected transient Loggable loggable = Log.getLoggable("Loader.XML");

  /**
   * The name member stores the name associated with this node instance.
   */

  private transient String name = null;

  /**
   * The description member variable stores the detailed description
   * that is associated with this node instance.
   */

  private transient String description = null;

  /**
   * The icon member stores the icon associated with this node instance.
   */

  private transient Icon icon = null;

  /**
   * The properties data member stores the association of a text label
   * with some associated data value.
   */

  private transient Map<String,Object> properties = new TreeMap<String,Object>();

  /**
   * The setOwner() method allows an arbitrary object instance to be
   * associated with this tree node.
   *
   * @param owner the object that is to be set as the owner.
   */

  public void setOwner(Object owner) {

    this.owner = owner;
  } // setOwner()

  /**
   * The getOwner() method allows call com to retrieve the object
   * that is the owner of this tree node object instance.
   *
   * @return the object instance which represents the owner of this tree node.
   */

  public Object getOwner() {

    return  owner;
  } // getOwner()

  /**
   * The owner member variable represents an object instance
   * which is the data owner of this tree node object instance.
   */

  private Object owner = null;

  /**
   * This setIcon method allows the call com to set the current icon
   * for this node based upon the fully qualified property name passed. The
   * setIcon() method will retrieve the icon resource name using the
   * faculties available from the Environment class and then create the
   * new icon from the resource.
   *
   * @param iconFullyQualifiedPropertyName is the fully qualified property
   * name whose value will provide access to the icon's resource name.
   */

  public void setIcon(String iconFullyQualifiedPropertyName) {

    try {

      // An empty property value resolves to the resource name "", and failures are only logged, so
      // the previous icon is kept.
      icon = createIcon(Environment.instance().getString( iconFullyQualifiedPropertyName, "" ) );
    } // try ...
    catch( Exception e ) {

      Log.logException( e );
    } // catch( Exception )
  } // setIcon()

  /**
   * This setIcon method allows the call com to set the current icon
   * for this node.
   *
   * @param icon contains the new icon data that is to be associated
   * with this instance.
   */

  public void setIcon(Icon icon) {

    this.icon = icon;
  } // setIcon()

  /**
   * This getIcon method allows the call com to return the current icon
   * for this node.
   *
   */

  public Icon getIcon() {

    return  icon;
  } // getIcon()

  /**
   * The setDescription() method allows the call com to set the current
   * description for this node.
   *
   * @param description is the new description for this node.
   */

  public void setDescription(String description) {

    this.description = description;
  } // setDescription()

  /**
   * The getDescription() method returns the description associated
   * with this node.
   *
   * @return a reference to the current description assigned to this node.
   */

  public String getDescription() {

    return  description;
  } // getDescription()

  /**
   * The setName() method allows the call com to set the current
   * name for this node.
   *
   * @param name is the new name for this node.
   */

  public void setName(String name) {

    this.name = name;
  } // setName()

  /**
   * The getName() method returns the name associated
   * with this node.
   *
   * @return a reference to the current name assigned to this node.
   */

  public String getName() {

    return  name;
  } // getName()

  /**
   * The setProperty() method allows a data value to be associated
   * with a named property string.
   *
   * @param name is the name that will be associated with the data value.
   * @param value is the data value that is to be associated with this
   * name.
   */

  public void setProperty(String name, Object value) {

    properties.put( name, value );
  } // setProperty()

  /**
   * The getProperty() method allows a data value to be retrieved
   * from the map of node properties. If the property is not present
   * then null is returned.
   *
   * @param name is the name of the property that is to be retrieved.
   * @return the data value associated with the named property.
   */

  public Object getProperty(String name) {

    return  properties.get( name );
  } // getProperty()

  /**
   * This constructor allows a tag to be associated with this
   * instance when it is constructed.
   *
   * @param tag identifies the type of node that will be created.
   * @param name is the name assigned to this instance.
   */

  public AbstractTreeNode(String tag, String name) {

    // The name becomes the Swing user object, so toString() returns it ahead of the description.
    super( name );

    this.name = name;
    // The tag is kept as the description. It keys the "Editor.[tag]" and "Menu.[tag]" property
    // lookups, so changing the description later changes which editor and menu are found.
    this.description = tag;
  } // AbstractTreeNode()

  /**
   * This constructor allows an unnamed instance to be created.
   */

  public AbstractTreeNode() {

    super();
  } // AbstractTreeNode()

  /**
   * This convenience class represents the tuple that describes
   * the menu item to be added.
   */

  protected class MenuMetaData
  {
    public String text = null;
    public String handler = null;
    public String menu = null;
    public String plist = null;
    public boolean separator = false;
    public Map<Integer,MenuMetaData> menuItems = null;

    /**
     * Method is used to interrogate the state of separator.
     *
     * @return boolean
     */

    public boolean isSeparator()
    {
      return separator;
    }; // isSeparator()
  }; // MenuMetaData

  /**
   * This method allows the call com to retrieve the JPopupMenu associated with this node.
   * @param pairs are the user defined constant data that will be associated with this
   * popupMenu.
   * @return a reference to the JPopupMenu that is to be displayed when the user performs
   * the operation that normally activates the popup menu.
   */

  private JPopupMenu popupMenu = null;
  /**
   * The menu is built once and cached. Later calls only push the new pairs onto the existing
   * items, so menu properties changed after the first call are not seen.
   */
  public JPopupMenu popupMenu(Pair[] pairs)
  {
    if ( popupMenu == null )
      buildPopupMenu( pairs );
    else 
      setPairs( pairs, popupMenu );
    return  popupMenu;
  } // popupMenu()

  /**
   * This method allows the call com to retrieve the content panel associated with this
   * node.
   *
   * The editorFormat formatter permits retrieval of the editor component parameterized with the
   * tag associated with this node.
   */

  private MessageFormat editorFormat = new MessageFormat( "Editor.[{0}]" );
  private JPanel panel = null;
  /**
   * The panel is created once per node and cached. The pairs are reapplied on every call when the
   * panel is a PropertyOwner.
   */
  public JPanel contentPanel(Pair[] pairs)
  {
    if ( panel == null )
    {
      Object[] testArgs = { description };
      Object[] nullArgs = new Object[ 0 ];

      String envKey = editorFormat.format( testArgs );

      String editorKey = Environment.instance().getString( envKey, "" );
      // An empty key is still passed to the factory. That failure is caught below and falls back
      // to an empty JPanel.
      if ( editorKey.isEmpty() )
        Log.logError( "Editor component not defined:  " + envKey );
      else 
        Log.println( "Found editor component:  " + envKey + ".  Looking up:  " + editorKey );
      IFactory factory = Environment.instance().getFactory();
      try {
        // Only ObjectCreationException is caught. Any other failure, such as a ClassCastException,
        // leaves panel null, and the check below then throws.
        panel = (JPanel)factory.getInstance( editorKey, nullArgs );
      } // try ...
      catch( ObjectCreationException ex ) {
        Log.logException( ex );
        panel = new JPanel();
      } // catch( ObjectCreationException )
    } // if
    if ( PropertyOwner.class.isAssignableFrom( panel.getClass() ) )
    {
      PropertyOwner editor = (PropertyOwner)panel;
      editor.setProperties( pairs );
    } // if
    return  panel;
  } // contentPanel()
  
  /**
   * The menuFormat formatter builds the property key prefix of the menu
   * items for a given description.
   */

  private MessageFormat menuFormat = new MessageFormat( "Menu.[{0}]" );

  /**
   * This method provides a common method for reading the menu items from the properties
   * file and storing the information into the menuItems map.
   * 
   * @param menuItems is the map in which the data will be added.
   * @param description is the description of the type for which the menu items 
   * should be read.
   * @return an int is returned-this represents the maximum menu index that was 
   * found in the menuItems map.
   */
  
  private int readMenuItems( Map<Integer,MenuMetaData> menuItems, String description )
  {
    // Scans every Environment key for the prefix "Menu.[description]" and fills one MenuMetaData
    // per index. Returns the highest index seen, or -1 when none matched.
    Object[] testArgs = { description };

    String menukey = menuFormat.format( testArgs );

    Enumeration enumerator = Environment.instance().getKeys();
    int nMaxMenuIndex = -1;

    while ( enumerator.hasMoreElements() )
    {
      String key = (String)enumerator.nextElement();
      if ( key.startsWith( menukey ) )
      {
        String value = Environment.instance().getString( key, "" );
        // Splitting on dots, "Menu.[Tag].3.Text" gives ["Menu","[Tag]","3","Text"]. A tag that
        // contains a dot shifts the parts, so parts[2] is not the index and parseInt throws.
        String[] parts = key.split( "\\." );
        if ( parts.length < 4 )
          continue;          
        // A non-numeric index segment throws NumberFormatException out of menu building.
        int nIndex = Integer.parseInt( parts[ 2 ] );
        nMaxMenuIndex = Math.max( nIndex, nMaxMenuIndex );
        MenuMetaData mmd = menuItems.get( nIndex );
        if ( mmd == null )
        {
          mmd = new MenuMetaData();
          menuItems.put( nIndex, mmd );
        } // if
        if ( parts[ 3 ].equalsIgnoreCase( "Text" ) )
          mmd.text = value;
        else if ( parts[ 3 ].equalsIgnoreCase( "Handler" ) )
          mmd.handler = value;
        else if ( parts[ 3 ].equalsIgnoreCase( "Menu" ) )
        {
          // A "Menu" value of "SubTag|params" names the submenu tag and an optional parameter
          // list. Having a non-null menuItems map is what later marks this entry as a submenu.
          String[] values = value.split( "\\|" );
          mmd.menu = values[ 0 ];
          if ( values.length > 1 )
            mmd.plist = values[ 1 ];
          mmd.menuItems = new HashMap<Integer,MenuMetaData>();
        } // else if
        else if ( parts[ 3 ].equalsIgnoreCase( "Separator" ) )
          mmd.separator = true;
        Log.println( getClass().getName() + "buildPopupMenu().  value=" + value );
      } // if                     
    } // while ...
    
    // Indexes need not be contiguous. Callers loop from 0 to this value and skip the gaps.
    return nMaxMenuIndex;    
  } // readMenuItems()
  
  /**
   * This method provides a common method for building a JMenuItem of any 
   * flavor that is AbstractTreeNodeAction derived.
   * 
   * @param action is the action that is to be used with the new menu item.
   * @param name is the name that is associated with the new menu item.
   * @param pairs is the array of name/value Pair instances which will be stored as 
   * properties with the AbstractTreeNodeAction instance.
   * @return a JMenuItem instance is returned.
   */
  
  protected JMenuItem buildMenuItem(AbstractTreeNodeAction action,
                                    String name,
                                    Pair[] pairs)
  {
    // "Name" is Action.NAME, so this becomes the menu item text. Pair keys are applied afterwards
    // and can overwrite it.
    action.putValue( "Name", name );
    for ( Pair pair : pairs )
      action.putValue( pair.key, pair.value );
    action.setPairs( pairs );
    JMenuItem mi = new JMenuItem( action );
    return mi;
  } // buildMenuItem()
  
  /**
   * The buildPopupMenu() method acquires the JPopupMenu definition for this
   * tree node. The menu definition is retrieved from the current Environment
   * instance. Specifically the properties file should contain properties of
   * the form:
   *    <pre>
   *    Menu.[<TreeNodeTag>].NN.Text = <menu item text>
   *    Menu.[<TreeNodeTag>].NN.Handler = <fully qualified class name>
   *    </pre>
   *
   * @param pairs are the user defined constant data that will be associated with this
   * popupMenu.
   */

  protected void buildPopupMenu(Pair[] pairs)
  {
    Map<Integer,MenuMetaData> menuItems = new HashMap<Integer,MenuMetaData>();

    // The node's configured items are read before the built-in sort entries are added, so the
    // separator can be added only when configured items exist.
    int nMaxMenuIndex = readMenuItems( menuItems, description );

    popupMenu = new JPopupMenu();
    
    // Sortable nodes always get the two sort entries at the top of the menu.
    if ( SortableTreeNode.class.isAssignableFrom( getClass() ) )
    {
      // Sort Ascending
      
      AbstractTreeNodeAction action = new AbstractTreeNodeAction()
      {
        /**
         * This callback method provides the means by which the action event
         * can be handled.
         * 
         * @param e is the ActionEvent instance that provides the information associated 
         * with the action event.
         */
        public void actionPerformed(ActionEvent e) 
        {
         // The sort runs on this node, the enclosing AbstractTreeNode, through setComparator. The
         // nodeChanged call then tells the tree that the order changed.
         sortChildrenAscending( this, e );
         ((SortableTreeNode)AbstractTreeNode.this).nodeChanged();
        }
        public String toString()
        {
          return "Sort Ascending";
        };
      }; // action
            
      String actionName = Environment.instance().getString( "Menu.Popup.Sort.Ascending", 
                                                            "Sort Ascending" );
      JMenuItem mi = buildMenuItem( action, actionName, pairs );
      popupMenu.add( mi );
      
      // Sort Descending
      
      action = new AbstractTreeNodeAction()
      {
        /**
         * This callback method provides the means by which the action event
         * can be handled.
         * 
         * @param e is the ActionEvent instance that provides the information associated 
         * with the action event.
         */
        public void actionPerformed(ActionEvent e) 
        {
         sortChildrenDescending( this, e );
         ((SortableTreeNode)AbstractTreeNode.this).nodeChanged();
        }
        public String toString()
        {
          return "Sort Descending";
        };
      }; // action
      
      actionName = Environment.instance().getString( "Menu.Popup.Sort.Descending", 
                                                     "Sort Descending" );
      mi = buildMenuItem( action, actionName, pairs );
      popupMenu.add( mi );
      
      if ( nMaxMenuIndex != -1 )
        popupMenu.add( new JSeparator() );
    } // if
    
    // Items are added in ascending index order. Negative indexes are never reached. Top-level
    // handler items get an empty parameter list, while submenus get the plist from their "Menu"
    // value.
    for ( int i = 0; i <= nMaxMenuIndex; ++i )
    {
      MenuMetaData mmd = menuItems.get( i );      
      if ( mmd == null )
        continue;      
      // Separator wins over Text and Handler when one index has both.
      if ( mmd.isSeparator() )
        popupMenu.add( new JSeparator() ); 
      else 
      {
        JMenuItem mi = null;
        if ( mmd.handler != null ) 
          mi = buildMenuItem( pairs, mmd, "" );
        else if ( mmd.menuItems != null ) 
          mi = buildMenu( pairs, mmd, mmd.plist );
        if ( mi != null )
          popupMenu.add( mi );
      } // else
    } // for ...
  } // buildPopupMenu()
  
  /**
   * This method encapsulates the generation of a manufactured AbstractAction 
   * instance. This clears up the otherwise convoluted code that would 
   * result if the generated instance were constructed inline.
   * 
   * @param actionName is the name that is to be displayed as the action text. 
   * @return an AbstractAction instance is returned.
   */

  protected AbstractAction getDefaultAction(String actionName)
  {
    return new AbstractAction( actionName )
    {
      public void actionPerformed(ActionEvent e) 
      {
        JOptionPane.showMessageDialog( null, 
                                       "Operation not implemented yet!",
                                       "Not Implemented", 
                                       JOptionPane.ERROR_MESSAGE );
      }
    };    
  } // getDefaultAction()
  
  /**
   * This method allows the construction of a menu item from the specified MenuElement instance.
   * @param pairs is the list of Pair instances which will be used to access property values.
   * @param mmd is the MenuElement instance that is to be used to construct the menu item.
   * @param plist is the property list that will be used to supply values to the parameterized class
   * constructor call.
   * @return a JMenuItem instance is returned to the caller.
   */

  protected JMenuItem buildMenuItem(Pair[] pairs, MenuMetaData mmd, String plist)
  {
    // When the handler cannot be built or set up, it still yields a menu item whose action shows a
    // "not implemented" dialog, so one bad entry does not break the menu.
    JMenuItem mi = null;
    IFactory factory = Environment.instance().getFactory();
    try
    {
      AbstractTreeNodeAction action = (AbstractTreeNodeAction)factory.getInstance( mmd.handler );
      action.putValue( "Name", mmd.text );
      action.putValue( ATN_PARAMETER_LIST, plist );
      for ( Pair pair : pairs )
        action.putValue( pair.key, pair.value );
      action.setPairs( pairs );
      mi = new JMenuItem( action );
    } // try ...
    catch( ObjectCreationException ex ) {
      Log.logException( ex );
      // The handler class name is used as the fallback item text.
      mi = new JMenuItem( getDefaultAction( mmd.handler ) );
    } // catch( ObjectCreationException )
    catch( Throwable t ) {
      Log.logException( t );
      mi = new JMenuItem( getDefaultAction( mmd.handler ) );
    } // catch( Throwable )    
    return mi;
  } // buildMenuItem()
  
  /**
   * This method provides the service of building a JMenu element. The menu element is built recursively.
   * 
   * @param pairs is the list of Pair instances which will be used to access property values.
   * @param parent is the MenuMetaData instance that represents the parent menu which will own the 
   * submenu items which will be built.
   * @return a JMenu instance is returned to the caller.
   */
  
  protected JMenuItem buildMenu(Pair[] pairs, MenuMetaData parent, String plist)
  {
    // Reads the submenu entries under "Menu.[parent.menu]". A menu that names itself, or a cycle
    // of menus, recurses without end.
    Map<Integer,MenuMetaData> menuItems = new HashMap<Integer,MenuMetaData>();
    
    int nMaxMenuIndex = readMenuItems( menuItems, parent.menu );
    
    JMenu menu = new JMenu( parent.text );
    
    for ( int i = 0; i <= nMaxMenuIndex; ++i )
    {
      MenuMetaData mmd = menuItems.get( i );      
      if ( mmd == null )
        continue;      
      
      JMenuItem mi = null;
      // Separator entries are ignored inside submenus, and the plist of the top-level menu is
      // passed down to every nested level.
      if ( mmd.handler != null ) 
        mi = buildMenuItem( pairs, mmd, plist );
      else if ( mmd.menuItems != null ) 
        mi = buildMenu( pairs, mmd, plist );
      if ( mi != null )
        menu.add( mi );            
    } // for ...
    
    return menu;
  } // buildMenu()
  
  
  /**
   * This method provides the service of setting an array of Pair instances on a menu item.
   * 
   * @param pairs is the array of Pair instances that are to set on all menu items contained 
   * within the menu or the menu itself, if it happens to be a JMenuItem instance.
   * @param menu
   */
  
  private void setPairs(Pair[] pairs, MenuElement menu)
  {
    // Walks the menu tree recursively. It overwrites action values for each key in pairs but never
    // calls setPairs on the action, so getPairs() keeps the array given when the item was built.
    MenuElement[] mes = menu.getSubElements();
    for ( MenuElement me : mes )
    {
      if ( me instanceof JMenu )
        setPairs( pairs, me );
      else if ( me instanceof JPopupMenu )
        setPairs( pairs, me );
      else if ( me instanceof JMenuItem )
      {
        JMenuItem mi = (JMenuItem)me;
        Action action = mi.getAction();
        if ( action != null )
          for ( Pair pair : pairs )
            action.putValue( pair.key, pair.value );  
        else 
          Log.logWarning( "Possible problem with menu system.  No action available " +
                          "for MenuItem:  " + mi );        
      } // else if
    } // for ...
  } // setPairs()
  
  /**
   * This method provides the toString implementation for all <code>AbstractTreeNode</code>
   * derived instances.
   *  
   * @return String
   */

  public String toString() 
  {
    // A user object, by default the name from the constructor, takes precedence. The description
    // is shown only when the user object is null, with a fallback to the name when the description
    // is empty.
    Object obj = getUserObject();
    if ( obj != null )
      return obj.toString();
    StringBuilder buffer = new StringBuilder();
    String desc = getDescription();
    if ( desc == null || desc.isEmpty() )      
      buffer.append( getName() );
    else 
      buffer.append( desc );
    return  buffer.toString();
  } // toString()

  /**
   * The createIcon method allows call com to programmatically
   * create an icon from the resource identified via the
   * name parameter passed.
   *
   * @param name is the fully qualified name of the resource
   * to be used to create the new icon instance.
   * @return an Icon instance created from the passed resource
   * name.
   */

  private Icon createIcon(String name) {

    if ( loggable.isDebug() )
      Log.println( getClass().getName() + ".createIcon() called.  name=" + name );

    // The icon is looked up on the system class path, not through this class's loader.
    URL url = ClassLoader.getSystemResource( name );

    if ( url == null )
      throw  new IllegalArgumentException( "Unable to find resource:  " + name );

    ImageIcon newIcon = new ImageIcon( url );

    if ( newIcon == null )
      throw  new IllegalArgumentException( "Missing icon resource:  " + name );

    return  newIcon;
  } // createIcon()

  /**
   * The compareTo method allows the comparison of two node instances.
   *
   * @param o is the instance to which the current node instance will
   * be compared.
   * @return an int that directs the sorting operation.
   */
  public int compareTo( AbstractTreeNode o ) 
  {
    // Natural String order, unrelated to the comparator used for children. A null name on either
    // node throws.
    return  getName().compareTo( o.getName() );
  } // compareTo()
  
  /**
   * The setComparator() method stores the comparator instance that 
   * will be used to order the children for this instance.
   * 
   * @param newComparator is the new comparator instance that will 
   * be used to sort the children of this instance.
   */
  
  protected void setComparator(Comparator<? super AbstractTreeNode> newComparator)
  {
    comparator = newComparator;        
    
    // Reinserts all current children so they follow the new comparator at once.
    sortChildren( children == null ? new Object[ 0 ] : children.toArray() );
  } // setComparator()
  
  /**
   * The method adds the newChild instance to this node.
   *
   * @param newChild is the new instance to add to this node
   * instance.
   */

  public void add(MutableTreeNode newChild) {

    if ( comparator == null )
      super.add(newChild);
    else 
    {
      // A child already under this node is removed first, so it is not counted twice and its
      // sorted position is found afresh.
      if (newChild != null && newChild.getParent() == this)
        remove(newChild);
      int             index;
      if (children == null) {
        index = 0;
      } else {
        // The binary search is correct only while children are sorted by the current comparator,
        // which setComparator ensures by rebuilding the list. With equal names, the insert point
        // is any matching slot.
        index = Collections.binarySearch(children, newChild, comparator);
      }
      // A miss returns -(insertion point) - 1; for example, -3 maps to index 2.
      if(index < 0)
        index = -index - 1;
      insert(newChild, index);
    } // else
  } // add()
  
  /**
   * This method is called to sort the children of this instance in ascending order.
   * 
   * @param action is the AbstractTreeNodeAction instance associated with the ascending sort action.
   * @param e is the ActionEvent instance associated with the action.
   */
  
  public void sortChildrenAscending(AbstractTreeNodeAction action, ActionEvent e) 
  {
    setComparator( getAscendingComparator() );
  } // sortChildrenAscending()
  
  /**
   * This method is called to sort the children of this instance in descending order.
   * 
   * @param action is the AbstractTreeNodeAction instance associated with the descending sort action.
   * @param e is the ActionEvent instance associated with the action.
   */
  
  public void sortChildrenDescending(AbstractTreeNodeAction action, ActionEvent e) 
  {    
    setComparator( getDescendingComparator() );
  } // sortChildrenDescending()
  
  /**
   * The method that allows the sorting to occur.
   * 
   * @param changedChildren is the array of children in their 
   * current form (i.e. prior to sorting.)
   */
  
  protected void sortChildren(Object[] changedChildren) 
  {
    int             cCount = changedChildren.length;
    if(cCount > 0) 
    {
      // The children are snapshotted by the caller before removal, and add() then places each one
      // in sorted order.
      removeAllChildren();
      for(int counter = 0; counter < cCount; counter++) 
        add((MutableTreeNode)(MutableTreeNode)changedChildren[counter]);
    } // if
  } // sortChildren()
  
  /**
   * New nodes start hidden, so filtered access skips them until setVisible(true) is called.
   */
  protected boolean isVisible = false;

  /**
   * The getChildAt() method allows the call com to interrogate a
   * specific child of this node instance.
   *
   * @param index is the index of the child instance that is
   * to be returned.
   * @param filterIsActive allows filtered access to child nodes based on
   * the value of the tree node value Visible.
   */
  
  public TreeNode getChildAt(int index, boolean filterIsActive) 
  {

    if (  !filterIsActive )
      return  super.getChildAt( index );

    if (children == null)
      throw  new ArrayIndexOutOfBoundsException("node has no children");

    // Both counters start at -1, so the first visible child brings visibleIndex to 0. The scan
    // returns the real child at the index-th visible position.
    int realIndex = -1;
    int visibleIndex = -1;
    Enumeration e = children.elements();

    while (e.hasMoreElements()) {
      // Unlike getChildCount, this casts every child to AbstractTreeNode, so a plain
      // DefaultMutableTreeNode child makes filtered access throw ClassCastException.
      AbstractTreeNode node = (AbstractTreeNode)e.nextElement();
      if (node.isVisible())
        visibleIndex++;

      realIndex++;

      if (visibleIndex == index)
        return  (TreeNode)children.elementAt(realIndex);

    } // while ...

    // Reached when index is negative or not less than the number of visible children.
    throw  new ArrayIndexOutOfBoundsException("index unmatched");
  } // getChildAt()

  /**
   * The getChildCount() method is used to interrogate this
   * node for the number of child instances it owns.
   *
   * @param filterIsActive allows filtered access to child nodes based on
   * the value of the tree node value Visible.
   */
  
  public int getChildCount(boolean filterIsActive) 
  {

    if ( !filterIsActive )
      return  super.getChildCount();

    if ( children == null)
      return  0;

    int count = 0;
    Enumeration e = children.elements();

    while (e.hasMoreElements()) {
      DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)e.nextElement();
      // Children of other node types are always counted as visible.
      if ( dmtn instanceof AbstractTreeNode )
      {
        AbstractTreeNode node = (AbstractTreeNode)dmtn;
        if (node.isVisible())
          count++;
      }
      else 
        count++;
    } // while ...

    return  count;
  } // getChildCount()

  /**
   * This method allows the visibility of the tree node to be set.
   *
   * @param visible indicates that this node represents a hidden 
   * element in the structure.
   */
  
  public void setVisible(boolean visible) 
  {
    isVisible = visible;             
  } // setVisible()

  /**
   * This method allows the state of the visible flag to be interrogated.
   *
   * @return boolean
   */
  
  public boolean isVisible() {

    return  isVisible;
  } // isVisible()
} // class AbstractTreeNode
