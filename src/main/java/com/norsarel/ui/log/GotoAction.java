/*
 * Asks the LogViewer stored under LOGVIEWER_PROPERTY_THIS to raise a log event for the line last
 * clicked.
 */
package com.norsarel.ui.log;

import java.awt.event.ActionEvent;

public class GotoAction
    extends BaseLogAction
{
    public GotoAction() {
        super();
    }

    public void actionPerformed(ActionEvent e) {

        LogViewer viewer = (LogViewer) getValue(LogViewer.LOGVIEWER_PROPERTY_THIS);
        viewer.gotoSource();
    }

}
