package com.norsarel.ui.tree.xml;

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
import java.util.Iterator;
import java.util.Stack;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.AttributesImpl;

/**
 * XMLFileLoader extends URLTreeDataModelLoader with parsing of XML files.  It isn't
 * like a DOM or SAX, it's more like a top level element parser.  As events
 * are read by this parser, they generate XMLTreeNode's which have positions of the
 * XML elements with the document.
 */
public class XMLFileLoader
  extends URLTreeDataModelLoader
{
  /**
   * SAX-style callbacks driven by the hand-written state machine below rather than by a SAX
   * parser; they share currentNode, lastNode and the stack with the outer loader, so one handler
   * serves one parse at a time.
   */
  public class XMLFileHandler
    extends DefaultHandler2
  {
    private Loggable loggable = Log.getLoggable("Loader.XML");

    protected TreeDataModel model;

    public void setModel(TreeDataModel model)
    {
      this.model = model;
    }

    /**
     * Upper bound reported in the first progress event; stays -1 until run0 or setMaximum supplies
     * the stream's available byte count.
     */
    private int maxAvailable = -1;
    private Locator locator = null;

    public void setMaxAvailable(int maxAvailable)
    {
      this.maxAvailable = maxAvailable;
    }


    /**
     * Recoverable errors are logged and rethrown, so they end the parse just like fatal errors.
     */
    public void error(SAXParseException e)
      throws SAXParseException
    {
      Log.logException(e);
      throw e;
    }

    public void fatalError(SAXParseException e)
      throws SAXException
    {
      Log.logException(e);
      throw e;
    }

    public void warning(SAXParseException err)
      throws SAXParseException
    {
      Log.println("** Warning, line " + err.getLineNumber() + ", uri " + err.getSystemId());
      Log.println("   " + err.getMessage());
    }


    public void startDocument()
      throws SAXException
    {
      if(loggable.isDebug()) {
        Log.println(getClass().getName() + ".startDocument() was called ...");
      }
      // Failures here are only logged, so parsing goes on even if the progress listeners throw.
      try {
        setMinimum(0);
        setMaximum(maxAvailable);
        fireEvent(new FileProgressEvent(model, getMinimum(), getMaximum()));
      }
      catch(Throwable t) {
        Log.logException(t);
      }
    }

    /**
     * Called at the end of the document.
     *
     * @throws SAXException
     */
    public void endDocument()
      throws SAXException
    {
      if(loggable.isDebug()) {
        Log.println(getClass().getName() + ".endDocument() was called ...");
      }
      try {
        // Positions are assigned only once the whole buffer is read, because a node's end position
        // needs the line after its end line.
        setupPositions();
        fireEvent(new FileProgressEvent(model));
      }
      catch(Throwable t) {
        Log.logException(t);
      }
    }


    /**
     * Callback for beginning of an element.  A node is created via the nodeFactory based on the
     * tag name (i.e. localName) and is populated with its start line number.  If attributes
     * are available, set them.  The current node is set for use by other callbacks.
     * @param namespaceURI  ignored
     * @param localName  tag as defined in the XML document
     * @param qName ignored
     * @param attrs  optional attributes and their values asscociated with this node
     * @throws SAXException
     */
    public void startElement(String namespaceURI, String localName, String qName,
                             Attributes attrs)
      throws SAXException
    {
      if(loggable.isDebug()) {
        System.out.println(
          getClass().getName() + ".startElement() was called." + "  qName=" + qName + ".  localName=" + localName);
      }
      try {
        // The factory may return null for a tag; then the element is skipped and the enclosing
        // node is pushed again, so its end tag returns to that node.
        lastNode = (XMLTreeNode) nodeFactory().make(localName);
        if(lastNode != null) {
          lastNode.setOwner(model);
          // Records the loader's running line count, i.e. the number of newlines seen before the
          // tag's closing '>'.
          lastNode.startLine = new LineNumber(getLineNumber());
          if(attrs != null) {
            for(int i = 0; i < attrs.getLength(); i++) {
              Log.println("Setting attribute name=" + attrs.getLocalName(i) + ".  value=\"" + attrs.getValue(i) + "\"");
              String attrName = attrs.getLocalName(i);
              String attrValue = attrs.getValue(i);
              // Removes surrounding quotes if present; an empty value would throw here, and the
              // throw is caught and logged below, so the node's remaining attributes are skipped.
              if(attrValue.charAt(0) == '"') {
                attrValue = attrValue.substring(1, attrValue.length() - 1);
              }
              nodeFactory().set(lastNode, attrName, attrValue);
            }
          }
          // With no open element the node becomes a root of the element tree; otherwise it is a
          // child of the innermost open element.
          if(currentNode == null) {
            getElementTree().add(lastNode);
          }
          else {
            currentNode.add(lastNode);
          }
          // The stack holds the open elements, innermost on top, so currentNode is always the top
          // of the stack or null.
          stack.push(lastNode);
          currentNode = (XMLTreeNode) stack.peek();
        }
        else if(currentNode != null) {
          stack.push(currentNode);
        }
      }
      catch(Throwable t) {
        Log.logException(t);
      }
    }

    /**
     * Callback with the end of the element.  Attains the endLineNo of the node and finalizes
     * the StartPosition and EndPosition values of the node.  Then pops the node off the TreeNode
     * stack and sets the currentNode to the next node in the stack.
     * @param namespaceURI  ignored
     * @param localName  ignored
     * @param qName  element's tag
     * @throws SAXException
     */
    public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException
    {
      if(loggable.isDebug()) {
        System.out.println(getClass().getName() + ".endElement() was called." + "  qName=" + qName);
      }
      try {
        // Assumes a matching start element is open; an unmatched end tag makes currentNode null,
        // and the resulting exception is only logged.
        currentNode.endLine = new LineNumber(getLineNumber());
        // These positions come from the line numbers; setupPositions later replaces them with
        // positions taken from the content factory's line table.
        currentNode.setStartPosition(xdcf().createPosition(currentNode.startLine));
        currentNode.setEndPosition(xdcf().createPosition(currentNode.endLine));
        stack.pop();
        if(stack.isEmpty()) {
          currentNode = null;
        }
        else {
          currentNode = (XMLTreeNode) stack.peek();
        }
      }
      catch(Throwable t) {
        Log.logException(t);
      }
    }
  }

  private static final String copyright = "Copyright 2005 Example Corporation. All rights reserved. Use of this software" +
    " governed by Software License Agreement.";
  public static final String versionID =
    "$Revision: 26106 $      $Date: 2012-11-15 19:40:12 -0500 (Thu, 15 Nov 2012) $";

  /**
   * Zero-based count of newlines consumed so far by parse; also set from setPosition when a load
   * resumes part way through.
   */
  private int currentLineNo = 0;

  public int getLineNumber()
  {
    return currentLineNo;
  }

  public void setLineNumber(int currentLineNo)
  {
    this.currentLineNo = currentLineNo;
  }

  public AbstractTreeNode getNode()
  {
    return lastNode;
  }

  private Loggable loggable = Log.getLoggable("Loader.XML");
  private XMLTreeNode currentNode;
  private XMLTreeNode lastNode;
  protected XMLDocumentContentFactory theXdcf = null;

  private Stack<XMLTreeNode> stack = new Stack<XMLTreeNode>();
  private TreeNodeFactory theNodeFactory = null;
  private IFactory theFactory = null;
  private XMLFileHandler handler = new XMLFileHandler();
  private String attrname;
  private String attrval;
  private String namespaceURI;
  private String localName;
  private String qName;
  private AttributesImpl attrs = null;
  private Object userObject;

  /**
   * Created lazily and reused for every element; reset clears it, so attribute lists never carry
   * over between tags.
   */
  protected AttributesImpl attributes()
  {
    if(attrs == null) {
      attrs = new AttributesImpl();
    }
    return attrs;
  }

  protected IFactory factory()
  {
    if(theFactory == null) {
      theFactory = Environment.instance().getFactory();
    }
    return theFactory;
  }

  /**
   * Built once, and the user object is applied only then; a later setUserObject call does not
   * reach an existing factory.
   */
  protected TreeNodeFactory nodeFactory()
  {
    try {
      if(theNodeFactory == null) {
        theNodeFactory = (TreeNodeFactory) factory().getInstance("State.Machine.Project.Node.Factory");
        theNodeFactory.setUserObject(userObject);
      }
    }
    catch(ObjectCreationException oce) {
      Log.logException(oce);
      throw new RuntimeException("Unable to create NodeFactory");
    }
    return theNodeFactory;
  }

  /**
   * Create an XMLDocumentContentFactory which creates Positions at each line number
   *
   * @return
   */
  public DocumentContentFactory documentContentFactory()
  {
    try {
      if(theXdcf == null) {
        theXdcf = (XMLDocumentContentFactory) factory().getInstance("State.Machine.Project.DocumentContentFactory");
      }
    }
    catch(ObjectCreationException oce) {
      Log.logException(oce);
      throw new RuntimeException("Unable to create NodeFactory");
    }
    return (XMLDocumentContentFactory) theXdcf;
  }

  /**
   * Lazy accessor; documentContentFactory throws a RuntimeException if the factory cannot be
   * created.
   */
  private XMLDocumentContentFactory xdcf()
  {
    if(theXdcf == null) {
      documentContentFactory();
    }
    return (XMLDocumentContentFactory) theXdcf;
  }


  /**
   * Called to provide a TreeDataModel to the loader.
   *
   * @param model
   */
  public void setModel(TreeDataModel model)
  {
    super.setModel(model);
    handler.setModel(model);
  }


  /**
   * Sets the current line number and the character offset of the content factory
   * from the given position.
   *
   * @param p The input structured document position, specifies character offset and a line number.
   */
  public void setPosition(Position p)
  {
    StructuredDocumentPosition xmlp = (StructuredDocumentPosition) p;
    LineNumber lineno = xmlp.getLineNumber();
    setLineNumber(lineno.lineNumber);
    xdcf().setLineNumber(lineno);
    xdcf().setPosition(p.getOffset());
  }

  protected void setElementTree(AbstractTreeNode elementTree)
  {
    this.elementTree = elementTree;
  }

  public void setUserObject(Object userObject)
  {
    this.userObject = userObject;
  }

  public void setDocument(StructuredDocument doc)
  {
    this.doc = doc;
    xdcf().setDocument(doc);
  }

  /**
   * Send an Event to all listeners.  This will invoke the
   * <i>fileProgress</i> method implemented in <i>listener</i>.
   *
   * @param evt Data sent with the FileProgressEvent
   */
  protected void fireEvent(FileProgressEvent evt)
  {
    super.fireEvent(evt);
  }

  protected int getMinimum()
  {
    return minimum;
  }

  protected void setMinimum(int minimum)
  {
    this.minimum = minimum;
  }

  protected int getMaximum()
  {
    return maximum;
  }

  /**
   * Also passed to the handler so that startDocument reports the same maximum.
   */
  protected void setMaximum(int maximum)
  {
    this.maximum = maximum;
    handler.setMaxAvailable(maximum);
  }

  /**
   * A Position is used to note specific locations within a document.
   * A Position in a StructuredDocumentPosition includes a concatenation of data pairs,
   * a character offset within the document, and a line number within the document.
   * This allows various XMLTreeNode's to be set with positions within the document.
   *
   * @param pos
   * @return
   */
  protected Position createPosition(Position pos)
  {
    StructuredDocumentPosition docpos = null;
    try {
      if(pos == null) {
        docpos = new StructuredDocumentPosition(doc.createPosition(0), new LineNumber(0));
      }
      else {
        docpos = (StructuredDocumentPosition) pos;
      }
    }
    catch(BadLocationException ble) {
      Log.logException(ble);
      throw new RuntimeException(ble);
    }
    return docpos;
  }

  /**
   * Create a Position for all the lines of the file.  Lines which have a different Position
   * are set into the node.  The start line number is used as an index into the array of
   * Position's to obtain the correct StructuredDocumentPosition.
   */
  protected final void setupPositions()
  {
    Enumeration enumerator = getElementTree().preorderEnumeration();
    XMLTreeNode node = null;
    Position[] positions = xdcf().positions();
    int start, end;
    int i = 0;
    while(enumerator.hasMoreElements()) {
      Object oNode = enumerator.nextElement();
      if(oNode instanceof XMLTreeNode) {
        node = (XMLTreeNode) oNode;
        try {
          start = node.getStartLine().lineNumber;
          end = node.getEndLine().lineNumber;
          // A start line of -1 marks a node that has no source location, so its positions are left
          // unchanged.
          if(start != -1) {
            node.setStartPosition(createPosition(positions[start]));
            node.setEndPosition(createPosition(positions[end + 1]));
          }
        }
        catch(Throwable t) {
          Log.logException(t);
        }
        if(loggable.isDebug()) {
          Log.println(getClass().getName() + ".  node" + i + ":  " + node);
        }
      }
      else if(loggable.isDebug()) {
        Log.println(getClass().getName() + ".  oNode:  " + oNode.getClass().getName() +
          "  " + oNode);
      }
      i++;
    }
  }

  /**
   * Obtain the Position from a Position Iterator or null if the iterator doesn't point
   * to a Position.
   *
   * @param iter
   * @return
   */
  protected final Position getNextPosition(Iterator iter)
  {
    Position position = null;
    if(iter.hasNext()) {
      position = (Position) iter.next();
    }
    return position;
  }


  //  FSM used for XML Parsing Strings
  private int state = 1;
  private int start = 0;
  private int end = 0;
  private byte[] buffer = null;

  /**
   * URLTreeDataModelLoader implementation.  This reads the input URL, an XML file, and parses
   * the document by state machine.  As various Attributes are recognized, values are created
   * and passed to the XMLDocumentContentFactory.  The XMLFileHandler
   * contains data used for creating an XMLTreeNode.
   */
  public void run0()
  {
    if(loggable.isDebug()) {
      Log.println(getClass().getName() + ".run0() was called.  url=" + url);
    }
    InputStream istream = null;
    try {
      if(doc == null) {
        throw new RuntimeException("Document Missing");
      }
      // The stream is closed when this method finishes, including when reading or parsing throws.
      istream = url.openStream();
      // available() is used as the file length for the progress maximum.
      handler.setMaxAvailable(istream.available());
      if(loggable.isDebug()) {
        Log.println("is=" + istream);
        Log.println("is.available()=" + istream.available());
        Log.println("url=" + url);
        Log.println("url.getFile()=" + url.getFile());
      }
      //  Read into a buffer the entire file.  This is necessary so that markers in the file
      //  can be positioned with line numbers.  The length of the file is known and a known
      //  changing index from the buffer put into the document creates a mark in the document.
      // Reads until the end of the stream.
      buffer = istream.readAllBytes();
      // reset sets start to end before parse zeroes both, so the first text run begins at byte 0.
      reset();
      // startDocument must come before parse so that the progress range is set before elements are
      // created.
      handler.startDocument();
      xdcf().startDocument();
      parse(buffer);
      if(loggable.isDebug()) {
        if(doc instanceof AbstractDocument) {
          Log.println("Document is AbstractDocument");
        }
        else {
          Log.println("Document is not AbstractDocument");
        }
      }
      xdcf().endDocument();
      handler.endDocument();
    }
    catch(FileNotFoundException fnfe) {
      handleFileNotFoundException(fnfe);
    }
    catch(Throwable t) {
      handleException(t);
    }
    finally {
      if(istream != null) {
        try {
          istream.close();
        }
        catch(IOException ioe) {
          Log.logException(ioe);
        }
      }
    }
  }

  /**
   * Parse the input buffer, a byte array for the length of the file.  Each byte
   * up to the end of the buffer is examined and parsed.  When a \n is encountered,
   * the current line number is incremented.
   *
   * @param buffer
   */
  public void parse(byte[] buffer)
  {
    if(loggable.isDebug()) {
      Log.println(getClass().getName() + ".parse() was called.  " +
        "url=" + url);
    }
    this.buffer = buffer;
    state = 1;
    start = 0;
    end = 0;
    int i;
    char c;
    byte b;
    try {
      // Bytes are cast directly to char, one per byte, so multi-byte characters are split into
      // separate chars. end is always i + 1, so getString() covers the bytes from start up to and
      // including the current one.
      for(i = 0; i < buffer.length; i++) {
        end++;
        b = buffer[i];
        c = (char) b;
        //  If a newline in encountered, insert it into the XML document, increment the
        //  line number.
        if(c == '\n') {
          if(state == 10) {
            state10(c, i);
          }
          xdcf().characters(getString());
          xdcf().newLine();
          currentLineNo++;
        }
        // States: 1 text; 2 after '<'; 3-7 comment; 8-9 processing instruction; 10 tag name; 11,
        // 16 and 18 between attributes; 12 attribute name; 13-14 value; 15 after '/'; 17 end tag
        // name.
        switch(state) {
          case 1:
            state1(c, i);
            break;
          case 2:
            state2(c, i);
            break;
          case 3:
            state3(c, i);
            break;
          case 4:
            state4(c, i);
            break;
          case 5:
            state5(c, i);
            break;
          case 6:
            state6(c, i);
            break;
          case 7:
            state7(c, i);
            break;
          case 8:
            state8(c, i);
            break;
          case 9:
            state9(c, i);
            break;
          case 10:
            state10(c, i);
            break;
          case 11:
            state11(c, i);
            break;
          case 12:
            state12(c, i);
            break;
          case 13:
            state13(c, i);
            break;
          case 14:
            state14(c, i);
            break;
          case 15:
            state15(c, i);
            break;
          case 16:
            state16(c, i);
            break;
          case 17:
            state17(c, i);
            break;
          case 18:
            state18(c, i);
            break;
        }
      }
    }
    catch(Throwable t) {
      handleException(t);
    }
  }

  /**
   * Get a String representation of the current buffer from
   * start to end.  The start index is moved to the end value.
   *
   * @return A String of the current buffer.
   */
  private String getString()
  {
    String s = new String(buffer, start, end - start);
    start = end;
    return s;
  }

  /**
   * Get a String representation of the current buffer from
   * start to end plus an offset.  The start index is moved to
   * the end index plus the offset.
   *
   * @param offset A value that is added to the end index position.  Thus,
   *               partial Strings can be constructed.
   * @return  A String representation of the current buffer.
   */
  private String getString(int offset)
  {
    String s = new String(buffer, start + (offset > 0 ? offset : 0), end - start + offset);
    start = end + offset;
    return s;
  }

  protected void state1(char b, int index)
  {
    switch(b) {
      case '<':
        xdcf().characters(getString());
        state = 2;
        break;
    }
  }

  protected void state2(char b, int index)
  {
    switch(b) {
      case '!':
        state = 3;
        break;
      case '?':
        state = 8;
        break;
      case '/':
        xdcf().characters(getString());
        xdcf().startElement(null);
        state = 17;
        break;
      default:
        xdcf().startElement(null);
        state = 10;
        break;
    }
  }

  protected void state3(char b, int index)
  {
    switch(b) {
      case '-':
        state = 4;
        return;
      default:
        throw new RuntimeException("Parsing error:  " + b);
    }
  }

  protected void state4(char b, int index)
  {
    switch(b) {
      case '-':
        xdcf().startComment(getString());
        state = 5;
        return;
      default:
        throw new RuntimeException("Parsing error:  " + b);
    }
  }

  protected void state5(char b, int index)
  {
    switch(b) {
      case '-':
        state = 6;
        break;
    }
  }

  protected void state6(char b, int index)
  {
    switch(b) {
      case '-':
        state = 7;
        break;
      default:
        state = 5;
        break;
    }
  }

  protected void state7(char b, int index)
  {
    switch(b) {
      case '>':
        xdcf().endComment(getString());
        reset();
        break;
      default:
        state = 5;
        break;
    }
  }

  protected void state8(char b, int index)
  {
    switch(b) {
      case '?':
        state = 9;
        break;
    }
  }

  protected void state9(char b, int index)
  {
    switch(b) {
      case '>':
        // The instruction stays in the text, like the '<' before it.
        xdcf().characters(getString());
        reset();
        break;
      default:
        state = 8;
        break;
    }
  }

  /**
   * Returns to text state and discards the per-tag name and attributes; unread bytes since start
   * are kept for the next characters() call.
   */
  protected void reset()
  {
    state = 1;
    start = end;
    namespaceURI = "";
    localName = "";
    qName = "";
    attributes().clear();
  }

  protected void state10(char b, int index)
    throws SAXException
  {
    switch(b) {
      // Whitespace ends the name here; a newline is passed here by parse before the line is
      // flushed.
      case '\n':
      case '\r':
      case '\t':
      case ' ':
        localName = getString(-1);
        xdcf().endElement(localName);
        state = 11;
        break;
      case '>':
        localName = getString(-1);
        handler.startElement(namespaceURI, localName, qName, attributes());
        xdcf().endElement(localName);
        xdcf().characters(getString());
        reset();
        break;
      case '/':
        localName = getString(-1);
        xdcf().endElement(localName);
        xdcf().characters(getString());
        // The start element for a self-closing tag is delivered in state15, once its '>' arrives.
        state = 15;
        break;
    }
  }

  protected void state11(char b, int index)
    throws SAXException
  {
    // An attribute name must start with an ASCII letter; other characters are ignored until '/' or
    // '>'.
    if(new Character(b).toString().matches("[a-zA-Z]")) {
      xdcf().characters(getString(-1));
      state = 12;
    }
    else {
      switch(b) {
        case '/':
          state = 15;
          break;
        case '>':
          handler.startElement(namespaceURI, localName, qName, attributes());
          xdcf().characters(getString());
          reset();
          break;
      }
    }
  }

  protected void state12(char b, int index)
  {
    switch(b) {
      case '=':
        attrname = getString(-1);
        xdcf().newAttribute(attrname);
        state = 13;
        break;
    }
  }

  protected void state13(char b, int index)
  {
    switch(b) {
      case '"':
        xdcf().characters(getString(-1));
        xdcf().startAttributeValue();
        state = 14;
        break;
    }
  }

  protected void state14(char b, int index)
  {
    switch(b) {
      case '"':
        attrval = getString();
        // The value still ends with the closing quote, since getString() includes the current
        // byte; handler.startElement removes the quotes only if the value begins with one.
        attributes().addAttribute("", attrname, "", "CDATA", attrval);
        xdcf().endAttributeValue(attrval);
        state = 16;
        break;
    }
  }

  protected void state15(char b, int index)
    throws SAXException
  {
    // After '/' the very next character must be '>'; start and end events are sent together for an
    // empty element.
    switch(b) {
      case '>':
        handler.startElement(namespaceURI, localName, qName, attributes());
        handler.endElement(namespaceURI, localName, qName);
        xdcf().characters(getString());
        reset();
        return;
      default:
        throw new RuntimeException("Parsing error:  " + b);
    }
  }

  protected void state16(char b, int index)
    throws SAXException
  {
    switch(b) {
      // Whitespace after a quoted value is required before another attribute name; a letter
      // directly after the quote is a parse error.
      case '\n':
      case '\r':
      case ' ':
      case '\t':
        state = 18;
        break;
      case '/':
        state = 15;
        break;
      case '>':
        handler.startElement(namespaceURI, localName, qName, attributes());
        xdcf().characters(getString());
        reset();
        break;
      default:
        throw new RuntimeException("Parsing error:  " + b);
    }
  }

  protected void state17(char b, int index)
    throws SAXException
  {
    switch(b) {
      case '>':
        // The tag name ends one byte before '>'; state2 has already flushed the text, so this run
        // begins with the '/'.
        localName = getString(-1);
        handler.endElement(namespaceURI, localName, qName);
        xdcf().endElement(localName);
        xdcf().characters(getString());
        reset();
        break;
    }
  }

  protected void state18(char b, int index)
    throws SAXException
  {
    if(new Character(b).toString().matches("[a-zA-Z]")) {
      xdcf().characters(getString(-1));
      state = 12;
    }
    else {
      switch(b) {
        case '/':
          state = 15;
          break;
        case '>':
          handler.startElement(namespaceURI, localName, qName, attributes());
          xdcf().characters(getString());
          reset();
          break;
      }
    }
  }

  /**
   * The event tells the listeners of the model that the load failed with t.
   */
  protected void handleFileNotFoundException(Throwable t)
  {
    Log.logException(t);
    fireEvent(new FileProgressEvent(model, t));
  }

  protected void handleException(Throwable t)
  {
    Log.logException(t);
    fireEvent(new FileProgressEvent(model, t));
  }

}
