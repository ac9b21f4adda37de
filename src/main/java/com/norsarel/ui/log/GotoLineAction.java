package com.norsarel.ui.log;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.text.Element;

public class GotoLineAction
    extends BaseLogAction
{
    public GotoLineAction() {
        super();
    }

    /**
     * Selects the line with the number (counted from 1) given as the parameter "line", or asked
     * for; a number past the end goes to the last line.
     */
    public void actionPerformed(ActionEvent e) {
        LogViewer viewer = (LogViewer) getValue(LogViewer.LOGVIEWER_PROPERTY_THIS);
        String number = getParameters().get("line");
        if (number == null) {
            number = JOptionPane.showInputDialog(viewer, "Line:", "Go to Line", JOptionPane.QUESTION_MESSAGE);
        }
        if (number == null) {
            return;
        }
        int line;
        try {
            line = Integer.parseInt(number.trim());
        }
        catch (NumberFormatException ex) {
            viewer.getToolkit().beep();
            return;
        }
        Element root = viewer.getDocument().getDefaultRootElement();
        Element element = root.getElement(Math.max(0, Math.min(line, root.getElementCount()) - 1));
        viewer.select(element.getStartOffset(), element.getEndOffset() - 1);
    }
}
