package com.norsarel.util.xml.sax;

import com.norsarel.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX Content Handler that logs the parse events it receives.
 */
public class ContentHandler extends DefaultHandler {
    private static final String copyright = "Copyright 2005 Sample Vendor Inc. All rights reserved. Use of this software " +
                                             "governed by Software License Agreement.";

    public static final String versionID =
        "$Revision: 25774 $      $Date: 2012-10-18 20:07:25 -0400 (Thu, 18 Oct 2012) $";

    /**
     * Came across the start of a XML node (ex: <startNode>)
     *
     * @param namespaceURI node namespace
     * @param localName    node name that is the namespace
     * @param qName        qualified node name
     * @param attrs        attribute set for this node
     * @throws SAXException sax exception
     */
    @Override public void startElement(String namespaceURI, String localName, String qName, Attributes attrs)
        throws SAXException {
        // Only logs and keeps no state, so it can trace a parse without affecting it.
        Log.println(getClass().getName() + ".startElement() was called.  qName=" + qName);
    }

    /**
     * Came across the end of a XML node (ex: </endNode>)
     *
     * @param namespaceURI node namespace
     * @param localName    node name that is the namespace
     * @param qName        qualified node name
     * @throws SAXException sax exception
     */
    @Override public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        Log.println(getClass().getName() + ".endElement() was called.  qName=" + qName);
    }

    /**
     * Got readable character data.
     *
     * @param buf    char buffer
     * @param offset char buffer offset
     * @param len    number of characters in the buffer
     * @throws SAXException SAX Exception
     */
    @Override public void characters(char[] buf, int offset, int len) throws SAXException {
        // A parser may split one text run over several calls, so one run can show up as several
        // log lines; text that is only whitespace logs as empty.
        String text = new String(buf, offset, len).trim();

        Log.println(getClass().getName() + ".characters() was called.  chars=" + text);
    }
}
