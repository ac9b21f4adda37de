package com.norsarel.ui;

import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public class Icons {

    /**
     * Creates an ImageIcon by loading an image
     *
     * @param path the location of the image
     * @return the ImageIcon that was created
     */
    public static ImageIcon createImageIcon(String path, Dimension d) {

        // The path is resolved by the class loader, so it is relative to the classpath root and
        // has no leading slash.
        URL imgURL = Icons.class.getClassLoader().getResource(path);
        // A missing resource gives a null URL. Loading is synchronous, so getImage returns a
        // loaded image.
        ImageIcon ii = new ImageIcon(imgURL);
        Image i = ii.getImage();
        // The image is stretched to exactly d.width by d.height, without keeping its aspect ratio.
        return (new ImageIcon(i.getScaledInstance(d.width, d.height, Image.SCALE_DEFAULT)));
    }

    /**
     * Creates an ImageIcon by loading an image
     *
     * @param loader the class loaded for the jar that contains the image
     * @param path the location of the image in the jar
     * @return the ImageIcon that was created
     */
    public static ImageIcon createImageIcon(ClassLoader loader, String path, Dimension d) {

        // Use this overload when the image lives in a jar loaded by another class loader.
        URL imgURL = loader.getResource(path);
        ImageIcon ii = new ImageIcon(imgURL);
        Image i = ii.getImage();
        return (new ImageIcon(i.getScaledInstance(d.width, d.height, Image.SCALE_DEFAULT)));
    }
}
