package com.norsarel.ui.log;

import java.awt.event.ActionEvent;

import javax.swing.text.DefaultStyledDocument;

public class CloseLogAction
    extends BaseLogAction
{
    public CloseLogAction() {
        super();
    }

    /**
     * Closes the log: the viewer is left with an empty document.
     */
    public void actionPerformed(ActionEvent e) {
        LogViewer viewer = (LogViewer) getValue(LogViewer.LOGVIEWER_PROPERTY_THIS);
        viewer.setDocument(new DefaultStyledDocument());
    }
}
