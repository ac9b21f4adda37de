/*
 * Gives SAX handlers that extend it helpers to read a named attribute as a string, boolean or int,
 * using the caller's default only when the attribute is absent, and to log each attribute of an
 * element.
 */
package com.norsarel.util.xml.sax;

import com.norsarel.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class DefaultSAXHandler extends DefaultHandler {
    protected String getStringAttribute(Attributes attrs, String name, String defaultValue) {
        String value = attrs.getValue(name);
        if (value == null)
            return defaultValue;
        else
            return value;
    }

    protected boolean getBooleanAttribute(Attributes attrs, String name, boolean defaultValue) {
        boolean value = false;
        String attrvalue = attrs.getValue(name);
        if (attrvalue == null)
            return defaultValue;
        // Any present value other than "true" in any letter case, such as "yes" or "1", gives
        // false, not the default.
        value = attrvalue.equalsIgnoreCase("true");
        return value;
    }

    protected int getIntegerAttribute(Attributes attrs, String name,
                                      int defaultValue) {
        int value = -1;
        String attrvalue = attrs.getValue(name);
        if (attrvalue == null)
            return defaultValue;
        try {
            value = Integer.parseInt(attrvalue);
        } catch (Throwable t) {
            // A present but unparsable value such as "12a" is not replaced by the default; it is
            // rethrown unchecked.
            throw new RuntimeException("Integer attribute invalid", t);
        }
        return value;
    }
    
    protected void dumpAttributes(Attributes attrs) {
    	int max = attrs.getLength();
    	String attrname, attrvalue;
    	for (int i = 0; i < max; i++) {
    		attrname = attrs.getQName(i);
    		attrvalue = attrs.getValue(i);
    		Log.println("attrname=" + attrname + ".  attrvalue=" + attrvalue);
    	}
    }
}
