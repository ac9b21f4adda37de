package com.norsarel;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 *  A label with a text, an alignment (a SwingConstants value) and optionally a picture.
 */
class GdLabel extends JLabel
{
    GdLabel(String text, int alignment)
    {
        super(text, alignment);
    }

    /**
     *  Show the named picture, the resource pictures/<name>.png beside this class.
     */
    void setPicture(String name)
    {
        // The name is resolved relative to this class's package.
        URL url = GdLabel.class.getResource("pictures/" + name + ".png");
        // A missing picture fails here instead of showing an empty label.
        if (url == null)
            throw new IllegalArgumentException("No picture " + name);
        setIcon(new ImageIcon(url));
    }
} // GdLabel
