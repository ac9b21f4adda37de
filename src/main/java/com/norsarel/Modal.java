package com.norsarel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 *  A modal dialog with a title; its content is a border-layout panel, so add() takes the places
 *  "North", "South", "East", "West" and "Center".
 */
class Modal extends JDialog
{
    /**
     *  The dialog's content, with the fonts its labels use.
     */
    static class Panel extends JPanel
    {
        /**
         * The large bold sans-serif font for this panel's labels.
         */
        final Font font40 = new Font(Font.SANS_SERIF, Font.BOLD, 40);

        Panel()
        {
            super(new BorderLayout());
        }
    } // Panel

    final Panel panel = new Panel();

    Modal(String title)
    {
        // The null owner is cast to Frame to pick the owner-title-modal constructor; being modal,
        // setVisible(true) blocks until the dialog closes.
        super((Frame) null, title, true);
        // The panel becomes the content pane, so add() on the dialog lays components out in its
        // border layout.
        setContentPane(panel);
    } // Modal()
} // Modal
