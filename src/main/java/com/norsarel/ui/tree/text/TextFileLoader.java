package com.norsarel.ui.tree.text;

import com.norsarel.ui.LineNumber;
import com.norsarel.ui.tree.AbstractTreeNode;
import com.norsarel.ui.tree.DocumentContentFactory;
import com.norsarel.ui.tree.FileProgressEvent;
import com.norsarel.ui.tree.StructuredDocument;
import com.norsarel.ui.tree.StructuredDocumentPosition;
import com.norsarel.ui.tree.TreeDataModel;
import com.norsarel.ui.tree.TreeNodeFactory;
import com.norsarel.ui.tree.URLTreeDataModelLoader;
import com.norsarel.util.Environment;
import com.norsarel.util.IFactory;
import com.norsarel.util.Log;
import com.norsarel.util.Loggable;
import com.norsarel.util.ObjectCreationException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.AttributesImpl;

/**
 * TextFileLoader loads a text file from a URL into a
 * StructuredDocument and TreeDataModel line by line
 */
@SuppressWarnings("serial")
public class TextFileLoader extends URLTreeDataModelLoader {
    /** Copyright notice */
    private static final String copyright =
            "Copyright 2005 Sample Vendor Inc. All rights reserved." +
    " Use of this software governed by Software License Agreement.";

    /** Source file version and date */
    public static final String versionID =
            "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

    /** LineNumber is the current line number during loading */
    private int currentLineNo = 0;

    /** Constructor */
    public TextFileLoader() {
        super();
    }

    /**
     * getLineNumber gets the current line number during loading
     *
     * @return int
     */
    public int getLineNumber() {
        return this.currentLineNo;
    }

    /**
     * setLineNumber sets lineNumber during parsing or reading
     *
     *@param int
     */
    public void setLineNumber(int currentLineNo) {
        this.currentLineNo = currentLineNo;
    }

    /**
     *getNode gets the last text node read
     *
     *@return AbstractTreeNode
     */
    @Override
    public AbstractTreeNode getNode() {
        return this.lastNode;
    }

    /** TextFileHandler handles loading of text file */
    public class TextFileHandler extends DefaultHandler2 {
        /** Loggable instance for the handler */
        private Loggable loggable = Log.getLoggable("Loader.XML");

        /** TreeDataModel for TextFileHandler */
        protected TreeDataModel model;

        /** maximum length available to be read in bytes */
        private int maxAvailable = -1;

        /** text Locator */
        private Locator locator = null;

        /**
         * setModel sets tree data model for FileLoader
         *
         *@param TreeDataModel
         */
        public void setModel(TreeDataModel model) {
            this.model = model;
        }

        /**
         * setMaxAvailable set available bytes for loading
         *
         *@param int
         */
        public void setMaxAvailable(int maxAvailable) {
            this.maxAvailable = maxAvailable;
        }

        /**
         * Error is called by the parser when a recoverable error condition
         * is encountered.
         *
         * @param e SAXParseException
         *
         * @throws SAXParseException SAXParseException
         */
        @Override
        public void error(SAXParseException e) throws SAXParseException {
            // Rethrowing turns recoverable parser errors into a stop, while warnings are only
            // logged.
            Log.logException(e);

            throw e;
        }

        /**
         * Fatal Error is called by the parser when a fatal error condition
         * is encountered.
         *
         * @param e SAX Parse Exception
         *
         * @throws SAXException SAXException
         */
        @Override
        public void fatalError(SAXParseException e) throws SAXException {
            Log.logException(e);

            throw e;
        }

        /**
         * Warning is a non-fatal error event from the parser; it is only logged
         *
         * @param err SAX Parse Exception
         *
         * @throws SAXParseException SAX Parse Exception
         */
        @Override
        public void warning(SAXParseException err) throws SAXParseException {
            Log.println("** Warning" + ", line " + err.getLineNumber() + ", uri " +
            		        err.getSystemId());
            Log.println("   " + err.getMessage());
        }

        /**
         * startDocument is called by the parser when begins parsing
         * a file.
         *
         * @throws SAXException SAXException
         */
        @Override
        public void startDocument() throws SAXException {
            if (loggable.isDebug()) {
                Log.println(getClass().getName() + ".startDocument() was called ...");
            }

            try {
                // setup initial minimum and maximum values
                setMinimum(0);
                // maxAvailable is -1 until a caller sets it, so a progress event fired before that
                // reports a negative maximum.
                setMaximum(maxAvailable);

                // fire event with minimum and maximum values
                fireEvent(new FileProgressEvent(model,
                                               getMinimum(),
                                               getMaximum()));
            }
            catch (Throwable t) {
                Log.logException(t);
            }
        }

        /**
         * endDocument is called by the parser when finished parsing
         * a file.
         *
         * @throws SAXException
         */
        @Override
        public void endDocument() throws SAXException {
            if (loggable.isDebug()) {
                Log.println(getClass().getName() + ".endDocument() was called ...");
            }

            try {
                setupPositions();

                fireEvent(new FileProgressEvent(this.model));
            }
            catch (Throwable t) {
                Log.logException(t);
            }
        }

        /**
         * startElement is called by the parser when begins parsing
         * an element.
         *
         * @param String   namespaceURI is the namespace URI
         * @param String   localName is defined in SAX2.0
         * @param String   qName is the qualifed name
         * @param Attributes attrs
         *
         * @throws SAXException SAXException
         */
        @Override
        public void startElement(String namespaceURI,
                                 String localName,
                                 String qName,
                                 Attributes attrs) throws SAXException {
            if (loggable.isDebug()) {
                System.out.println(getClass().getName() +
                                   ".startElement() was called." +
                                   "  qName=" + qName);
            }

            try {
                // The cast assumes the node factory makes only TextTreeNode instances; a node of
                // another type throws, and that error is only logged, so the element is skipped.
                lastNode = (TextTreeNode) nodeFactory().make(localName);

                if (lastNode != null) {

                    lastNode.setOwner(model);
                    lastNode.startLine = new LineNumber(getLineNumber());

                    // fill attributes
                    if (attrs != null) {

                        for (int i = 0; i < attrs.getLength(); i++) {
                            Log.println("Setting attribute name=" +
                                        attrs.getLocalName(i) +
                                        ".  value=\"" +
                                        attrs.getValue(i) + "\"");

                            nodeFactory().set(lastNode,
                                              attrs.getLocalName(i),
                                              attrs.getValue(i));
                        } // for
                    } // if

                    // The first element goes under the tree root; nested elements go under the
                    // node on top of the stack.
                    if (currentNode == null) {
                        getElementTree().add(lastNode);
                    }
                    else {
                        currentNode.add(lastNode);
                    }

                    stack.push(lastNode);

                    // After a push, peek always returns lastNode; currentNode tracks the top of
                    // the stack.
                    currentNode = (TextTreeNode) stack.peek();
                }
            }
            catch (Throwable t) {
                Log.logException(t);
            }
        }

        /**
         * endElement is called by the parser when finished parsing
         * a token.
         *
         * @param String namespaceURI
         * @param String localName is defined in SAX2.0
         * @param String qName is the qualifed name
         *
         * @throws SAXException SAXException
         */
        @Override
        public void endElement(String namespaceURI,
                               String localName,
                               String qName) throws SAXException {
            if (loggable.isDebug()) {
                System.out.println(getClass().getName() + ".endElement() was called." +
                                   "  qName=" + qName);
            }

            try {
                // set end line of current node
                currentNode.endLine = new LineNumber(getLineNumber());

                // set start position create from TextDocumentContentFactory
                currentNode.setStartPosition(xdcf().createPosition(currentNode.startLine));

                // set end position create from TextDocumentContentFactory
                currentNode.setEndPosition(xdcf().createPosition(currentNode.endLine));

                // The pop happens only after positions are set, so currentNode still refers to the
                // closing element while its positions are computed.
                stack.pop();

                // if stack is empty clear current node
                if (stack.isEmpty()) {
                    currentNode = null;
                }
                else {
                    currentNode = (TextTreeNode) stack.peek();
                }
            }
            catch (Throwable t) {
                Log.logException(t);
            }
        }
    }

    /** The Loggable for this loader */
    private Loggable loggable = Log.getLoggable(getClass().getName());

    /** The currentNode being processed */
    private TextTreeNode currentNode;

    /** The last node loaded */
    private TextTreeNode lastNode;

    /** The text document content factory */
    protected TextDocumentContentFactory theXdcf = null;

    /** Stack holds the TextNodes as the file is loaded */
    private Stack<TextTreeNode> stack = new Stack<TextTreeNode>();

    /** The current node factory **/
    private TreeNodeFactory theNodeFactory = null;

    /** The object factory **/
    private IFactory theFactory = null;

    /** The DefaultHandler2 instance used to parse the stream  */
    private TextFileHandler handler = new TextFileHandler();

    /** Attribute name. */
    private String attrname;

    /** Attribute value. */
    private String attrval;

    /** Namespace URI. */
    private String namespaceURI;

    /** Local Name. */
    private String localName;

    /** Qualifed Name. */
    private String qName;

    /** Attribute used to parse XML files. */
    private AttributesImpl attrs = null;

    /**
     * Attributes gets the attributes instance.
     *
     * @return AttributesImpl
     */
    protected AttributesImpl attributes() {
        if (this.attrs == null) {
            this.attrs = new AttributesImpl();
        }

        return this.attrs;
    }

    /**
     * factory gets the Loader Factory instance.
     *
     * @return IFactory
     */
    protected IFactory factory() {
        if (this.theFactory == null) {
            this.theFactory = Environment.instance().getFactory();
        }

        return this.theFactory ;
    }

    /**
     * nodeFactory gets the XML Node Factory instance.
     *
     * @return TreeNodeFactory
     */
    protected TreeNodeFactory nodeFactory() {
        try {
            if (this.theNodeFactory == null) {
                // get NodeFactory
                this.theNodeFactory = (TreeNodeFactory)
                    this.factory().getInstance("State.Machine.Project.Node.Factory");

                // set userObject
                this.theNodeFactory.setUserObject(this.userObject);
            }
        }
        catch(ObjectCreationException oce) {
            Log.logException(oce);

            throw new RuntimeException("Unable to create NodeFactory");
        }

        return this.theNodeFactory;
    }

    /**
     * documentContentFactory gets the default document content factory
     *
     * @return DocumentContentFactory
     */
    @Override
    public DocumentContentFactory documentContentFactory() {
        try {
            if (this.theXdcf == null) {
                this.theXdcf = (TextDocumentContentFactory) factory()
                    .getInstance("Text.Project.DocumentContentFactory");
            }
        }
        catch(ObjectCreationException oce) {
            Log.logException(oce);

            // The message names NodeFactory although this failure is in creating the document
            // content factory.
            throw new RuntimeException("Unable to create NodeFactory");
        }

        return this.theXdcf;
    }

    /**
     * xdcf gets the default document content factory for this document
     * with lazy instantiation
     *
     * @return TextDocumentContentFactory
     */
    private TextDocumentContentFactory xdcf() {
        // documentContentFactory fills theXdcf as a side effect. If factory creation fails it
        // throws RuntimeException instead of returning null.
        if (this.theXdcf == null) {
            this.documentContentFactory();
        }

        return this.theXdcf;
    }

    /**
     * setModel sets default StructuredDocumentTreeDataModel
     *
     * @param  StructuredDocumentTreeDataModel
     */
    @Override
    public void setModel(TreeDataModel model) {
        super.setModel(model);

        this.handler.setModel(model);
    }

    /**
     * setPosition sets the current line number and offset for the loader
     * and the subordinate content factory
     *
     * @param  StructuredDocumentPosition
     */
    @Override
    public void setPosition(Position p) {
        // The cast requires p to be a StructuredDocumentPosition; both the line number and the
        // character offset are pushed to the content factory.
        StructuredDocumentPosition xmlp =
            (StructuredDocumentPosition) p;

        LineNumber lineno = xmlp.getLineNumber();

        this.setLineNumber(lineno.lineNumber);

        this.xdcf().setLineNumber(lineno);
        this.xdcf().setPosition(p.getOffset());

    }

    /**
     * setElementTree sets the element tree
     *
     * @param Element element tree
     */
    protected void  setElementTree(AbstractTreeNode elementTree) {
        this.elementTree = elementTree;
    }

    /**
     * setUserObject sets user object
     *
     *@param Object userObject is an arbitrary object
     */
    @Override
    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    /**
     * setDocument sets default StructuredDocument for parsing
     *
     *@param doc text document
     */
    @Override
    public void setDocument(StructuredDocument doc) {
        this.doc = doc;

        this.xdcf().setDocument(doc);
    }

    /**
     * fireEvent fires FileProgressEvent
     *
     * @param FileProgressEvent evt
     */
    @Override
    protected void fireEvent(FileProgressEvent evt) {
        super.fireEvent(evt);
    }

    /**
     * getMinimum gets minimum file size
     *
     *@return minimum
     */
    @Override
    protected int getMinimum() {
        return this.minimum;
    }

    /**
     * setMinimum set minimum file size for spanning progress bar
     *
     * @param minimum
     */
    @Override
    protected void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    /**
     * getMaximum gets maximum file size
     *
     * @return maximum
     */
    @Override
    protected int getMaximum() {
        return this.maximum;
    }

    /**
     * setMaximum set maximum file size for spanning progress bar
     *
     * @param maximum
     */
    @Override
    protected void setMaximum(int maximum) {
        // Keeps the handler's maximum in step, so a later startDocument reports the same progress
        // range.
        this.maximum = maximum;

        // set maximum in handler
        this.handler.setMaxAvailable(maximum);
    }

    /**
     * createPosition creates a postion in the document
     *
     *@param pos is position to create
     */
    protected Position createPosition(Position pos) {
        StructuredDocumentPosition docpos = null;

        try {
            // create, if necessary
            if (pos == null) {
                // A null position is replaced by the document start at line 0. Any non-null
                // position must already be a StructuredDocumentPosition, or the cast throws
                // ClassCastException, which is not caught here.
                docpos = new StructuredDocumentPosition(this.doc.createPosition(0),
                                                        new LineNumber(0));
            }
            else {
                // else cast to be StructuredDocumentPosition
                docpos= (StructuredDocumentPosition) pos;
            }

            // return position
            return docpos;
        }
        catch (BadLocationException ble) {
            Log.logException(ble);

            throw new RuntimeException(ble);
        }
    }

    /**
     * setupPositions sets up element positions after reading nodes
     */
    protected final void setupPositions() {
        // Walks the tree in preorder, which matches the order nodes were added by startElement.
        Enumeration enumerator = this.getElementTree().preorderEnumeration();
        TextTreeNode node = null;

        // positions is indexed by line number. The end position uses endLine+1, which is the start
        // of the next line, so the array needs at least lastLine+2 entries; a shorter array
        // throws, and that exception is only logged for the one node.
        Position[] positions = xdcf().positions();

        Object oNode;
        int start;
        int end;
        int i = 0;

        while (enumerator.hasMoreElements()) {
            oNode = enumerator.nextElement();

            if (oNode instanceof TextTreeNode) {
                // cast to be TextTreeNode
                node = (TextTreeNode)oNode;

                try {
                    // get start and end lines
                    start = node.getStartLine().lineNumber;
                    end = node.getEndLine().lineNumber;

                    // only setup if there is start position set up
                    if (start != -1) {
                        // set start position from the content factory positions
                        node.setStartPosition(this.createPosition(positions[start]));

                        // set end position from the content factory positions
                        node.setEndPosition(this.createPosition(positions[end+1]));

                    }
                }
                catch (Throwable t) {
                    Log.logException(t);
                }

                Log.println("node" + i + ":  " + node);
            }
            else {
                Log.println("oNode:  " + oNode.getClass().getName() + "  " + oNode);
            }

            i++;
        }
    }

    /**
     * getNextPosition gets the next position from list of positions
     *
     *@param  iter is the iterator over the positions
     */
    protected final Position getNextPosition(Iterator iter) {
        // Returns null when the iterator is exhausted, so callers can tell the end apart from a
        // position.
        Position position = null;

        if (iter.hasNext()) {
            position = (Position) iter.next();
        }

        return position;
    }

    /**
     * endDocument is called by the parser when finished parsing
     * a file.
     *
     * @throws SAXException SAXException
     */
    protected void endDocument() throws SAXException {
        // The factory records the last line's position first, so setupPositions and the
        // document get a position for every line.
        this.xdcf().endDocument();
        this.handler.endDocument();
    }

    //
    // variables used in parsing document
    //

    /** state */
    private int state    =  1;

    /** start position */
    private int start    =  0;

    /** end position */
    private int end      =  0;

    /** buffer */
    private byte[] buffer = null;

    /**
     * run0 is run of the TextFileLoader
     */
    @Override
    public void run0() {
        if (loggable.isDebug()) {
            Log.println(getClass().getName() + ".run0() was called.  url=" + this.url);        }

        InputStream istream = null;

        try {
            if (this.doc == null) {
                throw new RuntimeException("Document Missing");
            }

            // The stream is opened here and closed when this method finishes, including when
            // reading or parsing throws.
            istream = url.openStream();

            // call TextFileHandler#setMaxAvailable for maximum size to read
            handler.setMaxAvailable(istream.available());

            if (loggable.isDebug()) {
                Log.println("is=" + istream);
                Log.println("is.available()=" + istream.available());
                Log.println("url=" + url);
                Log.println("url.getFile()=" + url.getFile());
            }

            // read into buffer, up to the end of the stream
            buffer = istream.readAllBytes();

            // reset state variables
            this.reset();

            // call startDocument on DefaultHandler2 instance
            this.handler.startDocument();

            // call startDocument on TextDocumentContentFactory instance
            this.xdcf().startDocument();

            // parse buffer
            this.parse(buffer);

            Log.println("Made it here after loading");

            // call endDocument to finish up here
            this.endDocument();
        }
        catch (FileNotFoundException fnfe) {
            handleFileNotFoundException(fnfe);
        }
        catch (Throwable t) {
            handleException(t);
        }
        finally {
            if (istream != null) {
                try {
                    istream.close();
                }
                catch (IOException ioe) {
                    Log.logException(ioe);
                }
            }
        }
    }

    /**
     * parse parses a stream of bytes
     *
     * NOTE: speed optimized
     */
    @Override
    public void parse(byte[] buffer) {
        if (loggable.isDebug()) {
            Log.println(getClass().getName() + ".parse()" +
                        " was called.  url=" + url);
        }

        // set buffer
        this.buffer = buffer;

        // set state
        state = 1;

        // set start
        start = 0;

        // set end
        end = 0;

        // set index to zero
        int i = 0;

        // current character
        char c;

        // set value
        byte value = -1;

        try {
            // Only '\n' splits lines; a '\r' before it stays in the line text. Each byte is cast
            // straight to a char, so multi-byte characters are never matched against '\n' as whole
            // characters.
            while (i < buffer.length) {
                // set end to next position
                end++;

                // determine character from value
                value = buffer[i];
                c = (char)value;

                if (c == '\n') {

                    // characters for last text read from text document
                    xdcf().characters(this.getString());

                    // new line for text from text document
                    xdcf().newLine();

                    // inc current line number
                    currentLineNo++;
                }

                i++;
            }

            // characters for last text read from text document
            xdcf().characters(this.getString());

            // new line for text from text document
            xdcf().newLine();
            currentLineNo++;
        }
        catch (Throwable t) {
            this.handleException(t);
        }
    }

    /**
     * getString gets a string since start position and buffer
     */
    private String getString() {
        // create string
        String s = new String(this.buffer,
                              this.start,
                              this.end - this.start);

        // reset start to end when done
        this.start = this.end;

        // return string
        return s;
    }

    /**
     * getString gets a string since start position, buffer,
     * and assuming number for offset start and end position
     *
     * @param  number offset to apply to start and end, typically negative
     */
    private String getString(int offset) {
        // create string
        String s = new String(this.buffer,
                              this.start +
                              ((offset > 0)
                                   ? offset
                                   : 0),
                              (this.end - this.start + offset));

        // reset start to end when done
        this.start = this.end + offset;

        // return string
        return s;
    }

    /**
     * state1
     *
     * @param char c is character to parse in state 1
     * @param int  i is index in buffer
     */
    protected void state1(char c, int i) {
        // state 1 (state of document)
        switch (c) {
            // Text before '<' is flushed so the tag is not merged into the preceding characters.
            // state1 and state2 are not called by parse in this class.
            case '<':
                // characters for last text read from text document
                xdcf().characters(this.getString());
                state = 2;
                break;

            default:
                break;
        };
    }

    /**
     * state2
     *
     * @param char c is character to parse in state 2
     * @param int  i is index in buffer
     */
    protected void state2(char c, int i) {
        // state 2 (seek end of token tag)
        switch (c) {
            case '!':
                state = 3;
                break;

            case '?':
                state = 8;
                break;

            // A closing tag flushes pending text first; an opening tag goes straight to
            // startElement.
            case '/':
                // characters for last text read from text document
                xdcf().characters(this.getString());

                // startElement for token for text
                // document given qualified name
                xdcf().startElement(null);
                state = 17;
                break;

            default:
                // startElement for token for text
                // document given qualified name
                xdcf().startElement(null);
                state = 10;
                break;
        };
    }

    /**
     * reset resets namespaceURI, localName, qName, attributes
     */
    protected void reset() {
        state = 1;

        // Starting the slice window at end discards any bytes left unflushed from a previous
        // parse.
        start = end;

        namespaceURI = "";

        localName = "";

        qName     = "";

        // Clearing reuses one AttributesImpl instance instead of allocating a new one for each
        // element.
        attributes().clear();
    }

    /**
     * handleFileNotFoundException handles FileNotFoundException when reading
     * from URL
     *
     *@param t is Throwable
     */
    protected void handleFileNotFoundException(Throwable t) {
        // log throwable
        Log.logException(t);

        fireEvent(new FileProgressEvent(model, t));
    }

    /**
     * handleException handles any Throwable while reading from URL
     *
     *@param t is Throwable
     */
    protected void handleException(Throwable t) {
        // log throwable
        Log.logException(t);

        fireEvent(new FileProgressEvent(model, t));
    }

    /**
     * the user object
     */
    private Object userObject;

    /**
     * the properties
     */
    private Map<String, Object> m_properties = new HashMap<String, Object>();

    /**
     * setProperties sets properties into loader
     */
    public void setProperties(Map<String, Object> properties) {
        m_properties = properties;
    }

    /**
     * getProperties gets map of properties from loader
     */
    public Map<String, Object> getProperties() {
        return m_properties;
    }
}
