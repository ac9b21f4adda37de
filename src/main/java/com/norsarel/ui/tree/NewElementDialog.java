/*
 * Edits an XML element in a dialog, which may be modal. It has a fixed type combo, a name field, a
 * description area and a two-column table of further attributes. setElement loads an element into
 * these controls, or resets them for null. name and description go to their own fields, and every
 * other attribute becomes a table row. Add opens a modal NewAttributeDialog owned by this dialog
 * and appends the pair it returns; Remove and Remove All edit the table. Create builds a new
 * XMLElement from all inputs and hides the dialog, and Cancel clears the element and hides it, so
 * callers read getElement once show returns.
 */
package com.norsarel.ui.tree;

import com.norsarel.util.Environment;
import com.norsarel.util.Log;
import com.norsarel.util.Loggable;
import com.norsarel.util.xml.XMLAttribute;
import com.norsarel.util.xml.XMLElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * <p>NewElementDialog.java</p>
 */
public class NewElementDialog
        extends JDialog
{
    // UI elements
    private JPanel typePanel;
    private JPanel attributesPanel;
    private JPanel buttonsPanel;
    private JComboBox elementType;
    private JButton addAttribute;
    private JButton removeAttribute;
    private JButton removeAllAttribute;
    private JButton createButton;
    private JButton cancelButton;
    private JTable attributes;
    private DefaultTableModel tableModel;
    private JTextField name;
    private JTextArea description;
    
    // working variables
    private XMLElement element;
    
    // attribute table column names
    private String attributeNameColumnName = "Attribute Name";
    private String valueColumnName = "Value";
    
    // dialog title
    private String title = "Create/Modify Element";
    
    // referenced by sub-dialogs during instantiation
    protected JDialog instance = this;
    
    private boolean created = false;
    
    private Loggable loggable = Log.getLoggable();
    
    /**
     * The Environment lookups must run before createComponents, because it uses the column names
     * and title fields; the second argument of each lookup is the fallback text.
     */
    public NewElementDialog(Frame owner, boolean modal)
    {
        super(owner, modal);
        
        Environment env = Environment.instance();
        attributeNameColumnName = env.getString("NewElementDialog.AttributeNameTableColumn.Label", "Attribute Name");
        valueColumnName = env.getString("NewElementDialog.ValueTableColumn.Label", "Value");
        title = env.getString("NewElementDialog.Title", "Create/Modify Element");
        
        createComponents();
    }
    
    public void createComponents()
    {
        if(loggable.isDebug()) { 
            Log.println(this.getClass().getName() + ".createComponents() called ...");
        }
        
        // type panel
        typePanel = new JPanel();
        GridBagLayout tgbl = new GridBagLayout();
        typePanel.setLayout(tgbl);
        
        // type controls
        GridBagConstraints tgbc = new GridBagConstraints();
        tgbc.anchor = GridBagConstraints.NORTHWEST;
        
        buildConstraints(tgbc,  0,  0,  1,  1,  15, 100);
        typePanel.add(new JLabel(Environment.instance().getString("NewElementDialog.Type.Label", "Type:")), tgbc);

        // The combo is not editable, so an element type can only be one of these items.
        String[] elementTypes = { "1", "2", "3" };
        elementType = new JComboBox(elementTypes);
        buildConstraints(tgbc,  1,  0, 0, 1, 85, 100);
        typePanel.add(elementType, tgbc);
        
        buildConstraints(tgbc,  0,  1, 1, 1, 15, 100);
        // fill stays BOTH on tgbc for the later adds in this panel.
        tgbc.fill = GridBagConstraints.BOTH;
        typePanel.add(new JLabel(Environment.instance().getString("NewElementDialog.ElementName.Label", "Element Name:")), tgbc);

        buildConstraints(tgbc,  1,  1, 0, 1, 85, 100);
        name = new JTextField(30);
        typePanel.add(name, tgbc);

        buildConstraints(tgbc,  0,  2, 1, 1, 15, 100);
        typePanel.add(new JLabel(Environment.instance().getString("NewElementDialog.Description.Label", "Description:")), tgbc);
        
        description = new JTextArea();
        description.setSize(100, 100);
        // Spans both columns from row 3 so the description area sits under the label/field pairs;
        // the insets set next stay on tgbc afterwards.
        buildConstraints(tgbc,  0,  3, 2, 2, 100, 100);
        tgbc.insets = new Insets(10,30,10,30);
        typePanel.add(new JScrollPane(description), tgbc);
        
        // attributes panel
        LineBorder lb = (LineBorder)BorderFactory.createLineBorder(Color.black);
        TitledBorder tb = BorderFactory.createTitledBorder(lb, Environment.instance().getString("NewElementDialog.Attributes.Label", "Attributes:"));

        attributesPanel = new JPanel();
        attributesPanel.setBorder(tb);
        GridBagLayout agbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        attributesPanel.setLayout(agbl);
        
        // attributes table panel
        tableModel = new DefaultTableModel();
        attributes = new JTable(tableModel);
        // With single selection, getSelectedRow in RemoveAction names the one row to delete.
        attributes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        attributes.setRowSelectionAllowed(true);
        // Columns are added in this order so column 0 holds the attribute name and column 1 its
        // value, the order setElement and CreateElementAction both rely on.
        tableModel.addColumn(attributeNameColumnName);
        tableModel.addColumn(valueColumnName);
        
        JScrollPane table = new JScrollPane(attributes);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(10,10,10,10);
        // The table spans eight rows of column 0, while the buttons sit in rows 1 to 3 of column 1
        // beside it.
        buildConstraints(gbc,  0,  0,  1,  8,  80, 100);
        attributesPanel.add(table, gbc);
        
        // attributes panel buttons
        addAttribute = createButton(new AddAction());
        removeAttribute = createButton(new RemoveAction());
        removeAllAttribute = createButton(new RemoveAllAction());
        
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(10,20,10,20);
        // weighty 0 keeps the buttons from taking spare height, so all of it goes to the table.
        buildConstraints(gbc, 1,  1,  1,  1,  20, 0);
        attributesPanel.add(addAttribute, gbc);
        
        buildConstraints(gbc,  1,  2,  1,  1,  20, 0);
        attributesPanel.add(removeAttribute, gbc);

        buildConstraints(gbc,  1,  3,  1,  1,  20, 0);
        attributesPanel.add(removeAllAttribute, gbc);
        
        buildConstraints(gbc,  1,  4,  1,  1,  20, 0);

        // buttons panel
        buttonsPanel = new JPanel();
        
        createButton = createButton(new CreateElementAction());
        cancelButton = createButton(new CancelAction());
        buttonsPanel.add(createButton);
        buttonsPanel.add(cancelButton);
        
        // layout the components on the content pane
        gbc.insets = new Insets(0,0,0,0);
        GridBagLayout gbl = new GridBagLayout();
        getContentPane().setLayout(gbl);
        
        // type panel
        buildConstraints(gbc,  0,  0,  1,  1,  100, 20);
        getContentPane().add(typePanel, gbc);
        
        // attributes panel
        buildConstraints(gbc,  0,  GridBagConstraints.RELATIVE,  1,  1,  0, 70);        
        getContentPane().add(attributesPanel, gbc);
        
        // buttons panel
        buildConstraints(gbc,  0,  GridBagConstraints.RELATIVE,  1,  1,  0, 10);
        getContentPane().add(buttonsPanel, gbc);

        setBounds(20, 20, 500, 400);
        setTitle(title);
    }
    
    /**
     * The AbstractAction(String) constructor stores its argument under the "Name" key, which
     * labels the button; the action also handles its clicks.
     */
    protected JButton createButton(AbstractAction action)
    {
        JButton button = new JButton((String)action.getValue("Name"));;
        button.addActionListener(action);

        return button;
    }
    
    /**
     * Sets only cell, span and weights in place; fill, anchor and insets carry over from earlier
     * calls.
     */
    protected void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy)
    {
        gbc.gridx = gx;
        gbc.gridy = gy;
        gbc.gridwidth = gw;
        gbc.gridheight = gh;
        gbc.weightx = wx;
        gbc.weighty = wy;
    }

    /**
     * Holds the element built by the last Create and is set to null by Cancel; setElement does not
     * assign it, since it only loads the controls.
     */
    public XMLElement getElement()
    {
        return element;
    }
    
    /**
     * With null, every control returns to its default: the first type, empty texts and an empty
     * table.
     */
    public void setElement(XMLElement element)
    {
        if(element == null) {
            elementType.setSelectedIndex(0);
            description.setText("");
            name.setText("");
            // Clearing the data vector directly fires no event, so fireTableDataChanged is needed
            // for the JTable to drop the old rows from view.
            tableModel.getDataVector().removeAllElements();
            tableModel.fireTableDataChanged();
        } else {
            // A non-editable JComboBox ignores an item that is not in its list, so an element
            // whose name is not one of the three items leaves the previous selection.
            elementType.setSelectedItem(element.getName());
            XMLAttribute desc = element.getAttribute("description");
            if(desc != null) {
                description.setText(desc.getValue());
            } else {
                description.setText("");
            }
            // This local hides the name field, hence the explicit this.name below.
            XMLAttribute name = element.getAttribute("name");
            if(name != null) {
                this.name.setText(name.getValue());
            } else {
                this.name.setText("");
            }
            
            tableModel.getDataVector().removeAllElements();
            tableModel.fireTableDataChanged();
            
            Enumeration enumeration = element.getAttributes();
            XMLAttribute attribute = null;
            // One array is reused for every row; addRow(Object[]) copies it into a new row Vector,
            // so earlier rows are not overwritten.
            Object[] row = new Object[2];
            while(enumeration.hasMoreElements()) {
                attribute = (XMLAttribute)enumeration.nextElement();
                // The name and description have fields of their own, from which Create adds them.
                if(attribute.getName().equals("name") || attribute.getName().equals("description")) {
                    continue;
                }
                row[0] = attribute.getName();
                row[1] = attribute.getValue();
                tableModel.addRow(row);
            }
        }
    }
    
    /*
     * test driver
     */
    public static void main(String[] arg)
    {
        // Opens the dialog modally over an empty frame; show blocks until Create or Cancel hides
        // it, then the result is printed and the dialog disposed.
        Frame f = new Frame("Hello");
        f.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                Log.println("Should be exitting now ...");
                System.exit(0);
            }});
        f.setLayout(new BorderLayout());
        f.show();
        NewElementDialog info = new NewElementDialog(f, true);
        info.show();
        // getElement is null if the dialog is cancelled or closed.
        System.out.println("element = " + info.getElement());
        info.dispose();
    }
    
    class AddAction
            extends AbstractAction
    {
        public AddAction()
        {
           super("Add");
        }

        public void actionPerformed(ActionEvent e)
        {
            if(loggable.isDebug()) { 
                Log.println(this.getClass().getName() + ".actionPerformed() called ...");
            }
            System.out.println(this.getClass().getName() + ".actionPerformed() called ...");
            
            String[] attr = new String[2];
            
            // The sub-dialog is modal and owned by this dialog, so show blocks here until its
            // Create or Cancel hides it.
            NewAttributeDialog nad = new NewAttributeDialog(instance, true);
            nad.show();
            attr[0] = nad.getName();
            attr[1] = nad.getValue();
            nad.dispose();
            
            // Both values are null unless the sub-dialog's Create was pressed, so Cancel or
            // closing adds no row; Create with name Type and value abc adds the row [Type, abc].
            if(attr[0] != null && attr[1] != null) {
                tableModel.addRow(attr);
            }
        }
    }

    class RemoveAction
            extends AbstractAction
    {
        public RemoveAction()
        {
           super("Remove");
        }

        public void actionPerformed(ActionEvent e)
        {
            if(loggable.isDebug()) { 
                Log.println(this.getClass().getName() + ".actionPerformed() called ...");
            }
            System.out.println(this.getClass().getName() + ".actionPerformed() called ...");

            // getSelectedRow returns -1 when nothing is selected, and the click then does nothing.
            int row = attributes.getSelectedRow();
            if(row != -1) {
                tableModel.removeRow(row);
            }
        }
    }
    
    class RemoveAllAction
            extends AbstractAction
    {
        public RemoveAllAction()
        {
           super("Remove All");
        }

        public void actionPerformed(ActionEvent e)
        {
            if(loggable.isDebug()) { 
                Log.println(this.getClass().getName() + ".actionPerformed() called ...");
            }
            // Same clear-then-notify sequence as in setElement, so the table view empties too.
            tableModel.getDataVector().removeAllElements();
            tableModel.fireTableDataChanged();
        }
    }
    
    class CreateElementAction
            extends AbstractAction
    {
        public CreateElementAction()
        {
           super("Create");
        }

        public void actionPerformed(ActionEvent evt)
        {
            if(loggable.isDebug()) { 
                Log.println(this.getClass().getName() + ".actionPerformed() called ...");
            }

            // A fresh element on each Create, so the element loaded by setElement is never
            // modified.
            element = new XMLElement((String)elementType.getSelectedItem());
            // Trimmed first, so a name of only spaces adds no name attribute; the description
            // below is handled the same way.
            String text = name.getText().trim();
            
            // add name attribute, if set
            if(!text.equals("")) {
                XMLAttribute nameAttr = new XMLAttribute();
                nameAttr.setName("name");
                nameAttr.setValue(text);
                element.addAttribute(nameAttr);
            }
            
            // add description, if set
            text = description.getText().trim();
            if(!text.equals("")) {
                XMLAttribute descAttr = new XMLAttribute();
                descAttr.setName("description");
                descAttr.setValue(text);
                element.addAttribute(descAttr);
            }
            
            // add additional attributes in table
            if(attributes.isEditing()) {
                attributes.getCellEditor().stopCellEditing();
            }
            // Each entry of the data vector is one row Vector, with the name at index 0 and the
            // value at index 1.
            Vector attrs = tableModel.getDataVector();
            XMLAttribute attrAttr = new XMLAttribute();
            Enumeration attrEnum = attrs.elements();
            while(attrEnum.hasMoreElements()) {
                Vector attrValues = (Vector)attrEnum.nextElement();
                attrAttr = new XMLAttribute();
                // If a cell is not a String the cast throws, the exception is logged, and the
                // attribute is still added with whatever was set before the failure.
                try {
                    attrAttr.setName((String)attrValues.elementAt(0));
                    attrAttr.setValue((String)attrValues.elementAt(1));
                } catch(Exception e) {
                    Log.logException(e);
                }
                element.addAttribute(attrAttr);
            }
            
            // Set before hiding, because hiding releases a caller blocked in show.
            created = true;
            setVisible(false);
        }
    }
    
    class CancelAction
            extends AbstractAction
    {
        public CancelAction()
        {
           super("Cancel");
        }

        public void actionPerformed(ActionEvent e)
        {
            if(loggable.isDebug()) { 
                Log.println(this.getClass().getName() + ".cancel() called ...");
            }
            System.out.println(this.getClass().getName() + ".cancel() called ...");
            
            // element is cleared so a caller reading getElement after show gets null even if an
            // earlier Create had built one.
            created = false;
            element = null;
            setVisible(false);
        }
    }  
}
