package com.norsarel.ui.log;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import com.norsarel.util.Log;

public class FindAction
    extends BaseLogAction
{
    public FindAction() {
        super();
    }

    /**
     * Selects the next occurrence of the text after the selection, starting over at the top when
     * there is none below. The text is the parameter "text", or asked for.
     */
    public void actionPerformed(ActionEvent e) {
        LogViewer viewer = (LogViewer) getValue(LogViewer.LOGVIEWER_PROPERTY_THIS);
        String text = getParameters().get("text");
        if (text == null) {
            text = JOptionPane.showInputDialog(viewer, "Find:", "Find", JOptionPane.QUESTION_MESSAGE);
        }
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            Document doc = viewer.getDocument();
            String content = doc.getText(0, doc.getLength());
            int index = content.indexOf(text, viewer.getSelectionEnd());
            if (index == -1) {
                index = content.indexOf(text);
            }
            if (index == -1) {
                viewer.getToolkit().beep();
                return;
            }
            viewer.select(index, index + text.length());
        }
        catch (BadLocationException ex) {
            Log.logException(ex);
        }
    }
}
