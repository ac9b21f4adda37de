package com.norsarel.jpossim.gui;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The key file of the simulated keyboard: each key is a decimal AWT key code, each value the
 * POS key code to send ("n") or two codes sent one after the other ("a;b"). The file is looked
 * up on the class path, then as a file path.
 */
public class Configuration {
    private String configuration;
    private final Properties properties = new Properties();

    public Configuration() {
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    public void init() throws IOException {
        // The class path is tried first, so a resource there hides a file of the same name on
        // disk.
        InputStream in = getClass().getClassLoader().getResourceAsStream(configuration);
        if (in == null) {
            in = new FileInputStream(configuration);
        }
        try {
            // A second init adds keys and overwrites keys already read; none are removed.
            properties.load(in);
        } finally {
            in.close();
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
