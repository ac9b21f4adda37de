package com.norsarel.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *  SAX handler that parses an object construction file and dispatches each
 *  element to the XMLHandler supplied by the concrete factory.
 */
public abstract class AbstractXMLFactory extends DefaultHandler
{
    //*************************************************************************
    //  Constants
    //*************************************************************************

    /**
     *  The copyright of this software module.
     */
    private final static String copyright =
        "Copyright 2005 Sample Vendor Inc. "
         + "All rights reserved. "
         + "Use of this software governed by " + "Software License Agreement.";
    /**
     *  The version ID of this software module.
     */
    public final static String versionID =
        "$Revision: 20573 $"
         + "      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

    /**
     * Created on first use by getLoggable(); the parser callbacks read the field directly and rely
     * on init() having called getLoggable() first.
     */
    private Loggable loggable = null;

    /**
     *  Gets the loggable attribute of the AbstractXMLFactory object
     *
     *@return    The loggable value
     */
    public Loggable getLoggable()
    {
        if (loggable == null)
        {
            // Cached, so every later call returns the same Loggable for the "Object.Factory"
            // category.
            loggable = Log.getLoggable("Object.Factory");
        }
        return loggable;
    }

    /**
     * Called from a field initializer, so it runs before any subclass field initializer or
     * constructor body; an implementation must not depend on subclass fields being set.
     */
    protected abstract HashMap getElements();
    /**
     * Returning null for a qName means the element and its character data are not dispatched to
     * any handler.
     */
    protected abstract XMLHandler getHandler(String qName);

    /**
     * Holds one entry for each open element that getHandler() answered with a non-null handler;
     * the top entry receives character data and end events.
     */
    protected Stack<XMLHandler> handlers = new Stack<XMLHandler>();
    /**
     * Holds one entry for each open element, recording whether its start pushed a handler.
     */
    private Stack<Boolean> elementHasHandler = new Stack<Boolean>();
    /**
     * Evaluated during superclass construction, before the subclass is fully initialized.
     */
    protected HashMap elements = getElements();

    private URL url = null;
    
    // The name of the configuration file to be processed.
    private String fileName = "";
    
    /**
     * Records every name passed to setFileName(), for toString(); repeated names are stored once.
     */
    private HashSet<String> fileNames = new HashSet<String>();

    protected String getFileName()
    {
        return fileName;
    }

    /**
     * Also records the name in fileNames and clears url, so the next createURI() resolves the new
     * name instead of reusing the old URL.
     */
    protected void setFileName(String fileName )
    {
        this.fileName = fileName;
        
        this.fileNames.add( fileName );
        
        // Without this reset, createURI() would keep returning the URL of the previous file.
        this.url = null;
    }

    protected URL getURL()
    {
        return url;
    }

    protected void setURL(URL url)
    {
        this.url = url;
    }


    /**
     *  Constructor for the AbstractXMLFactory object
     */
    public AbstractXMLFactory()
    {
        
        // Parses during construction, so handlers run before any subclass constructor body has
        // executed.
        init();
    }

    /**
     *  Constructor for the AbstractXMLFactory object
     *
     *@param  fileName  The name of the XML file to process.
     */
    public AbstractXMLFactory( String fileName )
    {
        // Must come before init(), because init() resolves the file from fileName and url.
        setFileName( fileName );
        
        // Convert the file name to a resource name and initialize the factory.
        init();
    }

    /**
     *  Constructor for the AbstractXMLFactory object
     *
     *@param  url  The file resource to process.
     */
    public AbstractXMLFactory( URL url )
    {
        // Set directly, not through setFileName(), so fileName keeps its default of "" and only
        // this URL is parsed.
        this.url = url;
        
        // Parse the configuration file accessed as a resource.
        init();
    }

    //*************************************************************************
    //  Callback Methods
    //*************************************************************************

    /**
     *  Sets the locator used by the parser.
     *
     *@param  l  The new documentLocator value
     */
    @Override
    public void setDocumentLocator( Locator l )
    {
        // Uses the field directly; init() has already filled it through getLoggable() before
        // parsing starts.
        if( loggable.isDebug() )
            System.out.println( getClass().getName() + ".setDocumentLocator() was called ..." );
    }


    // 1. Parsing Events

    /**
     *  Receive notification of the beginning of the document.  By default, do
     *  nothing.  Application writers may override this method in a subclass to
     *  take specific actions at the beginning of a document (such as allocating
     *  the root node of a tree or creating an output file).
     *
     *@throws  SAXException  Thrown if a SAX exception occurs.
     */
    @Override
    public void startDocument()
        throws SAXException
    {
        if( loggable.isDebug() )
            System.out.println( getClass().getName() + ".startDocument() was called ..." );
    }


    /**
     *  Receive notification of the end of the document.  By default, do nothing.
     *  Application writers may override this method in a subclass to take
     *  specific actions at the end of a document (such as finalising a tree or
     *  closing an output file).
     *
     *@throws  SAXException  Thrown if a SAX exception occurs.
     */
    @Override
    public void endDocument()
        throws SAXException
    {
        if( loggable.isDebug() )
            System.out.println( getClass().getName() + ".endDocument() was called ..." );
    }


    // 2. Element Events

    /**
     *  Receive notification of the start of an element.  By default, do nothing.
     *  Application writers may override this method in a subclass to take
     *  specific actions at the start of each element (such as allocating a new
     *  tree node or writing output to a file).
     *
     *@param  namespaceURI               The Namespace URI, or the empty string
     *      if the element has no Namespace URI or if Namespace processing is not
     *      being performed.
     *@param  localName                  The local name (without prefix), or the
     *      empty string if Namespace processing is not being performed.
     *@param  qName                      The qualified XML 1.0 name (with
     *      prefix), or the empty string if qualified names are not available.
     *@param  attrs                      The specified or defaulted attributes.
     *@exception  SAXException           Thrown if a SAX exception occurs.
     */
    @Override
    public void startElement(
        String namespaceURI,
        String localName,
        String qName,
        Attributes attrs )
        throws SAXException
    {
        if( loggable.isDebug() )
            System.out.println( getClass().getName() + ".startElement() was called.  qName=" + qName );

        // The handler is chosen only by qName; namespaceURI and localName are not consulted.
        XMLHandler handler = getHandler( qName );

        elementHasHandler.push( Boolean.valueOf( handler != null ) );

        // Only elements with a handler are pushed, so the stack depth can be less than the element
        // nesting depth.
        if ( handler != null )
        {
            // Pushed before startElement() so that the handler is the current one for the
            // character data that follows.
            handlers.push( handler );
            handler.startElement( qName, attrs );
        }
        
    }  // startElement()


    /**
     *  Receive notification of the end of an element.  By default, do nothing.
     *  Application writers may override this method in a subclass to take
     *  specific actions at the end of each element (such as finalising a tree
     *  node or writing output to a file).
     *
     *@param  namespaceURI               The Namespace URI, or the empty string
     *      if the element has no Namespace URI or if Namespace processing is not
     *      being performed.
     *@param  localName                  The local name (without prefix), or the
     *      empty string if Namespace processing is not being performed.
     *@param  qName                      The qualified XML 1.0 name (with
     *      prefix), or the empty string if qualified names are not available.
     *@throws  SAXException  Thrown if a SAX exception occurs.
     */
    @Override
    public void endElement(
        String namespaceURI,
        String localName,
        String qName )
        throws SAXException
    {
        if( loggable.isDebug() )
            System.out.println( getClass().getName() + ".endElement() was called.  qName=" + qName );

        // The end event goes to the top of the stack, which is the most recently pushed handler,
        // only when this element pushed it.
        XMLHandler handler = elementHasHandler.pop().booleanValue() ? getCurrentHandler() : null;

        if ( handler != null )
        {
            handler.endElement( qName );
            // Popped after endElement() so the handler is still current while it finishes its
            // element.
            handlers.pop();
        }

    }  // endElement()


    /**
     *  Receive notification of character data inside an element.  By default, do
     *  nothing. Application writers may override this method to take specific
     *  actions for each chunk of character data (such as adding the data to a
     *  node or buffer, or printing it to a file).
     *
     *@param  buf                        The characters.
     *@param  offset                     The start position in the character
     *      array.
     *@param  len                        The number of characters to use from the
     *      character array.
     *@throws  SAXException  Thrown if a SAX exception occurs.
     */
    @Override
    public void characters(
        char[] buf,
        int offset,
        int len )
        throws SAXException
    {
        if( loggable.isDebug() )
            System.out.println( getClass().getName() + ".characters() was called.  chars=" + new String( buf, offset, len ) );

        // Character data goes to the innermost open handler; text outside any handled element is
        // dropped.
        XMLHandler handler = getCurrentHandler();

        if ( handler != null )
        {
            handler.characters( buf, offset, len );
        }

    }  // characters()


    /**
     *  Receive notification of ignorable whitespace in element content.  By
     *  default, do nothing.  Application writers may override this method to
     *  take specific actions for each chunk of ignorable whitespace (such as
     *  adding data to a node or buffer, or printing it to a file).
     *
     *@param  buf                        The whitespace characters.
     *@param  offset                     The start position in the character
     *      array.
     *@param  len                        The number of characters to use from the
     *      character array.
     *@throws  SAXException   Thrown if a SAX exception occurs.
     */
    @Override
    public void ignorableWhitespace(
        char[] buf,
        int offset,
        int len )
        throws SAXException
    {
        if( loggable.isDebug() )
            System.out.println( getClass().getName() + ".ignorableWhitespace() was called ..." );
    }


    // 3. Additional Callback Methods

    /**
     *  Receive notification of a processing instruction.  By default, do
     *  nothing.  Application writers may override this method in a subclass to
     *  take specific actions for each processing instruction, such as setting
     *  status variables or invoking other methods.
     *
     *@param  target                     The processing instruction target.
     *@param  data                       The processing instruction data, or null
     *      if none is supplied.
     *@throws  SAXException  Thrown if a SAX exception occurs.
     */
    @Override
    public void processingInstruction(
        String target,
        String data )
        throws SAXException
    {
        if( loggable.isDebug() )
            System.out.println( getClass().getName() + ".processingInstruction() was called.  target=" + target + ".  data=" + data );
    }


    //*************************************************************************
    //  Private Helper Methods
    //*************************************************************************

    /**
     *  <P>
     *  Parse the &lt;fileName&gt; file.
     *  </P>
     */
    protected void init()
    {
        // getLoggable() here, not the field, because this is the first use and it sets the field
        // the callbacks read.
        if( getLoggable().isDebug() )
            System.out.println( getClass().getName() + ".init() was called.  fileName=" + fileName );

        // Clears any handlers left behind by an earlier parse that stopped partway through.
        handlers.removeAllElements();
        elementHasHandler.removeAllElements();

        try
        {
            // Create a new SAX Parser Factory.
            SAXParserFactory spf = SAXParserFactory.newInstance();
            
            // Validation is off unless the system property is "true", in any letter case.
            String validation = System.getProperty( "javax.xml.parsers.validation", "false" );
            
            if( validation.equalsIgnoreCase( "true" ) )
            {
                spf.setValidating( true );
            }
            
            // Create a new SAX Parser for the configuration file.
            SAXParser parser = spf.newSAXParser();
            
            try
            {
                // The URI representation of the file.
                String uri = createURI();
                
                // A null URI means neither a class path resource nor a file URL could be formed.
                if( uri != null )
                {
                    // The second createURI() call reuses the url field set by the first, so both
                    // calls resolve to the same location.
                    Log.println( "Loading Object Construction File:  " + fileName );
                    
                    // If the URI could be successfully created then parse the file as a resource.
                    parser.parse( createURI(), this );
                }
                else if( fileName == null )
                {
                    Log.println( "No Object Construction File specified for Object Factory!" );
                }
                else
                {
                    Log.println( "Unable to find Object Construction File:  " + fileName );
                }
            }
            catch( MalformedURLException murle )
            {
                // Falls back to opening fileName directly as a file rather than through a URL.
                Log.println("We have a problem here");
                
                // If a MalformedURLException occurred try parsing the file outside of resources.
                parser.parse(new File(fileName), this);
            }
        } // end try
        catch( IOException ioe )
        {
            ioe.printStackTrace(System.out);
        }
        catch( SAXParseException err )
        {
            Log.println( "** Parsing error, line " + err.getLineNumber() + ", uri " + err.getSystemId() );
            Log.println( "   " + err.getMessage() );
        }
        catch( SAXException e )
        {
            // Reports the wrapped exception when there is one, because it carries the original
            // cause.
            Exception x = e;

            if ( e.getException() != null )
            {
                x = e.getException();
            }
            x.printStackTrace(System.out);
        }
        catch( Throwable t )
        {
            t.printStackTrace(System.out);
        }
    }  // init()


    /**
     * A URL given to the constructor or to setURL() takes precedence over fileName.
     */
    protected String createURI()
    {
        if ( url == null )
        {
            return createURI( fileName );  
        }
        else
        {
            return createURI( url );
        }

    }  // createURI()
    

    /**
     * Side effect: stores the resolved URL in the url field, which later createURI() calls reuse.
     */
    protected String createURI( String fileName )
    {
        // An empty name skips the class path lookup and goes straight to the file system.
        if( ! fileName.equals("") )
            url = getClass().getClassLoader().getResource( fileName );

        // Fall back to the file system when the name is not a class path resource.
        if( url == null )
        {
            try
            {
                // A relative name resolves against the working directory; for example
                // "objects.xml" becomes a file: URL under it.
                File file = new File( fileName );

                URI uri = file.toURI();

                url = uri.toURL();
            }
            catch ( MalformedURLException murle )
            {
                Log.logException( murle );
            }
        }

        
        return createURI( url );

    }  // createURI()


    /**
     * Returns null for a null URL.
     */
    protected String createURI( URL url )
    {
        String uri = null;

        if ( url != null )
        {
            uri = url.toExternalForm();
        }

        System.out.println( "uri=" + uri );
              
        return uri;

    }  // createURI()


    /**
     * Returns null when no handler is open, which the callbacks treat as "do not dispatch".
     */
    protected XMLHandler getCurrentHandler()
    {
        XMLHandler handler = null;

        if ( ! handlers.isEmpty() )
            handler = handlers.peek();

        return handler;

    }  // getCurrentHandler()


    /**
     *  A Validating Parser error.
     *
     *@param  e                          SAXParseException
     *@throws  SAXParseException  Always rethrown after printing the stack trace.
     */
    @Override
    public void error( SAXParseException e )
        throws SAXParseException
    {
        e.printStackTrace(System.out);

        // Rethrowing stops the parse; init() catches it as a SAXParseException and logs the line
        // number.
        throw e;

    }  // error()


    /**
     *  A fatal parsing error.
     *
     *@param  e                          SAXParseException
     *@throws  SAXException  Always rethrown after printing the stack trace.
     */
    @Override
    public void fatalError(SAXParseException e)
        throws SAXException
    {
        e.printStackTrace(System.out);

        // Same as error(): the parse stops and init() logs the location.
        throw e;

    }  // fatalError()


    /**
     *  A Validating Parser warning.
     *
     *@param  err                        SAXParseException
     *@throws  SAXParseException  Declared only; the warning is printed, not rethrown.
     */
    @Override
    public void warning( SAXParseException err )
        throws SAXParseException
    {
        // Warnings are only printed; parsing continues.
        System.out.println("** Warning, line " + err.getLineNumber() + ", uri " + err.getSystemId());
        System.out.println("   " + err.getMessage());
    }


    /**
     * Joins the recorded names with single spaces; HashSet iteration order is unspecified, so the
     * order can vary.
     */
    private String concatFileNames()
    {
        StringBuilder names = new StringBuilder( 100 );
        
        Iterator iter = this.fileNames.iterator();
        
        if( iter.hasNext() )
        {
            names.append( (String) iter.next() );
        }
        while( iter.hasNext() )
        {
            names.append( " " ).append( (String) iter.next() );
        }

        return names.toString();
        
    }  // concatFileNames()


    /**
     * Provides a formatted string representation of an object.
     * 
     * @return String - The image of this object.
     */
    @Override
    public String toString()
    {
        // Example: a subclass named Foo that loaded "a.xml" yields "Foo[a.xml]"; with no names,
        // "Foo[]".
        return new StringBuffer( 100 ).append( getClass().getName() ).append( "[" ).append( concatFileNames() ).append( "]" ).toString();
    }

    //*************************************************************************
    //  Inner Interfaces
    //*************************************************************************

    /**
     *  Receives the parsing events of the elements it was registered for.
     */
    public interface XMLHandler
    {
        /**
         *  Method startElement.
         *
         *@param  qName  The qualified name of the element.
         *@param  attrs  The attributes of the element.
         */
        public void startElement(
            String qName,
            Attributes attrs );

        /**
         *  Method characters.
         *
         *@param  buf  The characters.
         *@param  offset  The start position in the character array.
         *@param  len  The number of characters to use.
         */
        public void characters(
            char[] buf,
            int offset,
            int len );

        /**
         *  Method endElement.
         *
         *@param  qName  The qualified name of the element.
         */
        public void endElement(String qName);
    }  // XMLFactory.XMLHandler

}  // abstract class AbstractXMLFactory
