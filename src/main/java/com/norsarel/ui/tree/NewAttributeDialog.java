/*
 * Collects a name/value pair for a new attribute in a dialog, which may be modal. It has an
 * editable combo box with three preset names and a text field for the value. The Create and Cancel
 * actions set or clear the shared created flag, then hide the dialog. For a modal dialog,
 * setVisible(true) or show() returns at that point, so the caller reads getName and getValue after
 * it. Both methods return null unless Create was pressed. Both panels are laid out with
 * GridBagLayout through the shared buildConstraints helper.
 */
package com.norsarel.ui.tree;

import com.norsarel.util.Log;
import com.norsarel.util.Loggable;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>NewAttributeDialog.java</p>
 */
public class NewAttributeDialog
        extends    JDialog
{
    // UI elements
    private JPanel typePanel;
    private JPanel buttonsPanel;
    /**
     * Editable, so the user may enter a name outside the three presets as well as pick one;
     * getName reads whatever is selected.
     */
    private JComboBox attributeName;
    private DefaultComboBoxModel names;
    private JButton createButton;
    private JButton cancelButton;
    private JTextField value;
    
    // working variables
    private boolean created = false;
    
    private Loggable loggable = Log.getLoggable();
    
    public NewAttributeDialog(Dialog owner, boolean modal)
    {
        super(owner, modal);
        createComponents();
    }

    public NewAttributeDialog(Frame owner, boolean modal)
    {
        super(owner, modal);
        createComponents();
    }

    /**
     * Called from each constructor right after super, so every control exists before getName or
     * getValue can read it.
     */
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
        
        buildConstraints(tgbc,  0,  0, 1, 1, 15, 100);
        typePanel.add(new JLabel("Attribute Name:"), tgbc);

        String[] attributeNames = { "Type", "Description", "Value" };
        names = new DefaultComboBoxModel(attributeNames);
        attributeName = new JComboBox(names);
        attributeName.setEditable(true);
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the combo ends row 0 and takes the
        // 85 share of horizontal weight against the label's 15.
        buildConstraints(tgbc,  1,  0, 0, 1, 85, 100);
        typePanel.add(attributeName, tgbc);
        
        buildConstraints(tgbc,  0,  1, 1, 1, 15, 100);
        // fill stays BOTH on the shared constraints for every later add in this panel, including
        // the value field.
        tgbc.fill = GridBagConstraints.BOTH;
        typePanel.add(new JLabel("Attribute Value:"), tgbc);

        buildConstraints(tgbc,  1,  1, 0, 1, 85, 100);
        value = new JTextField(30);
        typePanel.add(value, tgbc);

        
        // buttons panel
        buttonsPanel = new JPanel();
        
        createButton = createButton(new CreateAttributeAction());
        cancelButton = createButton(new CancelAction());
        buttonsPanel.add(createButton);
        buttonsPanel.add(cancelButton);
        
        // layout the components on the content pane
        GridBagConstraints gbc = new GridBagConstraints();
        GridBagLayout gbl = new GridBagLayout();
        getContentPane().setLayout(gbl);
        
        // type panel
        buildConstraints(gbc, 0, 0, 1, 1, 100, 80);
        getContentPane().add(typePanel, gbc);
        
        // buttons panel
        buildConstraints(gbc, 0, GridBagConstraints.RELATIVE, 1, 1, 0, 10);
        getContentPane().add(buttonsPanel, gbc);

        setBounds(20, 20, 400, 150);
        setTitle("Create/Modify Attribute");
    }
    
    /**
     * The AbstractAction(String) constructor stores its argument under the "Name" key, which
     * becomes the label here; the action is registered as the button's listener, so a click runs
     * its actionPerformed.
     */
    protected JButton createButton(AbstractAction action)
    {
        JButton button = new JButton((String)action.getValue("Name"));;
        button.addActionListener(action);

        return button;
    }
    
    /**
     * Overwrites only cell, span and weights on the given constraints, widening the ints to
     * double; fill, anchor and insets keep whatever earlier code set.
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
     * Returns null until Create is pressed; with Create and an empty field it returns an empty
     * string, not null.
     */
    public String getValue()
    {   
        if(loggable.isDebug()) { 
            Log.println(this.getClass().getName() + ".getValue() called.  created=" + created);
        }
        return created ? value.getText() : null;
    }
    
    /**
     * Overrides Component.getName, so any code asking this dialog for its component name gets the
     * chosen attribute name, or null before Create.
     */
    public String getName()
    {
        if(loggable.isDebug()) { 
            Log.println(this.getClass().getName() + ".getName() called.  created=" + created);
        }
        return created ? (String)attributeName.getSelectedItem() : null;
    }
    
    /*
     * test driver
     */
    public static void main(String[] arg)
    {
        // Shows an empty frame whose close exits the VM, then opens this dialog modally over it.
        Frame f = new Frame("Hello");
        f.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                Log.println("Should be exitting now ...");
                System.exit(0);
            }});
        f.setLayout(new BorderLayout());
        NewAttributeDialog info = new NewAttributeDialog(f, true);
        f.pack();
        f.show();
        info.setVisible(true);
    }
    
    class CreateAttributeAction
            extends AbstractAction
    {
        public CreateAttributeAction()
        {
           super("Create");
        }

        public void actionPerformed(ActionEvent e)
        {
            if(loggable.isDebug()) { 
                Log.println(this.getClass().getName() + ".actionPerformed() called ...");
            }
            System.out.println(this.getClass().getName() + ".actionPerformed() called ...");
            
            // The flag must be set before hiding, because hiding a modal dialog releases the
            // blocked caller, which immediately reads getName and getValue.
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
        
        /**
         * Closing with the window button also just hides a JDialog by default, which leaves
         * created false, so the result is the same as Cancel.
         */
        public void actionPerformed(ActionEvent e)
        {
            if(loggable.isDebug()) { 
                Log.println(this.getClass().getName() + ".cancel() called ...");
            }
            System.out.println(this.getClass().getName() + ".cancel() called ...");
            
            created = false;
            setVisible(false);
        }
    }
}
