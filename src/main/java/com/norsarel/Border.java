package com.norsarel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 *  Puts a border around a component.
 */
class Border
{
    /**
     *  Wrap the component in a panel with a border: a lowered bevel for a negative width, a
     *  line of that width otherwise.
     */
    static JPanel around(Component component, int width)
    {
        JPanel panel = new JPanel(new BorderLayout());
        // A width of 0 gives a line of no thickness; any negative width gives the same bevel.
        panel.setBorder(width < 0
                ? BorderFactory.createBevelBorder(BevelBorder.LOWERED)
                : BorderFactory.createMatteBorder(width, width, width, width, java.awt.Color.black));
        // In the center the component takes all the space inside the border.
        panel.add(component, BorderLayout.CENTER);
        return panel;
    }
} // Border
