/*
 * Lets the user pick a file, starting in the working directory with a filter offered for .log and
 * .bak files. The chosen file is loaded into the LogViewer stored under LOGVIEWER_PROPERTY_THIS
 * through setLog. Cancelling the dialog leaves the viewer unchanged.
 */
package com.norsarel.ui.log;

import com.norsarel.util.Environment;
import com.norsarel.util.Log;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class OpenLogAction
    extends BaseLogAction
{
    public OpenLogAction() {
        super();
    }

    public void actionPerformed(ActionEvent e) {
        Log.println(getClass().getName() + ".m_miOpenFileActionPerformed() was called ...");

        LogViewer viewer = (LogViewer) getValue(LogViewer.LOGVIEWER_PROPERTY_THIS);

        JFileChooser fileChooser = new JFileChooser();

        FileNameExtensionFilter filter = new FileNameExtensionFilter(
                    "Text Files", "log", "bak");

        fileChooser.addChoosableFileFilter(filter);
        // Directories can be chosen as well as files, and the selection is passed on unchecked.
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

        fileChooser.setDialogTitle(Environment.instance().getString("Dialog.OpenLogDlg.Title", ""));
        fileChooser.setCurrentDirectory(new File(System.getProperty("user.dir")));

        // Center the chooser over the viewer.
        Dimension dialogSize = fileChooser.getPreferredSize();
        Dimension frameSize = viewer.getSize();
        Point loc = viewer.getLocation();
        // For example, a viewer 800 wide at x 100 and a chooser 500 wide give x = (800 - 500) / 2
        // + 100 = 250.
        fileChooser.setLocation((frameSize.width - dialogSize.width) / 2 + loc.x,
            (frameSize.height - dialogSize.height) / 2 + loc.y);

        int nAction = fileChooser.showOpenDialog(viewer);
        if (nAction != JFileChooser.APPROVE_OPTION) {
            return;
        }

        File logfile = fileChooser.getSelectedFile();

        // Converting through URI gives a file URL that setLog opens with openStream.
        URI uri = logfile.toURI();
        try {
            viewer.setLog(uri.toURL());
        }
        catch (MalformedURLException ex) {
            Log.logException(ex);
        }

    }
}
