package com.norsarel.util.xml;

import com.norsarel.reflect.ConstructorFactory;
import com.norsarel.util.Environment;
import com.norsarel.util.Log;
import com.norsarel.util.Loggable;
import com.norsarel.util.ResourceProperties;
import com.norsarel.util.Warning;
import com.norsarel.util.xml.annotations.TagHandler;
import com.norsarel.util.xml.sax.NullHandler;
import com.norsarel.util.xml.sax.TerminatedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.reflections.Reflections;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.helpers.LocatorImpl;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The SAXLoader class is an abstract DefaultHandler subclass that serves as
 * the event handler when reading a XML file.  NOTE: strings passed to characters()
 * may have whitespace.  The set of SAXHandlers installed into a
 * SAXLoader is what enables it to parse different XML files. All file
 * parsing is done using XPATH processing.
 */
public abstract class SAXLoader extends DefaultHandler implements LexicalHandler
{
   private static final String copyright = "Copyright 2005 Example Systems. All rights reserved. Use of this software governed by Software License Agreement.";
   public static final String versionID = "$Revision: 73074 $      $Date: 2013-04-01 19:11:04 -0400 (Mon, 01 Apr 2013) $";

   protected int getDepth()
   {
      return depth;
   }

   protected void incrementDepth()
   {
      depth++;
   }

   protected void decrementDepth()
   {
      depth--;
   }

   /**
    * Retrieves this loader's exception object.
    * If there are no errors, *this will be null*
    * @return  this loader's SAXLoadException
    */
   public SAXLoadException getException()
   {
      return exception;
   }

   public SAXLoadException getWarning()
   {
      return warning;
   }

   /**
    * getDefaultHandler This method returns the default handler.
    */
   protected DefaultHandler getDefaultHandler()
   {
      return defaultHandler;
   }

   /**
    * This method sets the default handler.
    */
   protected void setDefaultHandler(DefaultHandler defaultHandler)
   {
      this.defaultHandler = defaultHandler;
   }

   public String getXpath()
   {
      return xpath;
   }

   protected void setXpath(String xpath)
   {
      this.xpath = xpath;
   }

   ////////////////////////////////////////////////////////////

   // helper class to maintain regular expressions and their handlers.
   private class RegexNode
   {
      // regular expression for matching an xpath
      public Pattern pattern = null;
      // handler to use when a match is found
      public DefaultHandler handler = null;
   }

   private HashMap<String, DefaultHandler> handlers = new HashMap<String, DefaultHandler>(29);

   private List<RegexNode> regexs = new ArrayList<RegexNode>();

   private Stack<Locator> locators = new Stack<Locator>();

   private final Object lock = new Object();

   private LexicalHandler m_lexicalHandler = null;

   protected List<String> comments = new ArrayList<String>();

   protected void dump()
   {
      StringBuilder output = new StringBuilder(100);
      output.append("Default Handler:  ").append(defaultHandler);
      Log.println(output.toString());
      // linear search through the map
      for (Map.Entry<String, DefaultHandler> entry : handlers.entrySet())
      {
         output.setLength(0);
         String name = entry.getKey();
         DefaultHandler handler = entry.getValue();
         output.append("xpath:  ").append(name).append(".  Handler:  ").append(handler);
         Log.println(output.toString());
      }
   }

   public List<String> getComments()
   {
      return comments;
   }

   private String[] stringArrayTemplate = new String[0];

   /**
    * set comments on a commentable.  NOTE:  This will clear out the comments collection.
    * @param commentable instance to apply comments onto
    */
   public void setComments(Commentable commentable)
   {
      // The zero-length template makes toArray allocate an array of the right size. A new list is
      // started, so the commentable keeps the comments it was given.
      commentable.setComments(comments.toArray(stringArrayTemplate));
      comments = new ArrayList<String>();
   }

   // nesting level
   protected int depth = 0;

   protected Locator getDocumentLocator() throws SAXException
   {
      // Assertions flag an empty stack in testing. The explicit check also covers runs with
      // assertions off.
      assert !locators.empty();
      if (locators.empty())
         throw new SAXException("Internal Error:  Locator stack is empty");
      return locators.peek();
   }

   protected int minimum;
   protected int maximum;
   protected int current;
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

   protected void setMaximum(int maximum)
   {
      this.maximum = maximum;
   }

   protected boolean needsCommentHandling()
   {
      return m_lexicalHandler != null;
   }

   public void setLexicalHandler(LexicalHandler lexicalHandler)
   {
      m_lexicalHandler = lexicalHandler;
   }

   public LexicalHandler getLexicalHandler()
   {
      return m_lexicalHandler;
   }

   public class SAXLoadExceptionEntry
   {
      public String getErrorDescription()
      {
         return t.getLocalizedMessage();
      }

      public String getFileName()
      {
         if (location == null)
            return "<Unknown>";
         return location.getDocumentName();
      }

      public int getLineNumber()
      {
         if (location == null)
            return -1;
         return location.getLineNumber();
      }

      public int getColumn()
      {
         if (location == null)
            return -1;
         return location.getColumnNumber();
      }

      Throwable t = null;
      XMLLocation location = null;
   }

   public class SAXLoadException extends SAXException implements Iterable<SAXLoadExceptionEntry>
   {
      public SAXLoadException()
      {
         // The message is built from the file currently on the identifier stack, so a load must
         // have pushed one.
         super("Error(s) detected in " + (fileid.fileName != null ? createURI(fileid.fileName) : fileid));
      }

      public SAXLoadException(String message)
      {
         super("Error(s) detected in " + (fileid.fileName != null ? createURI(fileid.fileName) : fileid) + ".  " + message);
      }

      public void add(Throwable t)
      {
         SAXLoadExceptionEntry descriptor = new SAXLoadExceptionEntry();
         descriptor.t = t;
         try
         {
            // The location is taken from the active locator when the entry is added. If no locator
            // is active, location stays null, and the getters report "<Unknown>" and -1.
            descriptor.location = new XMLLocation(locatorOf(t));
            if (descriptor.location.getDocumentName() == null)
            {
               descriptor.location.setDocumentName(getFileName());
            }
         }
         catch (SAXException ex)
         {
            // no action.
         }
         exceptions.add(descriptor);
      }

      @Override
      public Iterator<SAXLoadExceptionEntry> iterator()
      {
         return exceptions.iterator();
      }

      public int exceptionCount()
      {
         return exceptions.size();
      }

      private List<SAXLoadExceptionEntry> exceptions = new ArrayList<SAXLoadExceptionEntry>(10);
   }

   /**
    * If it returns true, one or more exceptions were added to its internal storage.
    */
   public boolean hasExceptions()
   {
      return exception != null;
   }

   public boolean hasWarnings()
   {
      return warning != null;
   }

   /**
    * This method returns the number of exceptions added to the object.
    */
   public int exceptionCount()
   {
      int count = 0;
      if (exception != null)
         count = exception.exceptionCount();
      return count;
   }

   private int elementCount = 0;
   private SAXLoadException exception = null;
   private SAXLoadException warning = null;
   private Stack<DefaultHandler> stack = new Stack<DefaultHandler>();
   private Stack<String> xpathstack = new Stack<String>();

   protected class FileIdentifier
   {
      public String fileName = null;
      public String path = null;
      public URL url = null;
      public URI uri = null;
      public InputStream inputStream = null;

      public FileIdentifier(String fn)
      {
         File file = new File(fn);
         fileName = file.getAbsolutePath();
         // The path is the absolute name up to the last separator, for example "/data/x.xml" gives
         // "/data".
         int index = fileName.lastIndexOf(File.separatorChar);
         if (index >= 0)
            path = fileName.substring(0, index);
         uri = createURI(fn);
         try
         {
            url = uri.toURL();
         }
         catch (MalformedURLException ex)
         {
            Log.logException(ex);
         }
      }

      public FileIdentifier(URL url)
      {
         this.url = url;
         try
         {
            this.uri = url.toURI();
            // A URL is read as a stream.
            this.inputStream = url.openStream();
         }
         catch (URISyntaxException | IOException ex)
         {
            Log.logException(ex);
         }
      }

      public FileIdentifier(InputStream is)
      {
         this.inputStream = is;
      }

      @Override
      public String toString()
      {
         if (fileName != null)
            return fileName;
         if (url != null)
            return url.toExternalForm();
         if (inputStream != null)
            return inputStream.toString();
         return "Unknown";
      }
   }

   private void push(FileIdentifier fid)
   {
      if (loggable().isDebug())
      {
         Log.println(getClass().getName() + ".  push() called.  " + fid.toString());
      }
      identifiers.push(fid);
      fileid = fid;
   }

   private void pop()
   {
      identifiers.pop();
      if (identifiers.isEmpty())
      {
         fileid = identifiers.peek();
      }
      else
      {
         fileid = null;
      }
   }

   private Stack<FileIdentifier> identifiers = new Stack<FileIdentifier>();
   private FileIdentifier fileid = null;
   private DefaultHandler currentHandler = null;
   private DefaultHandler defaultHandler = new NullHandler();
   private String propertiesFN = "";
   private String xpath = "";
   private Locator locator = null;
   private boolean bReportExceptions = true;
   private boolean initialized = false;
   private static final String DEFAULT_PROPERTY_FILE_NAME = "SAXLoader.properties";
   private ConstructorFactory<DefaultHandler> ctorFactory = new ConstructorFactory<DefaultHandler>();

   /**
    * getCurrentHandler returns the currently pased handler.
    */
   protected DefaultHandler getCurrentHandler()
   {
      return currentHandler;
   }

   /**
    * setCurrentHandler sets the current DefaultHandler
    *
    */
   protected void setCurrentHandler(DefaultHandler currentHandler)
   {
      // The handler being replaced is kept on the handler stack rather than dropped.
      if (this.currentHandler != null)
         stack.push(this.currentHandler);
      this.currentHandler = currentHandler;
   }

   /**
    * Returns the filename of the file currently being loaded
    */
   public String getFileName()
   {
      return fileid.fileName;
   }

   /**
    * Returns the path (without the filename) of the file currently being loaded
    */
   public String getPath()
   {
      return fileid.path;
   }

   /**
    * Returns the URL of the file currently being loaded
    */
   protected URL getURL()
   {
      return fileid.url;
   }

   /**
    * SAXLoader default constructor.  Creates a SAXLoader with a null properties file.
    */
   public SAXLoader()
   {
      // turn off properties file
      propertiesFN = null;
   }

   /**
    * SAXLoader constructor.
    *
    * @param propfn The name of the properties file to use.
    */
   @Deprecated
   public SAXLoader(String propfn)
   {
      propertiesFN = propfn;
   }

   protected DefaultHandler createHandler(String className, String xpath)
   {
      DefaultHandler handler = null;
      try
      {
         // The factory is shared between calls, so it is reset before each class name is set.
         ctorFactory.reset();
         ctorFactory.setClassName(className);
         if (ctorFactory.invoke(true))
         {
            handler = ctorFactory.getResult();
         }
      }
      catch (Throwable t)
      {
         Log.logException(t);
      }
      return handler;
   }

   /**
    * reset  Clears the registered handlers so they are initialized again on the next load.
    */
   protected void reset()
   {
      initialized = false;
      handlers.clear();
   }

   protected boolean isReportExceptions()
   {
      return bReportExceptions;
   }

   /**
    * This method is called to initialize the class.
    *
    * @param propfn Name of the property file to use.
    */
   protected void initialize(String propfn) throws FileNotFoundException, IOException
   {
      // Reporting defaults to on when the environment has no value.
      bReportExceptions = Environment.instance().getBoolean("SAXLoader.Report.Exceptions", "true");
      initializeAnnotations();
      if (propfn != null)
      {
         ResourceProperties properties = new ResourceProperties();
         properties.load(propfn);
         Enumeration<Object> keys = properties.keys();
         for (; keys.hasMoreElements(); )
         {
            // enumerate through all the entry in the .properties file.
            String key = keys.nextElement().toString();
            String value = properties.get(key).toString();
            if (loggable().isDebug())
            {
               Log.println("key=" + key + ".  value=" + value);
            }
            boolean bRegex = key.startsWith("regex:");
            String xpath = key;
            if (bRegex)
            {
               key = key.substring("regex:".length());
            }
            // The duplicate check uses the key without "regex:", for example "/a/.*" for
            // "regex:/a/.*". registerHandler still receives the prefixed form so it goes to the
            // regex list. Entries already registered from annotations are not replaced.
            if (!handlers.containsKey(key))
            {
               DefaultHandler handler = createHandler(value, xpath);
               if (handler != null)
               {
                  registerHandler(handler, xpath);
               }
            }
         }
      }
   }

   private static Reflections reflections = new Reflections("com.norsarel");

   protected boolean acceptHandler(String appName)
   {
      // Application names are compared ignoring case.
      return appName.equalsIgnoreCase(getApplicationName());
   }

   /**
    * Registers handlers for all classes annotated with TagHandler.
    */
   protected void initializeAnnotations()
   {
      Set<Class<?>> classes = reflections.getTypesAnnotatedWith(TagHandler.class);
      for (Class clazz : classes)
      {
         TagHandler handlerDef = (TagHandler) clazz.getAnnotation(TagHandler.class);
         String xpath = handlerDef.xpath();
         // verify that the tag handler is intended for the current application
         if (!acceptHandler(handlerDef.applicationName()))
         {
            continue;
         }
         if (handlerDef.isRegex())
         {
            DefaultHandler handler = createHandler(clazz.getName(), "regex:" + xpath);
            if (handler != null)
            {
               registerRegexHandler(handler, xpath);
               // now register all of the aliases
               for (String alias : handlerDef.aliases())
               {
                  registerRegexHandler(handler, alias);
               }
            }
         }
         else
         {
            DefaultHandler handler = createHandler(clazz.getName(), xpath);
            if (handler != null)
            {
               registerHandler(handler, xpath);
               // now register all of the aliases
               for (String alias : handlerDef.aliases())
               {
                  registerHandler(handler, alias);
               }
            }
         }
      }
      dump();
   }

   protected abstract String getApplicationName();

   public void registerHandler(DefaultHandler handler, String key)
   {
      if (handler != null)
      {
         // empty key represents the default handler
         if (key.isEmpty())
         {
            setDefaultHandler(handler);
         }
         else
         {
            if (!key.startsWith("regex:"))
            {
               handlers.put(key, handler);
            }
            else
            {
               registerRegexHandler(handler, key.substring("regex:".length()));
            }
         }
      }
   }

   protected void registerRegexHandler(DefaultHandler handler, String sPattern)
   {
      Pattern pattern = Pattern.compile(sPattern);
      RegexNode node = new RegexNode();
      node.pattern = pattern;
      node.handler = handler;
      regexs.add(node);
      // The pattern text is also put into the exact-match map. This lets containsKey in initialize
      // see it as already registered, and a literal xpath equal to the pattern text hits it
      // directly.
      handlers.put(sPattern, handler);
   }

   /**
    * This method is used to add an exception to this SAX handler.  If it is called more than
    * one time, a new exception object is NOT created.  Instead, the second, and ensuing
    * exceptions are added to the object created the first time add() is called.
    *
    * @param t The exception to be added to this object.
    */
   public void add(Throwable t)
   {
      // Normally, this is a SAXParseException.  It contains more detail.
      try
      {
         Log.logError(t.getLocalizedMessage(), locatorOf(t));
      }
      catch (SAXException ex)
      {
         Log.logError(t.getLocalizedMessage());
      }
      if (exception == null)
      {
         exception = new SAXLoadException();
      }
      exception.add(t);
   }

   /**
    * A parse error carries its own place: the parser has ended the document, and its locator, by
    * the time the error is added. Other errors are at the active locator.
    */
   private Locator locatorOf(Throwable t) throws SAXException
   {
      if (!(t instanceof SAXParseException))
         return getDocumentLocator();
      SAXParseException e = (SAXParseException) t;
      LocatorImpl locator = new LocatorImpl();
      locator.setSystemId(e.getSystemId());
      locator.setLineNumber(e.getLineNumber());
      locator.setColumnNumber(e.getColumnNumber());
      return locator;
   }

   public void add(Warning w)
   {
      Throwable t = w;
      addWarning(t);
   }

   public void addWarning(Throwable t)
   {
      // Normally, this is a SAXParseException.  It contains more detail.
      try
      {
         Log.logWarning(t.getLocalizedMessage(), getDocumentLocator());
      }
      catch (SAXException ex)
      {
         Log.logWarning(t.getLocalizedMessage());
      }
      if (warning == null)
      {
         warning = new SAXLoadException();
      }
      warning.add(t);
   }

   /**
    * Receive an object for locating the origin of SAX document events.
    *
    * @param l A locator for all SAX document events.
    */
   @Override
   public void setDocumentLocator(Locator l)
   {
      if (loggable().isDebug())
      {
         Log.println(getClass().getName() + ".setDocumentLocator() was called.  locator=" + l);
      }
      locator = l;
      locators.push(l);
   }

   /**
    * Called when the parsing of the XML document starts.
    * Resets the xpath and increases the nesting level.
    */
   @Override
   public void startDocument() throws SAXException
   {
      if (loggable().isDebug())
      {
         Log.println(getClass().getName() + ".startDocument() was called ...");
      }
      resetXpath();
      // The depth increment is undone in endDocument, including when error or fatalError ends the
      // parse.
      depth++;
   }

   /**
    * This method resets the XPATH variable.
    */
   protected void resetXpath()
   {
      xpath = "";
   }

   /**
    * This method is called when the parsing of the XML file ends.
    */
   @Override
   public void endDocument() throws SAXException
   {
      if (loggable().isDebug())
      {
         Log.println(getClass().getName() + ".endDocument() was called ...");
      }
      depth--;
      // Locators form a stack so a nested load restores the outer document's locator when it ends.
      // For example, after an inner document ends, errors point back into the outer file.
      if (!locators.empty())
         locators.pop();
      if (!locators.empty())
      {
         locator = locators.peek();
      }
      else
      {
         locator = null;
      }
   }

   /**
    * startElement is called when parsing a starting element in the XML file.
    * This method is responsible for calling the appropriate DefaultHandler
    *
    * @param namespaceURI The Namespace URI, or the empty string if the element has no Namespace URI or if Namespace processing is not being performed.
    * @param localName The local name (without prefix), or the empty string if Namespace processing is not being performed.
    * @param qName The qualified name (with prefix), or the empty string if qualified names are not available
    * @param attrs The attributes attached to the element. If there are no attributes, it shall be an empty Attributes object.
    */
   @Override
   public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException
   {
      if (loggable().isDebug())
      {
         Log.println(getClass().getName() + ".startElement() was called.  qName=" + qName);
      }
      try
      {
         // save the current xpath on the xpath stack
         xpathstack.push(xpath);
         // create a new xpath
         xpath = new StringBuffer(40).append(xpath).append("/").append(qName).toString();
         if (loggable().isDebug())
         {
            Log.println("xpath=" + xpath);
         }
         // Handlers are looked up in this order: the exact xpath, then "//" plus the element name,
         // then the regex list, then the default handler. For example, <a><b> builds "/a/b", and
         // if that has no handler it falls back to "//b".
         currentHandler = handlers.get(xpath);
         if (currentHandler == null)
         {
            // try to look up an xpath from // to this element.
            String tempXpath = new StringBuffer(40).append("//").append(qName).toString();
            currentHandler = handlers.get(tempXpath);
            if (currentHandler != null)
            {
               // The xpath is replaced with the "//" form, so child elements build on it, for
               // example "//b/c". The outer xpath comes back from xpathstack in endElement.
               xpath = tempXpath;
            }
         }
         if (currentHandler == null)
         {
            // if we still don't have a currentHandler, try to find a matching regex.
            if (loggable().isDebug())
            {
               Log.println("Looking for regex match");
            }
            currentHandler = getHandlerUsingRegex(xpath);
         }
         if (currentHandler == null)
         {
            if (loggable().isDebug())
            {
               Log.println("No handler defined for element:  " + xpath);
            }
            currentHandler = getDefaultHandler();
         }
         if (loggable().isDebug())
         {
            Log.println("Xpath:  " + xpath + ".  handler:  " + currentHandler + ".  file:  " + locator.getPublicId() + ".  line:  " + locator.getLineNumber());
         }
         // Each startElement pushes exactly one handler, and endElement pops one. This keeps the
         // handler stack paired with xpathstack through the nesting.
         stack.push(currentHandler);
         if (loggable().isDebug())
         {
            dumpAttributes(attrs);
         }
         currentHandler.startElement(namespaceURI, localName, qName, attrs);
         if (loggable().isDebug())
         {
            Log.println(getClass().getName() + ".startElement() ending");
         }
      }
      catch (TerminatedException e)
      {
         Log.println("Parse was terminated.  Reason=" + e.getMessage());
         // propagate to end of chain.
         throw e;
      }
      catch (Exception e)
      {
         Log.println("Exception in startElement().  xpath=" + xpath);
         Log.logException(e);
         // Other failures are recorded, and parsing continues into the handler. endElement may
         // then throw the collected exception when reporting is on.
         add(e);
      }
   }

   protected void dumpAttributes(Attributes attrs)
   {
      int max = attrs.getLength();
      for (int i = 0; i < max; i++)
      {
         String attrname = attrs.getQName(i);
         String attrvalue = attrs.getValue(i);
         Log.println("attrname=" + attrname + ".  attrvalue=" + attrvalue);
      }
   }

   /**
    * Returns the handler of the first regular expression found in the xpath, or null.
    *
    * @param xpath String
    * @return DefaultHandler
    */
   protected DefaultHandler getHandlerUsingRegex(String xpath)
   {
      if (loggable().isDebug())
      {
         Log.println("name:  " + xpath);
      }
      DefaultHandler handler = null;
      // Iterate through the regular expressions and check them against xpath
      for (RegexNode node : regexs)
      {
         if (loggable().isDebug())
         {
            Log.println("Matching against:  " + node.pattern.toString());
         }
         Matcher matcher = node.pattern.matcher(xpath);
         // find() accepts a match anywhere in the xpath, not only the whole string. The first
         // pattern in registration order wins.
         if (matcher.find())
         {
            handler = node.handler;
            if (loggable().isDebug())
            {
               Log.println("Found regex:  " + node.pattern.toString());
            }
            break;
         }
      }
      return handler;

   }

   /**
    * This method is called when an endElement tag is parsed.
    *
    * @param namespaceURI The Namespace URI, or the empty string if the element has no Namespace URI or if Namespace processing is not being performed.
    * @param localName The local name (without prefix), or the empty string if Namespace processing is not being performed.
    * @param qName The qualified name (with prefix), or the empty string if qualified names are not available
    */
   @Override
   public void endElement(String namespaceURI, String localName, String qName) throws SAXException
   {
      if (loggable().isDebug())
      {
         Log.println(getClass().getName() + ".endElement() was called.  qName=" + qName);
      }
      try
      {
         // execute endElement() against current handler
         if (stack.empty())
         {
            Log.logError("Handler stack is empty:  " + qName);
         }
         else
         {
            currentHandler = stack.pop();
            currentHandler.endElement(namespaceURI, localName, qName);
            xpath = xpathstack.pop();
            if (!stack.empty())
               currentHandler = stack.peek();
         }
      }
      catch (Exception e)
      {
         Log.logException(e);
         add(e);
      }
      // With reporting on, the collected exception is thrown at the end of every element. The
      // parse therefore stops at the first element whose handling recorded an error.
      if (isReportExceptions())
      {
         if (exception != null)
         {
            throw exception;
         }
      }
   }

   @Override
   public void startDTD(String name, String publicId, String systemId) throws SAXException
   {
   }

   @Override
   public void endDTD() throws SAXException
   {
   }

   @Override
   public void startEntity(String name) throws SAXException
   {
   }

   @Override
   public void endEntity(String name) throws SAXException
   {
   }

   @Override
   public void startCDATA() throws SAXException
   {
   }

   @Override
   public void endCDATA() throws SAXException
   {
   }

   /**
    * This method is used so that comments from within an XML file can be saved
    * and later written back out.  This is needed when an XML file is being
    * loaded and then resaved.
    *
    * @param ch The character buffer containing the comment.
    * @param start The starting position in the buffer.
    * @param length The number of characters from the buffer.
    */
   @Override
   public void comment(char[] ch, int start, int length) throws SAXException
   {
      // A newline is appended so the saved comments can be written back one per line.
      String comment = new String(ch, start, length) + "\n";
      Log.println("comment detected:  " + comment);
      getComments().add(comment);
   }

   /**
    * Receive notification of character data, e.g. XML data between tags
    * or contents of an element.
    *
    * @param buf The character buffer containing element contents.
    * @param offset The starting position in the buffer.
    * @param len The number of characters from the buffer.
    */
   @Override
   public void characters(char[] buf, int offset, int len) throws SAXException
   {
      // Whitespace-only chunks are dropped. Non-blank chunks are passed on untrimmed, with their
      // original offset and length.
      String text = new String(buf, offset, len).trim();
      if (!text.equals(""))
      {
         try
         {
            currentHandler.characters(buf, offset, len);
         }
         catch (Exception e)
         {
            Log.logException(e);
            add(e);
         }
      }
   }

   /**
    * Receive notification of ignorable whitespace in element content.
    *
    * @param buf The character buffer containing the whitespace.
    * @param offset The starting position in the buffer.
    * @param len The number of characters from the buffer.
    */
   @Override
   public void ignorableWhitespace(char[] buf, int offset, int len) throws SAXException
   {
      if (loggable().isDebug())
      {
         Log.println(getClass().getName() + ".ignorableWhitespace() was called ...");
      }
   }

   /**
    * Called when a processing instruction is encountered
    *
    * @param target The name of the processing instruction/
    * @param data The processing instruction data or null.
    */
   @Override
   public void processingInstruction(String target, String data) throws SAXException
   {
      if (loggable().isDebug())
      {
         Log.println(getClass().getName() + ".processingInstruction() was called.  target=" + target + ".  data=" + data);
      }
   }

   /**
    * warning  SAXparser calls this function when it encounters a warning.
    *
    * @param err SAXParseException
    */
   @Override
   public void warning(SAXParseException err) throws SAXException
   {
      Log.println("** Warning, line " + err.getLineNumber() + ", uri " + err.getSystemId());
      Log.println("   " + err.getMessage());
   }

   /**
    * error  SAXparser calls this function when it encounters an error.
    *
    * @param e SAXParseException
    */
   @Override
   public void error(SAXParseException e) throws SAXException
   {
      Log.logException(e);
      // endDocument is called so the locator pushed for this document is popped before the
      // exception leaves the parser.
      endDocument();
      throw e;
   }

   /**
    * fatalError  SAXparser calls this function when it encounters a fatal error.
    *
    * @param e SAXParseException
    */
   @Override
   public void fatalError(SAXParseException e) throws SAXException
   {
      Log.logException(e);
      endDocument();
      throw e;
   }

   public String getLocationString()
   {
      if (locator != null)
         return "Line:  " + locator.getLineNumber() + " File:  " + locator.getSystemId();
      else
         return "";
   }

   /**
    * Loads the named XML file.  On the first load, the handlers from the
    * annotations and the properties file are registered.
    */
   public void load(String fn) throws SAXLoadException
   {
      Log.println(getClass().getName() + "load(String fn) fn=" + fn);
      // Loads on one instance are serialized. The handler maps, stacks and exception state are
      // shared across them.
      synchronized (lock)
      {
         push(new FileIdentifier(fn));
         load();
      }
   }

   public void load(URL url) throws SAXLoadException
   {
      Log.println(getClass().getName() + "load(URL url) url=" + url.toString());
      synchronized (lock)
      {
         push(new FileIdentifier(url));
         load();
      }
   }

   public void load(InputStream inputStream) throws SAXLoadException
   {
      if (loggable().isDebug())
      {
         Log.println(getClass().getName() + "load(InputStream inputStream) inputStream=" + inputStream.toString());
      }
      synchronized (lock)
      {
         push(new FileIdentifier(inputStream));
         load();
      }
   }

   /**
    * Register an XPATH with a DefaultHandler
    *
    * @param name An XPATH defining when the handler object should be called
    * @param handler An instance of a DefaultHandler that will be called when the XPATH specified by name is detected in the XML file to be loaded
    */
   protected void setHandler(String name, DefaultHandler handler)
   {
      handlers.put(name, handler);
   }

   protected void loadHandlers() throws SAXLoadException
   {
      if (loggable().isDebug())
         Log.println(getClass().getName() + ".loadHandlers() was called...");
      // Only initialize the handlers once.
      if (!initialized)
      {
         try
         {
            initialize(propertiesFN);
         }
         catch (Throwable t)
         {
            add(t);
            // This is thrown whether or not exception reporting is enabled.
            throw exception;
         }
         initialized = true;
      }
   }

   /**
    * Resets the exception and warning objects, initializes the handlers
    * if needed and reads the current file or stream.
    */
   protected void load() throws SAXLoadException
   {
      if (loggable().isDebug())
         Log.println(getClass().getName() + ".load() was called.  fileName=" + fileid.toString());

      // reset the exception object.
      exception = null;
      warning = null;
      // now initialize the handlers
      loadHandlers();
      elementCount = 0;
      // The handler stack is emptied so handlers left from an interrupted earlier parse cannot
      // pair with this document's end tags.
      stack.removeAllElements();

      if (fileid.inputStream == null)
      {
         readFile(fileid.fileName);
      }
      else
      {
         readFile(fileid.inputStream);
      }

      if (isReportExceptions())
      {
         if (exception != null)
         {
            throw exception;
         }
      }
   }

   /**
    * Attempts to read and parse the named file as
    * an XML document.  Errors are added to this loader's exception object. <p>
    *
    * @param fn   A <code>String</code>
    *             containing the name of the file to be read.
    */
   public void readFile(String fn) throws SAXLoadException
   {
      if (loggable().isDebug())
         Log.println(getClass().getName() + ".readFile() was called.  fileName=" + fn);
      try
      {
         URL url = new File(fn).toURI().toURL();
         InputStream is = url.openStream();
         readFile(is);
      }
      catch (IOException ioe)
      {
         add(ioe);
         Log.logException(ioe);
      }
      catch (SAXLoadException e)
      {
         // The errors this loader collected; they are in it already.
         throw e;
      }
      catch (SAXException e)
      {
         // The embedded cause is logged when there is one. The wrapping SAXException is what gets
         // recorded.
         Exception x = e.getException() == null ? e : e.getException();
         Log.logException(x);
         add(e);
      }
      catch (TerminatedException t)
      {
         // Termination is rethrown rather than recorded, so it reaches the caller of load.
         throw t;
      }
      catch (Throwable t)
      {
         Log.logException(t);
         add(t);
      }
   }

   public void readFile(InputStream inputStream) throws SAXLoadException
   {
      if (loggable().isDebug())
         Log.println(getClass().getName() + ".readFile() was called.  inputStream=" + inputStream);
      try
      {
         SAXParserFactory spf = SAXParserFactory.newInstance();
         // do not resolve external entities
         spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
         spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         // set the "validation" property.  Default to false if not set.
         String validation = System.getProperty("javax.xml.parsers.validation", "false");
         if (validation.equalsIgnoreCase("true"))
            spf.setValidating(true);
         setMinimum(0);
         // available() counts the bytes readable without blocking, so it can be less than the
         // whole document, including 0.
         setMaximum(inputStream.available());
         SAXParser parser = spf.newSAXParser();
         // A lexical handler is installed only when one was set. Otherwise comment() on this
         // loader is not called by the parser.
         if (needsCommentHandling())
         {
            parser.setProperty("http://xml.org/sax/properties/lexical-handler", getLexicalHandler());
         }
         // The system id names the document in the locator, and so in the errors logged.
         parser.parse(inputStream, this, fileid != null && fileid.url != null ? fileid.url.toExternalForm() : null);
      }
      catch (IOException ioe)
      {
         add(ioe);
         Log.logException(ioe);
      }
      catch (SAXLoadException e)
      {
         // The errors this loader collected; they are in it already.
         throw e;
      }
      catch (SAXParseException err)
      {
         // The message adds the system id and line, for example "msg, file file:/a.xml, line 12".
         String msg = new StringBuffer(100).append(err.getMessage()).append(", file ").append(err.getSystemId()).append(", line ").append(err.getLineNumber()).toString();
         Log.println(msg);
         Log.println("   " + err.getMessage());
         add(err);
      }
      catch (SAXException e)
      {
         Exception x = e.getException() == null ? e : e.getException();
         Log.logException(x);
         add(e);
      }
      catch (TerminatedException t)
      {
         throw t;
      }
      catch (Throwable t)
      {
         Log.logException(t);
         add(t);
      }
      if (isReportExceptions())
      {
         if (exception != null)
         {
            throw exception;
         }
      }
   }

   public void readFragment(String szXMLDocumentFragment) throws SAXLoadException
   {
      if (loggable().isDebug())
         Log.println("  Reading fragment:  " + szXMLDocumentFragment);
      // reset the exception object.
      exception = null;
      // create reader instance
      StringReader sr = new StringReader(szXMLDocumentFragment);
      // push the reader instance into an input source for parser
      InputSource is = new InputSource(sr);
      try
      {
         SAXParserFactory spf = SAXParserFactory.newInstance();
         // do not resolve external entities
         spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
         spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         // set the "validation" property.  Default to false if not set.
         String validation = System.getProperty("javax.xml.parsers.validation", "false");
         if (validation.equalsIgnoreCase("true"))
            spf.setValidating(true);
         SAXParser parser = spf.newSAXParser();
         parser.parse(is, this);
      }
      catch (IOException ioe)
      {
         add(ioe);
         Log.logException(ioe);
      }
      catch (SAXLoadException e)
      {
         // The errors this loader collected; they are in it already.
         throw e;
      }
      catch (SAXParseException err)
      {
         String msg = new StringBuffer(100).append(err.getMessage()).append(", file ").append(err.getSystemId()).append(", line ").append(err.getLineNumber()).toString();
         Log.println(msg);
         Log.println("   " + err.getMessage());
         add(err);
      }
      catch (SAXException e)
      {
         Exception x = e.getException() == null ? e : e.getException();
         Log.logException(x);
         add(e);
      }
      catch (Throwable t)
      {
         Log.logException(t);
         add(t);
      }
      if (isReportExceptions())
      {
         // As in readFile, a fragment with recorded errors throws only when reporting is on.
         if (exception != null)
            throw exception;
      }
   }

   protected URI createURI(String fn)
   {
      URI uri = null;
      // A null or empty name gives a null URI.
      if (fn != null && !fn.equals(""))
      {
         try
         {
            // A classpath resource with this name is preferred over a file of the same relative
            // name.
            URL url = getClass().getClassLoader().getResource(fn);
            if (url == null)
            {
               File file = new File(fn);
               uri = file.toURI();
            }
            else
            {
               uri = url.toURI();
            }
         }
         catch (URISyntaxException ex)
         {
            Log.logException(ex);
         }
      }
      return uri;
   }
   private transient Loggable m_loggable = Log.getLoggable("SAXLoader");

   protected Loggable loggable()
   {
      return m_loggable;
   }
}
