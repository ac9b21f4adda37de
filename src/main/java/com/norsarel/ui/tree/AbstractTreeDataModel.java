/*
 * Holds the built element tree and relays load progress to change listeners. A loader calls start,
 * then inProgress repeatedly, then complete, warning or error. start opens a progress dialog whose
 * bar inProgress updates, and each ending call closes the dialog and wakes any thread waiting on
 * this object. Each of these calls becomes a TreeDataModelChangeEvent of type 1, 2 or 3, routed to
 * the matching listener method. dump walks the element tree in preorder for logging.
 */
package com.norsarel.ui.tree;

import com.norsarel.ui.ProgressDlg;
import com.norsarel.util.Log;
import com.norsarel.util.Loggable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class AbstractTreeDataModel
    implements TreeDataModel, TreeDataModelLoadEventListener
{
    private static final String copyright =
            "Copyright 2005 Sample Vendor." +
            " All rights reserved. Use of this software" +
            " governed by Software License Agreement.";

    public static final String versionID =
        "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

    protected Loggable loggable = Log.getLoggable();

    /**
     * The add method keeps this free of duplicates, and listeners are called in the order they
     * were added.
     */
    private List<TreeDataModelChangeEventListener> listeners = new ArrayList<TreeDataModelChangeEventListener>();
    private StructuredDocumentLoader loader;

    private DefaultMutableTreeNode elementTree = null;

    private JDialog progress = null;
    private JProgressBar progressBar = null;

    public abstract String getHelpText();


    public AbstractTreeDataModel()
    {
        if (loggable.isDebug()) { Log.println(getClass().getName() + ".ctor() was called..."); }
    }

    public void setElementTree(DefaultMutableTreeNode elementTree)
    {
        this.elementTree = elementTree;
    }

    public DefaultMutableTreeNode getElementTree()
    {
        return elementTree;
    }

    public void addTreeDataModelChangeEventListener(TreeDataModelChangeEventListener l)
    {
        // Adding the same listener twice is ignored, so it is told once per event.
        if (listeners.contains(l)) {
            return;
        }
        listeners.add(l);
    }
    public void removeTreeDataModelChangeEventListener(TreeDataModelChangeEventListener l)
    {
        if (!listeners.contains(l)) {
            return;
        }
        listeners.remove(l);
    }

    // Event types: 1 = starting, 2 = ready, 3 = error.
    protected void fireEvent(TreeDataModelChangeEvent evt)
    {
        for (TreeDataModelChangeEventListener l : listeners) {
            // Any type other than 1, 2 or 3 is skipped without notice.
            switch (evt.getType()) {
                case 1:
                    l.starting(evt);
                    break;
                case 2:
                    l.ready(evt);
                    break;
                case 3:
                    l.error(evt);
                    break;
            }
        }
    }


    // Begin TreeDataModelLoadEventListener
    //
    public void start(TreeDataModelLoadEvent evt)
    {
        final FileProgressEvent fpevt = (FileProgressEvent)evt;

        new JOptionPane(
                        progressBar,
                        JOptionPane.INFORMATION_MESSAGE,
                        JOptionPane.YES_NO_OPTION);

        // progress and progressBar are set here and cleared by complete, warning or error, so
        // inProgress must come after start and before any of those.
        progress = new ProgressDlg(null, false);
        progressBar = ((ProgressDlg) progress).getProgressBar();

        progress.pack();

        progress.setVisible(true);

        fireEvent(new TreeDataModelChangeEvent(evt.getModel(), 1));
    }

    public void inProgress(TreeDataModelLoadEvent evt)
    {
        // The cast requires loaders to pass a FileProgressEvent here.
        final FileProgressEvent fpevt = (FileProgressEvent)evt;
        // progressBar is the progress dialog's bar, set in start().
        progressBar.setValue(fpevt.getCurrentValue());
    }

    public void complete(TreeDataModelLoadEvent evt)
    {
        // Wakes threads waiting on this model for the load to end, before listeners hear of the
        // result.
        synchronized (this) {
            notifyAll();
        }

        fireEvent(new TreeDataModelChangeEvent(evt.getModel(), 2));

        // A repeated end call finds progress already null and only logs a warning.
        if (progress != null) {
            progress.setVisible(false);

            progress.dispose();
            progress = null;
            progressBar = null;
        }
        else {
            Log.logWarning("Progress window already dismissed ...");
        }
    }

    public void warning(TreeDataModelLoadEvent evt)
    {
        synchronized (this) {
            notifyAll();
        }

        // A warning is still reported as type 2, ready, carrying the warning with no error.
        fireEvent(new TreeDataModelChangeEvent(evt.getModel(), 2, null, evt.getWarning()));

        progress.setVisible(false);

        progress.dispose();
        
        progress = null;
        progressBar = null;
    }

    public void error(TreeDataModelLoadEvent evt)
    {
        // Here the dialog closes before listeners run, whereas complete tells listeners first.
        if (progress != null) {
            progress.setVisible(false);
            progress.dispose();
            progress = null;
            progressBar = null;
        }

        synchronized (this) {
            notifyAll();
        }

        // Print out error ...
        Log.logException(evt.getError());

        // Type 3 carries both the error and any warning from the load event.
        fireEvent(new TreeDataModelChangeEvent(evt.getModel(), 3, evt.getError(), evt.getWarning()));
    }
    // End TreeDataModelLoadEventListener
    //


    public void dump()
    {
        // Requires setElementTree to have been called first; nodes are numbered from 0 in
        // preorder, each parent before its children.
        Enumeration enumerator = getElementTree().preorderEnumeration();
        DefaultMutableTreeNode node = null;

        int i = 0;
        while ( enumerator.hasMoreElements() ) {
            node = (DefaultMutableTreeNode)enumerator.nextElement();

            Log.println("node" + i + ":  " + node);
            
            i++;
        }
    }

}
