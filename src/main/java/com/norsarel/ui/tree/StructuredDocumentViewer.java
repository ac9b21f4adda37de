package com.norsarel.ui.tree;

import com.norsarel.ui.LineNumberView;
import com.norsarel.ui.TextEditor;
import com.norsarel.ui.UIProperties;
import com.norsarel.ui.tree.xml.XMLTreeNode;
import com.norsarel.util.Environment;
import com.norsarel.util.IFactory;
import com.norsarel.util.KeyValueCollection;
import com.norsarel.util.Log;
import com.norsarel.util.Loggable;
import com.norsarel.util.ObjectCreationException;
import com.norsarel.util.xml.XMLAttribute;
import com.norsarel.util.xml.XMLElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.Printable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.StyleContext;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 *
 * The Viewer displays the XML Tags in a tree format on the left and allows the user
 * to view the selected document in a tabbed text editor on the right.
 *
 */
public class StructuredDocumentViewer extends JSplitPane
    implements UIProperties, TreeProperties {

    public static final String versionID = "$Revision: 26153 $      $Date: 2012-11-26 19:15:17 -0500 (Mon, 26 Nov 2012) $";
    private Loggable loggable = Log.getLoggable("Source.Viewer");
    private EventListenerList doclistenerList = new EventListenerList();

    protected JTree getTree() {
        return tree;
    }

    class EditorCaretEvent extends CaretEvent {

        private int dot;
        private int mark;

        public int getDot() {
            return dot;
        }

        public int getMark() {
            return mark;
        }

        public EditorCaretEvent(Object o) {
            super(o);
            // The source must be a JTextComponent. Dot and mark are copied when the event is
            // built, so later caret moves do not change them.
            JTextComponent comp = (JTextComponent) o;
            Caret caret = comp.getCaret();
            dot = caret.getDot();
            mark = caret.getMark();
        }
    }

    /**
      * This simple ActionListener adds a new node as a sibling of the current
      * node if there is a current node.
      */
    class AddAction implements ActionListener {

        public int addCount;

        public void actionPerformed(ActionEvent e) {
            // The counter makes each added node's name distinct; it counts per action instance.
            addNode(createNewNode("Added " + Integer.toString(addCount++)), null, 1);
        }
    }

    /**
      * This action, when invoked, inserts a sibling immediately before the
      * currently selected tree node.
      */
    class InsertAction implements ActionListener {

        public int insertCount;

        public void actionPerformed(ActionEvent e) {
            addNode(createNewNode("Inserted " + Integer.toString(insertCount++)), null, 0);
        }
    }

    class ReloadAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            DefaultMutableTreeNode lastItem = getSelectedNode();
            if (lastItem != null) {
                treeModel.reload(lastItem);
            }
        }
    }

    class RemoveAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            DefaultMutableTreeNode lastItem = getSelectedNode();
            // The root is never removed.
            if ((lastItem != null) && (lastItem != (DefaultMutableTreeNode) treeModel.getRoot())) {
                treeModel.removeNodeFromParent(lastItem);
            }
        }
    }

    class EditElementAction extends AbstractAction {

        public EditElementAction() {
            super("Edit Element");
        }

        public void actionPerformed(ActionEvent e) {
            Log.println(getClass().getName() + ".actionPerformed() called ...");
            System.out.println(getClass().getName() + ".actionPerformed() called ...");

            if (!(currentNode instanceof XMLTreeNode)) {
                return;
            }
            newElementDlg.setElement(((XMLTreeNode) currentNode).getElement());
            newElementDlg.show();
            XMLElement element = newElementDlg.getElement();
            if (element != null) {
                System.out.println("element = " + element.toString());
            }

            getTree().invalidate();
        }
    }

    class NewElementAction extends AbstractAction {

        public NewElementAction() {
            super("New Element");
        }

        public void actionPerformed(ActionEvent evt) {
            Log.println(getClass().getName() + ".actionPerformed() called ...");
            System.out.println(getClass().getName() + ".actionPerformed() called ...");

            try {
                newElementDlg.setElement(null);
                newElementDlg.show();

                XMLElement element = newElementDlg.getElement();
                Enumeration attrs = null;
                XMLAttribute attribute = null;
                if (element != null) {
                    System.out.println("element = " + element.toString());

                    // The element name chooses the node type from the node factory. Each attribute
                    // of the dialog result is then applied to the new node through that same
                    // factory.
                    XMLTreeNode newNode = (XMLTreeNode) nodeFactory().make(element.getName());
                    if (newNode != null) {
                        System.out.println("newNode = " + newNode);
                        attrs = element.getAttributes();
                        while (attrs.hasMoreElements()) {
                            attribute = (XMLAttribute) attrs.nextElement();
                            nodeFactory().set(newNode, attribute.getName(), attribute.getValue());
                        }

                        insertElement(newNode, null);
                    } else {
                        Log.println("node was not created");
                    }
                }

                getTree().invalidate();
            } catch (Exception e) {
                Log.logException(e);
            }
        }
    }

    public void deleteElement() {
        deleteElement((AbstractTreeNode) currentNode);
    }

    public void deleteElement(AbstractTreeNode oldNode) {
        throw new UnsupportedOperationException("deleteElement not implemented yet!");
    }

    public void moveUpElement() {
        throw new UnsupportedOperationException("moveUpElement not implemented yet!");
    }

    public void moveDownElement() {
        throw new UnsupportedOperationException("moveDownElement not implemented yet!");
    }

    public void insertElement(AbstractTreeNode node, KeyValueCollection plist) {
        if (node == null) {
            return;
        }

        XMLTreeNode newNode = (XMLTreeNode) node;
        Position position = null;
        try {

            // The new element's text goes just before the current node's first child, or at the
            // node's end when it has no children. It is then shown as child 0 in the tree, which
            // matches the first-child position in the text. currentNode must be an XMLTreeNode,
            // set by a mouse click in the tree.
            XMLTreeNode curnode = currentNode.getChildCount() > 0 ? (XMLTreeNode) currentNode.getFirstChild() : null;
            if (curnode != null) {
                position = curnode.getStartPosition();
            } else {
                position = ((XMLTreeNode) currentNode).getEndPosition();
            }

            StringBuilder xml = new StringBuilder()
                .append(newNode.toXML())
                    .append("\r\n");

            // The node placed in the tree is the one returned by the document insert, not newNode,
            // so its positions refer to the inserted text.
            XMLTreeNode insertedNode = currentProject.insertText(xml.toString(), position);

            treeModel.insertNodeInto(insertedNode, currentNode, 0);
        } catch (Exception e) {
            Log.logException(e);
        }

        tree.invalidate();
    }

    public void moveTo(AbstractTreeNode atn) {
        throw new UnsupportedOperationException("moveTo not implemented yet!");
    }

    class NewAttributeAction extends AbstractAction {

        public NewAttributeAction() {
            super("New Attribute");
        }

        public void actionPerformed(ActionEvent e) {
            Log.println(getClass().getName() + ".actionPerformed() called ...");
            System.out.println(getClass().getName() + ".actionPerformed() called ...");
        }
    }

    class DeleteElementAction extends AbstractAction {

        public DeleteElementAction() {
            super("Delete Element");
        }

        public void actionPerformed(ActionEvent e) {
            Log.println(getClass().getName() + ".actionPerformed() called ...");
            System.out.println(getClass().getName() + ".actionPerformed() called ...");
        }
    }

    class DeleteAttributeAction extends AbstractAction {

        public DeleteAttributeAction() {
            super("Delete Attribute");
        }

        public void actionPerformed(ActionEvent e) {
            Log.println(getClass().getName() + ".actionPerformed() called ...");
            System.out.println(getClass().getName() + ".actionPerformed() called ...");
        }
    }

    private JTabbedPane projectPane = null;
    private JScrollPane treePane = null;
    private JTree tree = null;
    private TreeCellRenderer renderer = null;
    private DefaultMutableTreeNode rootNode = null;
    private DefaultTreeModel treeModel = null;
    private HashMap<String, DefaultMutableTreeNode> projects = new HashMap<String, DefaultMutableTreeNode>();
    private HashMap<String, StructuredDocumentDataModel> projectModels = new HashMap<String, StructuredDocumentDataModel>();
    private ArrayList<StructuredDocumentDataModel> projectModelsByIndex = new ArrayList<StructuredDocumentDataModel>(10);
    private HashMap<StructuredDocumentDataModel, Integer> tabs = new HashMap<StructuredDocumentDataModel, Integer>();
    private NewElementDialog newElementDlg = null;
    /**
     * currentNode is the last node the user clicked on using the MOUSE.
     */
    private DefaultMutableTreeNode currentNode = null;
    private StructuredDocumentDataModel currentProject = null;
    private TreeNodeFactory theNodeFactory = null;
    protected JFrame owner = null;
    private IFactory theFactory = null;
    private TextEditor projectEditor = null;

    /**
     * Returns StructuredDocumentDataModel for the currently visible tab.
     * @return StructuredDocumentDataModel
     */
    public StructuredDocumentDataModel getCurrentDataModel() {
        return currentProject;
    }

    protected IFactory factory() {
        if (theFactory == null) {
            theFactory = Environment.instance().getFactory();
        }
        return theFactory;
    }

    /**
     * The factory is looked up once and cached. A creation failure is logged and rethrown
     * unchecked, so callers see a RuntimeException instead of a null factory.
     */
    protected TreeNodeFactory nodeFactory() {
        try {
            if (theNodeFactory == null) {
                theNodeFactory = (TreeNodeFactory) factory().getInstance("State.Machine.Project.Node.Factory");
            }
        } catch (ObjectCreationException oce) {
            Log.logException(oce);
            throw new RuntimeException("Unable to create NodeFactory");
        }
        return theNodeFactory;
    }

    public StructuredDocumentViewer(JFrame owner) {
        super();
        this.owner = owner;
        initialize();
    }

    /**
     * Creates an <code>JSplitPane</code> with the specified orientation
     * and no components.
     *
     * @param newOrientation <code>HORIZONTAL_SPLIT</code> or
     *			<code>VERTICAL_SPLIT></code>
     * @exception IllegalArgumentException if <code>orientation</code> is
     *          neither <code>HORIZONTAL_SPLIT</code> nor
     *          <code>VERTICAL_SPLIT</code>
     */
    public StructuredDocumentViewer(int newOrientation) {
        super(newOrientation);
    }

    /**
     * Creates an <code>JSplitPane</code> with the specified orientation
     * and the specified components.
     *
     * @param newOrientation <code>HORIZONTAL_SPLIT</code> or
     *			<code>VERTICAL_SPLIT</code>
     * @param newLeftComponent the <code>Component</code> that will
     *	appear on the left of a horizontally-split pane,
     *			or at the top of a vertically-split pane
     * @param newRightComponent the <code>Component</code> that will
     *	appear on the right of a horizontally-split pane,
     *			or at the bottom of a vertically-split pane
     * @exception IllegalArgumentException if <code>orientation</code> is
     *	neither <code>HORIZONTAL_SPLIT</code> nor
     *	<code>VERTICAL_SPLIT</code>
     *
     */
    public StructuredDocumentViewer(int newOrientation,
            Component newLeftComponent, Component newRightComponent) {
        super(newOrientation, newLeftComponent, newRightComponent);
    }

    /**
     * Creates an <code>JSplitPane</code> with the specified orientation
     * and redrawing style.
     *
     * @param newOrientation <code>HORIZONTAL_SPLIT</code> or
     *			<code>VERTICAL_SPLIT</code>
     * @param newContinuousLayout  a boolean, true for the components to
     *			redraw continuously as the divider changes position,
     *			false to wait until the divider position stops changing
     *			to redraw
     * @exception IllegalArgumentException if <code>orientation</code> is
     *	neither <code>HORIZONTAL_SPLIT</code> nor
     *	<code>VERTICAL_SPLIT</code>
     *
     */
    public StructuredDocumentViewer(int newOrientation,
            boolean newContinuousLayout) {
        super(newOrientation, newContinuousLayout);
    }

    /**
     * Creates an <code>JSplitPane</code> with the specified orientation,
     * redrawing style, and components.
     *
     * @param newOrientation <code>HORIZONTAL_SPLIT</code> or
     *			<code>VERTICAL_SPLIT</code>
     * @param newContinuousLayout  a boolean, true for the components to
     *			redraw continuously as the divider changes position,
     *			false to wait until the divider position stops changing
     *			to redraw
     * @param newLeftComponent the <code>Component</code> that will
     *	appear on the left of a horizontally-split pane,
     *			or at the top of a vertically-split pane
     * @param newRightComponent the <code>Component</code> that will
     *	appear on the right of a horizontally-split pane,
     *			or at the bottom of a vertically-split pane
     * @exception IllegalArgumentException if <code>orientation</code> is
     *	neither <code>HORIZONTAL_SPLIT</code> nor
     *	<code>VERTICAL_SPLIT</code>
     *
     */
    public StructuredDocumentViewer(int newOrientation,
            boolean newContinuousLayout,
            Component newLeftComponent,
            Component newRightComponent) {
        super(newOrientation, newContinuousLayout, newLeftComponent, newRightComponent);
    }

    private void initialize() {
        if (loggable .isDebug()) {
            Log.println(getClass().getName() + ".initialize() was called ...");
        }

        try {
            setName("StructuredDocumentViewer");
            setSize(632, 298);
            clear();
            newElementDlg = new NewElementDialog(owner, true);
        } catch (Throwable ivjExc) {
            Log.logException(ivjExc);
        }
    }

    /**
     * Removes any connection between this panel and any other object.
     */
    public void clear() {
        // Every field is nulled before the panes are requested again. The getters build new panes
        // only when their field is null, so this order gives a fresh tree, model and tab pane.
        treePane = null;
        projectPane = null;
        tree = null;
        renderer = null;
        rootNode = null;
        treeModel = null;
        currentNode = null;
        currentProject = null;
        projectEditor = null;
        projects.clear();
        projectModels.clear();
        projectModelsByIndex.clear();
        tabs.clear();

        setLeftComponent(getTreePane());
        setRightComponent(getProjectPane());
        // The listener goes on the newly created tab pane, so each clear() attaches exactly one
        // listener to the current pane.
        getProjectPane().addChangeListener(getProjectChangeListener());
    }

    protected ChangeListener getProjectChangeListener() {

        ChangeListener tcl = new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                setCurrentDataModel();
            }
        };

        return tcl;
    }

    protected void setCurrentDataModel() {
        // With no tabs the selected index is -1. The empty-list guard and the catch-all keep this
        // listener from failing while tabs are being added or removed.
        int tabIndex = projectPane.getSelectedIndex();
        if (!projectModelsByIndex.isEmpty()) {
            try {

                currentProject = projectModelsByIndex.get(tabIndex);
                fireProjectChangeEvent(currentProject);

                JScrollPane pane4Tab = (JScrollPane) projectPane.getComponentAt(tabIndex);
                // The editor is the first child of the tab's scroll pane viewport, as built in
                // addProject.
                projectEditor = (TextEditor) (pane4Tab.getViewport().getComponent(0));
            } catch (Throwable t) {
            }
        }
    }

    public DefaultTreeModel getTreeModel() {
        return treeModel;
    }

    /**
     * This method generates a tree on the left of the Viewer that represents
     * all of the currently loaded projects.
     * @return JScrollPane holding the tree
     */
    protected JScrollPane getTreePane() {
        if (treePane == null) {
            rootNode = new DefaultMutableTreeNode("State Machine Projects");
            treeModel = new DefaultTreeModel(rootNode);
            tree = createTree(treeModel);
            tree.setName("JTree1");
            tree.setBounds(116, 373, 76, 36);
            // Registering with the ToolTipManager is required before the renderer's tooltips are
            // shown.
            ToolTipManager.sharedInstance().registerComponent(tree);
            // A negative row height lets the renderer size each row individually.
            tree.setRowHeight(-1);

            treePane = new JScrollPane();
            treePane.setName("treePane");
            treePane.getViewport().add(tree);
        }
        return treePane;
    }

    /**
     * @return JTabbedPane
     */
    protected JTabbedPane getProjectPane() {
        if (projectPane == null) {
            projectPane = new JTabbedPane();
            projectPane.setName("JTabbedPane");
            projectPane.setBounds(351, 379, 160, 120);
        }
        return projectPane;
    }

    /**
     * This function adds a TreeModelListener as well as requiring that the
     * TreeModel fire the node added / removed events.
     * @param l a TreeModelListener that will be notified when nodes are added, removed from the tree
     * @see javax.swing.tree.TreeModel
     */
    public void addTreeModelListener(TreeModelListener l) {
        treeModel.addTreeModelListener(l);
    }

    /**
     * Remove a TreeModelListener.
     * @param l a TreeModelListener that will be notified when nodes are added, removed from the tree
     * @see javax.swing.tree.TreeModel
     */
    public void removeTreeModelListener(TreeModelListener l) {
        treeModel.removeTreeModelListener(l);
    }

    protected DefaultMutableTreeNode getSelectedNode() {
        DefaultMutableTreeNode retValue = null;
        TreePath selPath = tree.getSelectionPath();
        if (selPath != null) {
            retValue = (DefaultMutableTreeNode) selPath.getLastPathComponent();
        }
        return retValue;
    }

    /**
     * This method will add a new child node to the given parent in the tree.
     * If the parent is not given (null) the currently selected node will
     * be used ... this allows one to add peer nodes to the selected node.
     * @param child the new node that will be added to the tree
     * @param parent optional if not given, last item selected is used
     * @param offset relative from selected node I suggest +1 and 0 are useful
     * @see javax.swing.tree.TreeModel#insertNodeInto
     */
    public void addNode(DefaultMutableTreeNode child, DefaultMutableTreeNode parent, int offset) {
        if (loggable .isDebug()) {
            Log.println(getClass().getName() + ".addNode() was called.  child=" + child
                    + ".  parent=" + parent);
        }

        int newIndex = -1;
        DefaultMutableTreeNode lastItem = null;
        // Without an explicit parent, the new node goes beside the selected node. An offset of 1
        // places it after and 0 before. With nothing selected, or with the root selected, it is
        // appended as the last child of the root.
        if (parent == null) {
            lastItem = getSelectedNode();
            if (lastItem != null) {
                parent = (DefaultMutableTreeNode) lastItem.getParent();
                if (parent == null) {
                    parent = (DefaultMutableTreeNode) treeModel.getRoot();
                    lastItem = null;
                }
            } else {
                parent = (DefaultMutableTreeNode) treeModel.getRoot();
            }

            if (lastItem == null) {
                newIndex = treeModel.getChildCount(parent);
            } else {
                // Example: the selected node is child 3. Offset 1 inserts at 4 and offset 0
                // inserts at 3, pushing the selected node to 4.
                newIndex = parent.getIndex(lastItem) + offset;
            }
        } else {
            newIndex = treeModel.getChildCount(parent);
        }

        treeModel.insertNodeInto(child, parent, newIndex);
    }

    /**
     * This method generates empty documents.
     * @return DefaultStyledDocument
     */
    protected DefaultStyledDocument createEmptyDocument() {

        DefaultStyledDocument emptyDoc =
                new DefaultStyledDocument(new StyleContext());

        return emptyDoc;
    }

    /**
     * This function creates the JTree instance that is used to display all of the text files
     * that the editor knows about or is currenly accessing.
     * @return JTree
     */
    protected JTree createTree(DefaultTreeModel model) {

        JTree tree =
                new JTree(model) {
                    public String convertValueToText(Object value, boolean selected,
                            boolean expanded, boolean leaf, int row, boolean hasFocus) {

                        return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
                    }
                };

        MouseListener listener =
                new MouseAdapter() {

                    /**
                     * Invoked when the mouse has been clicked on a component.
                     */
                    public void mouseClicked(MouseEvent e) {
                        if (loggable .isDebug()) {
                            Log.println(getClass().getName()
                                    + ".mouseClicked(MouseEvent) was called.  e=" + e);
                        }

                        int currentRow = tree.getRowForLocation(e.getX(), e.getY());
                        // -1 means the click was not over any row, so currentNode keeps its
                        // previous value.
                        if (currentRow != -1) {
                            TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
                            currentNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();

                            // should we popup menu?
                            if (SwingUtilities.isRightMouseButton(e)) {
                                if (currentNode instanceof AbstractTreeNode) {
                                    // Context handed to the node's popup menu: the viewer, the
                                    // current project and the clicked node, each under its own
                                    // key.
                                    Pair[] pairs = new Pair[]{
                                        new Pair("com.norsarel.ui.tree.Viewer", StructuredDocumentViewer.this),
                                        new Pair("com.norsarel.ui.tree.Node", currentNode),
                                        new Pair("com.norsarel.ui.tree.Document", currentProject)
                                    };
                                    AbstractTreeNode atn = (AbstractTreeNode) currentNode;
                                    JPopupMenu menu = atn.popupMenu(pairs);
                                    // A node with no menu items of its own gets the viewer's
                                    // element menu.
                                    if (menu != null && menu.getComponentCount() == 0) {
                                        showPopup(e);
                                    } else {
                                        showPopup(menu, e);
                                    }
                                } else {
                                    showPopup(e);
                                }
                            } else if (currentNode instanceof AbstractTreeNode) {
                                try {
                                    // Only tree nodes that are StructuredDocumentTreeNode can be
                                    // used here. Any other AbstractTreeNode fails the cast, and
                                    // the catch-all below logs it.
                                    StructuredDocumentTreeNode sdtn = (StructuredDocumentTreeNode) currentNode;
                                    int start = sdtn.getStartPosition().getOffset();
                                    int end = sdtn.getEndPosition().getOffset();
                                    Log.println("start=" + start);
                                    Log.println("end=" + end);

                                    // The node's owner project is selected first, so that
                                    // projectEditor refers to that project's editor before
                                    // scrolling and highlighting.
                                    setSelectedProject((StructuredDocumentDataModel) sdtn.getOwner());
                                    scrollToOffset(start);
                                    Log.println("Before:  projectEditor.getSelectionColor()=" + projectEditor.getSelectionColor());
                                    Log.println("Before:  projectEditor.getSelectedTextColor()=" + projectEditor.getSelectedTextColor());
                                    projectEditor.setSelectionColor(Color.blue);
                                    projectEditor.setSelectedTextColor(Color.white);
                                    Log.println("Before:  projectEditor.getSelectionColor()=" + projectEditor.getSelectionColor());
                                    Log.println("Before:  projectEditor.getSelectedTextColor()=" + projectEditor.getSelectedTextColor());

                                    Log.println("Before:  projectEditor.getSelectionStart()=" + projectEditor.getSelectionStart());
                                    Log.println("Before:  projectEditor.getSelectionEnd()=" + projectEditor.getSelectionEnd());
                                    Log.println("Before:  projectEditor.getSelectedText()=\"" + projectEditor.getSelectedText() + "\"");
                                    // The end offset is the start of the next line. Subtracting
                                    // one leaves out the line's final character. Example: start 10
                                    // and end 25 select offsets 10 through 24.
                                    projectEditor.select(start, end - 1);
                                    Log.println("After:  projectEditor.getSelectionStart()=" + projectEditor.getSelectionStart());
                                    Log.println("After:  projectEditor.getSelectionEnd()=" + projectEditor.getSelectionEnd());
                                    Log.println("After:  projectEditor.getSelectedText()=\"" + projectEditor.getSelectedText() + "\"");

                                    Log.println("After:  projectEditor.getHighlighter()=" + projectEditor.getHighlighter());
                                    projectEditor.getHighlighter().removeAllHighlights();
                                    projectEditor.getHighlighter().addHighlight(start, end - 1, new DefaultHighlighter.DefaultHighlightPainter(null));
                                } catch (BadLocationException ble) {
                                    Log.logException(ble);
                                } catch (Throwable t) {
                                    Log.logException(t);
                                }
                            }
                        }
                    }
                };

        tree.addMouseListener(listener);

        tree.addTreeSelectionListener(new TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent evt) {
                if (loggable .isDebug()) {
                    Log.println(getClass().getName()
                            + ".valueChanged() was called.  evt=" + evt);
                }
            }
        });

        renderer = createRenderer();
        tree.setCellRenderer(renderer);
        return tree;
    }

    public int positionToLine(int position) {

        Position[] positions = currentProject.getDocument().getPositions();
        boolean bFound = false;
        int lower = 0;
        int upper = positions.length;
        int lineno = -1;
        int offset = -1;
        Position pos = null;

        while (!bFound) {
            // Binary search over line start offsets. It narrows [lower, upper) until the span is
            // one, then returns lower. It gives the last line whose start offset is at or below
            // position. Example with starts {0,10,20,30}: position 15 checks index 2 (20) and then
            // index 1 (10), and returns 1. Position 10 also returns 1.
            lineno = ((upper - lower) / 2);
            if (lineno == 0) {
                lineno += lower;
                break;
            }

            lineno += lower;
            offset = positions[lineno].getOffset();
            Log.println("Checking pos:  " + positions[lineno].toString() + ".  position:  " + position);
            if (position >= offset) {
                lower = lineno;
            } else {
                upper = lineno;
            }
        }

        return lineno;
    }

    public void setCurrentLine(int lineno) {

        Position[] positions = currentProject.getDocument().getPositions();
        scrollToPosition(positions[lineno]);
        projectEditor.setCaretPosition(positions[lineno].getOffset());
    }

    public void hiliteLine(int lineno, HiliteType hiliteType) {

        try {
            scrollToLine(lineno);
            Position[] positions = currentProject.getDocument().getPositions();
            // Reads the start of the following line, so lineno must be below positions.length - 1.
            // An index outside that range throws ArrayIndexOutOfBoundsException, which the
            // BadLocationException handler does not catch.
            int start = positions[lineno].getOffset();
            int end = positions[lineno + 1].getOffset();

            Log.println("Before:  projectEditor.getSelectionColor()=" + projectEditor.getSelectionColor());
            Log.println("Before:  projectEditor.getSelectedTextColor()=" + projectEditor.getSelectedTextColor());
            projectEditor.setSelectionColor(Color.blue);
            projectEditor.setSelectedTextColor(Color.white);
            Log.println("Before:  projectEditor.getSelectionColor()=" + projectEditor.getSelectionColor());
            Log.println("Before:  projectEditor.getSelectedTextColor()=" + projectEditor.getSelectedTextColor());

            Log.println("Before:  projectEditor.getSelectionStart()=" + projectEditor.getSelectionStart());
            Log.println("Before:  projectEditor.getSelectionEnd()=" + projectEditor.getSelectionEnd());
            Log.println("Before:  projectEditor.getSelectedText()=\"" + projectEditor.getSelectedText() + "\"");
            projectEditor.select(start, end - 1);
            Log.println("After:  projectEditor.getSelectionStart()=" + projectEditor.getSelectionStart());
            Log.println("After:  projectEditor.getSelectionEnd()=" + projectEditor.getSelectionEnd());
            Log.println("After:  projectEditor.getSelectedText()=\"" + projectEditor.getSelectedText() + "\"");

            Log.println("After:  projectEditor.getHighlighter()=" + projectEditor.getHighlighter());
            projectEditor.getHighlighter().removeAllHighlights();
            projectEditor.getHighlighter().addHighlight(start, end - 1, new DefaultHighlighter.DefaultHighlightPainter(null));

            projectEditor.setCaretPosition(start);

            fireSelectionChangeEvent(lineno, 0, start, end);
        } catch (BadLocationException ex) {
            Log.logException(ex);
        }
    }

    public void scrollToLine(int lineno) {

        Position[] positions = currentProject.getDocument().getPositions();
        scrollToPosition(positions[lineno]);
    }

    public void scrollToOffset(int offset) {

        try {
            Rectangle rect = projectEditor.modelToView(offset);
            projectEditor.scrollRectToVisible(rect);
        } catch (BadLocationException ex) {
            Log.logException(ex);
        }
    }

    public void scrollToPosition(Position p) {

        int offset = p.getOffset();
        scrollToOffset(offset);
    }

    public void setSelectedProject(String projectName) {

        try {

            File file = new File(projectName);
            URI uri = file.toURI();
            URL url = uri.toURL();
            // Converts the path to the same URL string used by project2Key. A path that was never
            // added yields null.
            StructuredDocumentDataModel newProject = projectModels.get(url.toString());
            setSelectedProject(newProject);
        } catch (MalformedURLException ex) {
            Log.logException(ex);
        }
    }

    public void setSelectedProject(StructuredDocumentDataModel newProject) {

        // Reselecting the current project does nothing, which avoids a redundant tab switch.
        if (newProject == currentProject) {
            return;
        }

        currentProject = newProject;
        // The project must have been registered through addProject. Otherwise tabs.get returns
        // null and unboxing it throws NullPointerException.
        int tabIndex = tabs.get(currentProject).intValue();
        projectPane.setSelectedIndex(tabIndex);

        JScrollPane pane4Tab = (JScrollPane) projectPane.getComponentAt(tabIndex);
        projectEditor = (TextEditor) (pane4Tab.getViewport().getComponent(0));
    }

    protected TreeCellRenderer createRenderer() {

        StructuredTreeCellRenderer renderer = new StructuredTreeCellRenderer();
        return renderer;
    }

    protected TextEditor createEditor() {

        TextEditor p = new TextEditor(createEmptyDocument());
        p.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent pce) {
                // The editor's property changes are re-fired as the viewer's own, so listeners
                // only need to attach to the viewer.
                firePropertyChange(pce.getPropertyName(), pce.getOldValue(), pce.getNewValue());
            }
        });
        p.addMouseListener(new MouseAdapter() {

            /**
             * Invoked when the mouse has been clicked on a projectEditor.
             */
            public void mouseClicked(MouseEvent e) {
                if (loggable .isDebug()) {
                    Log.println(getClass().getName()
                            + ".mouseClicked(MouseEvent) was called.  e=" + e);
                }

                try {
                    // Every click, including a right click, first moves the line highlight to the
                    // clicked line. Only a right click then asks listeners for a popup.
                    changeSelection(e.getPoint());
                    if (SwingUtilities.isRightMouseButton(e)) {
                        if (loggable .isDebug()) {
                            Log.println(getClass().getName()
                                    + ".mouseClicked(). " + " Right mouse button: " + " ");
                        }

                        firePopupEvent(e);
                    }
                } catch (Throwable t) {
                    Log.logException(t);
                }

            }
        });

        return p;
    }

    /**
     * This function is called when the mouse is clicked in the JTextComponent.
     * We use it to compute line, and column.
     * @param p A Point at which the mouse was clicked
     */
    protected void changeSelection(Point p) {
        try {
            int index = projectEditor.viewToModel(p);

            // Use map element to get line number. This will work only if there
            // are no embedded views (components, icons). If there are we have
            // to sum up all the preceding line heights.
            Element root = currentProject.getDocument().getDefaultRootElement();
            // Line and column come from the root element's paragraph map. Example: click index 57
            // on a line starting at 50 gives column 7.
            int lineno = root.getElementIndex(index);
            int colno = index - root.getElement(lineno).getStartOffset();
            Log.println("index:  " + index);
            Log.println("lineno:  " + lineno);
            Log.println("colno:  " + colno);

            Position[] positions = currentProject.getDocument().getPositions();
            int start = positions[lineno].getOffset();
            int end = positions[lineno + 1].getOffset();

            Log.println("Before:  projectEditor.getSelectionColor()=" + projectEditor.getSelectionColor());
            Log.println("Before:  projectEditor.getSelectedTextColor()=" + projectEditor.getSelectedTextColor());
            projectEditor.setSelectionColor(Color.blue);
            projectEditor.setSelectedTextColor(Color.white);
            Log.println("Before:  projectEditor.getSelectionColor()=" + projectEditor.getSelectionColor());
            Log.println("Before:  projectEditor.getSelectedTextColor()=" + projectEditor.getSelectedTextColor());

            Log.println("Before:  projectEditor.getSelectionStart()=" + projectEditor.getSelectionStart());
            Log.println("Before:  projectEditor.getSelectionEnd()=" + projectEditor.getSelectionEnd());
            Log.println("Before:  projectEditor.getSelectedText()=\"" + projectEditor.getSelectedText() + "\"");
            projectEditor.select(start, end - 1);
            Log.println("After:  projectEditor.getSelectionStart()=" + projectEditor.getSelectionStart());
            Log.println("After:  projectEditor.getSelectionEnd()=" + projectEditor.getSelectionEnd());
            Log.println("After:  projectEditor.getSelectedText()=\"" + projectEditor.getSelectedText() + "\"");

            Log.println("After:  projectEditor.getHighlighter()=" + projectEditor.getHighlighter());
            projectEditor.getHighlighter().removeAllHighlights();
            projectEditor.getHighlighter().addHighlight(start, end - 1, new DefaultHighlighter.DefaultHighlightPainter(null));

            // Setting the caret collapses the selection made above. The explicit highlight added
            // just before is what keeps the line visibly marked.
            projectEditor.setCaretPosition(index);

            fireSelectionChangeEvent(lineno, colno, start, end);
        } catch (BadLocationException ex) {
            Log.logException(ex);
        }
    }

    /**
     * This function handles <b>popup</b> menues for the XML node you have selected.
     */
    public void showPopup(JPopupMenu menu, MouseEvent evt) {
        if (loggable .isDebug()) {
            // The popup is shown relative to the component that received the click, so the event's
            // x and y are used as they are, without conversion.
            Log.println(getClass().getName() + ".showPopup() #1 was called.  evt=" + evt);
        }

        // A node that supplies no menu simply gets no popup.
        if (menu == null) {
            return;
        }

        int x = evt.getX();
        int y = evt.getY();
        menu.pack();
        menu.show((Component) evt.getSource(), x, y);
    }

    protected void showPopup(MouseEvent evt) {
        if (loggable .isDebug()) {
            Log.println(getClass().getName() + ".showPopup() #2 was called.  evt=" + evt);
        }

        // where did the click take place?
        int x = evt.getX();
        int y = evt.getY();

        // create a new popup.
        JPopupMenu menu = new JPopupMenu();

        // add our supported menu items.
        menu.add(new NewElementAction());
        menu.add(new NewAttributeAction());
        menu.add(new EditElementAction());
        menu.addSeparator();
        menu.add(new DeleteElementAction());
        menu.add(new DeleteAttributeAction());
        menu.pack();
        menu.show((Component) evt.getSource(), x, y);
    }

    /**
     * Return a printable version of the current document.
     * Currently this is simply the JTextComponent.
     * @return Printable representing the enclosed document
     */
    public Printable getPrintableDocument() {
        // The editor of the currently selected tab is itself the printable.
        return projectEditor;
    }

    /**
     * Returns the data model of the project whose node is currently selected
     * in the tree, or null if the selection is not a project node.
     */
    public StructuredDocumentDataModel getSelectedProject() {
        DefaultMutableTreeNode lastItem = getSelectedNode();

        if (loggable .isDebug()) {
            Log.println("" + getClass().getName() + ".getSelectedProject()"
                    + " was called.  lastItem=" + lastItem);
        }

        // return null if there is no selection
        if (lastItem == null) {
            return null;
        }

        // return null if item isn't a project.
        if (projects.containsValue(lastItem) == false) {
            return null;
        }

        if (loggable .isDebug()) {
            Log.println("hmmm!  Returning File=" + lastItem.getUserObject());
        }

        // the project node and its data model share one key
        for (String key : projects.keySet()) {
            if (projects.get(key) == lastItem) {
                return projectModels.get(key);
            }
        }
        return null;
    }

    /**
     * Returns a list of all of the projects currently on this tree node.
     * @return StructuredDocumentDataModel[]
     */
    public StructuredDocumentDataModel[] getProjects() {
        // the data models, in the order of their tabs
        StructuredDocumentDataModel[] retProjects =
                projectModelsByIndex.toArray(new StructuredDocumentDataModel[projectModelsByIndex.size()]);

        if (loggable .isDebug()) {
            Log.println(getClass().getName() + ".getProjects()"
                    + " was called.  Project count=" + projects.size());
        }

        return retProjects;
    }

    /**
     * Projects are keyed by the string form of their file's URL, or by their own URL when there is
     * no file. setSelectedProject(String) rebuilds the same form from a path, so both places must
     * build keys identically.
     */
    public String project2Key(StructuredDocumentDataModel project) {

        // the key is the URL of the project's file, or the project's URL if it has no file
        File file = project.getFile();
        URL url = null;
        if (file != null) {
            if (loggable .isDebug()) {
                Log.println(getClass().getName() + ".addProject() was called.  file=" + file);
            }

            URI uri = file.toURI();
            try {
                url = uri.toURL();
            } catch (MalformedURLException ex) {
                Log.logException(ex);
            }
        } else {
            url = project.getURL();
            if (loggable .isDebug()) {
                Log.println(getClass().getName() + ".addProject() was called.  url=" + url);
            }
        }

        // If the file-to-URL conversion fails, url remains null here.
        return url.toString();
    }

    /**
     * Add a project to the tree node for this Viewer.
     * @param project the data model of the project to add to the tree.
     */
    public void addProject(StructuredDocumentDataModel project) {

        String key = project2Key(project);

        // A project whose key is already present is ignored, so opening the same file twice adds
        // neither a tab nor a tree node.
        if (projects.containsKey(key) == false) {
            JScrollPane pane4Tab = new JScrollPane();
            pane4Tab.setName("JScrollPane1");
            // Each tab gets its own editor. After this call projectEditor refers to the newest
            // tab's editor, matching currentProject set at the end.
            projectEditor = createEditor();
            pane4Tab.getViewport().add(projectEditor);
            pane4Tab.setRowHeaderView(new LineNumberView(projectEditor));

            projectPane.addTab(
                    project.getTitle(),
                    null,
                    pane4Tab,
                    project.getHelpText());

            DefaultMutableTreeNode projectTreeNode = project.getElementTree();

            // Read after addTab, so this is the new tab's index. The same index is stored in the
            // project, in the tabs map, and implicitly by appending to projectModelsByIndex. Tab
            // order and list order must stay in step, because setCurrentDataModel looks projects
            // up by tab index.
            int index = projectPane.getTabCount() - 1;
            project.setIndex(index);
            project.setPrimaryViewer(pane4Tab);
            projects.put(key, projectTreeNode);
            projectModels.put(key, project);
            projectModelsByIndex.add(project);
            tabs.put(project, new Integer(index));

            // show the project's document in the new editor
            projectEditor.setDocument(project.getDocument());

            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) treeModel.getRoot();
            int newIndex = treeModel.getChildCount(parent);
            treeModel.insertNodeInto(projectTreeNode, parent, newIndex);
            tree.scrollPathToVisible(new TreePath(projectTreeNode.getPath()));

            // lastly, enforce the fact that last loaded project is the current project; selecting
            // its tab makes it current and its editor the one in use.
            currentProject = project;
            projectPane.setSelectedIndex(index);
        } else {
            if (loggable .isDebug()) {
                Log.println("Project file already open.  key=" + key);
            }
        }
    }

    public void removeProject(StructuredDocumentDataModel project) {
        if (loggable .isDebug()) {
            Log.println(getClass().getName() + ".addProject() was called.  project=" + project);
        }

        String key = project2Key(project);
        if (projects.containsKey(key) == true) {

            // find the tree node to remove from the tree ...
            DefaultMutableTreeNode projectTreeNode = projects.get(key);

            treeModel.removeNodeFromParent(projectTreeNode);
            projects.remove(key);
            projectModels.remove(key);

            // Remove the project's tab; the tabs after it move down by one.
            int index = tabs.remove(project).intValue();
            projectModelsByIndex.remove(index);
            for (StructuredDocumentDataModel model : projectModelsByIndex) {
                if (model.getIndex() > index) {
                    model.setIndex(model.getIndex() - 1);
                    tabs.put(model, model.getIndex());
                }
            }
            if (currentProject == project) {
                currentProject = null;
            }
            projectPane.removeTabAt(index);
        } else {
            if (loggable .isDebug()) {
                Log.println("Project file not already open.  project=" + project);
            }
        }
    }

    protected DefaultMutableTreeNode createNewNode(String name) {
        if (loggable .isDebug()) {
            Log.println(
                    getClass().getName() + ".createNewNode(String) was called."
                    + "  name=" + name);
        }

        StructuredDocumentDataModel project = new StructuredDocumentDataModel(new File(name), 0);
        project.load(null);

        return new DefaultMutableTreeNode(project);
    }

    protected DefaultMutableTreeNode createNewNode(StructuredDocumentDataModel project) {
        if (loggable .isDebug()) {
            Log.println(getClass().getName()
                    + ".createNewNode(StructuredDocumentDataModel) was called."
                    + "  project=" + project);
        }

        return new DefaultMutableTreeNode(project);
    }

    protected DefaultMutableTreeNode createNewNode(Element element) {
        if (loggable .isDebug()) {
            Log.println(getClass().getName()
                    + ".createNewNode(Element) was called."
                    + "  element=" + element);
        }

        return new DefaultMutableTreeNode(element);
    }

    public void addStructuredDocumentListener(StructuredDocumentListener l) {
        doclistenerList.add(StructuredDocumentListener.class, l);
    }

    public void removeListener(StructuredDocumentListener l) {
        doclistenerList.remove(StructuredDocumentListener.class, l);
    }

    protected void firePopupEvent(MouseEvent evt) {
        StructuredDocumentEvent pse = null;
        Object[] listeners = doclistenerList.getListenerList();
        // EventListenerList stores (class, listener) pairs in one flat array, so the loop steps by
        // two from the end. The listener added last is notified first. One event object is built
        // lazily and shared by every listener.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == StructuredDocumentListener.class) {

                // Lazily create the event:
                Log.println("Message sent to " + listeners[i + 1].toString());
                if (pse == null) {
                    pse = new StructuredDocumentEvent(this, 1, evt);
                }

                ((StructuredDocumentListener) listeners[i + 1]).popupRequired(pse);
            }
        }
    }

    protected void fireSelectionChangeEvent(int line, int col, int start, int end) {
        StructuredDocumentEvent pse = null;
        // Listeners receive line, column, start offset and end offset in this order.
        Integer[] parameters = new Integer[]{line, col, start, end};
        Object[] listeners = doclistenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == StructuredDocumentListener.class) {
                // Lazily create the event:
                Log.println("Message sent to " + listeners[i + 1].toString());
                if (pse == null) {
                    pse = new StructuredDocumentEvent(this, 4, parameters);
                }

                ((StructuredDocumentListener) listeners[i + 1]).selectionChanged(pse);
            }
        }
    }

    protected void fireProjectChangeEvent(StructuredDocumentDataModel project) {
        StructuredDocumentEvent pse = null;
        Object[] listeners = doclistenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == StructuredDocumentListener.class) {
                // Lazily create the event:
                Log.println("Message sent to " + listeners[i + 1].toString());
                if (pse == null) {
                    pse = new StructuredDocumentEvent(this, 5, project);
                }

                ((StructuredDocumentListener) listeners[i + 1]).projectChanged(pse);
            }
        }
    }

    /**
     * Provides support for determining the current position within the document.
     * @return int Zero based number of line in the document as of the last move the caret.
     */
    public int getCurrentLine() {
        // Delegates to the editor of the currently selected tab.
        return projectEditor.getCurrentLine();
    }

    public int getCurrentColumn() {
        return projectEditor.getCurrentColumn();
    }

}
