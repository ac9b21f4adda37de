/*
 * Builds structured documents and drives a loader over them. Each static loadDocument variant
 * creates a fresh factory, turns a File into a URL where needed, and calls loadDocument0. That
 * method drops any cached loader, configures a new one with the user object, listener, document,
 * the listener's model and the content URL, then starts it. insertText uses the same instance's
 * loader to parse a string at a position and return the resulting node. Failures are logged rather
 * than thrown, and the properties map is static, so all callers share it.
 */
package com.norsarel.ui.tree;

import com.norsarel.ui.tree.xml.XMLTreeNode;
import com.norsarel.util.Environment;
import com.norsarel.util.IFactory;
import com.norsarel.util.Log;
import com.norsarel.util.Loggable;

import java.io.File;
import java.net.URL;
import java.util.Properties;

import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;

public class StructuredDocumentFactory
{
	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
	public static Loggable loggable = Log.getLoggable();
	/**
	 * Cached per factory instance; null until getLoader first succeeds, and set back to null by
	 * resetLoader.
	 */
	private StructuredDocumentLoader theLoader = null;
	/**
	 * Static, so a value set through one caller is seen by every caller in the process.
	 */
	private static Properties properties = new Properties();

	/** method createDocument **/
	public static StructuredDocument createDocument()
	{
		if ( loggable.isDebug() ) {
			Log.println( StructuredDocumentFactory.class.getName() + ".createDocument() was called..." );
		}

		return new StructuredDocumentImpl();
	}

	/** method loadDocument **/
	public static StructuredDocumentFactory loadDocument( 
		StructuredDocument doc, File file, TreeDataModelLoadEventListener listener ) {

		StructuredDocumentFactory factory = new StructuredDocumentFactory();

		// A File is converted through its URI to get a proper file URL; any exception is logged
		// and the factory is still returned, so a caller cannot tell from the result whether
		// loading began.
		try {
			URL url = file.toURI().toURL();
			factory.loadDocument0( doc, url, listener, null );
		}
		catch( Exception e ) {
			Log.logException( e );
		}
		return factory;
	}

	/** method loadDocument **/
	public static StructuredDocumentFactory loadDocument( 
		StructuredDocument doc, File file, TreeDataModelLoadEventListener listener, Object object ) {

		StructuredDocumentFactory factory = new StructuredDocumentFactory();

		try {
			URL url = file.toURI().toURL();
			factory.loadDocument0( doc, url, listener, object );
		}
		catch( Exception e ) {
			Log.logException( e );
		}
		return factory;
	}

	/** method loadDocument **/
	public static StructuredDocumentFactory loadDocument( 
		StructuredDocument doc, URL url, TreeDataModelLoadEventListener listener ) {

		StructuredDocumentFactory factory = new StructuredDocumentFactory();

		try {
			factory.loadDocument0( doc, url, listener, null );
		}
		catch( Exception e ) {
			Log.logException( e );
		}
		return factory;
	}

	/** method loadDocument **/
	public static StructuredDocumentFactory loadDocument( 
		StructuredDocument doc, URL url, TreeDataModelLoadEventListener listener, Object object ) {

		StructuredDocumentFactory factory = new StructuredDocumentFactory();

		try {

			factory.loadDocument0( doc, url, listener, object );
		}
		catch( Exception e ) {
			Log.logException( e );
		}
		return factory;
	}

	/** method loadDocument0 **/
	protected synchronized void loadDocument0( 
		StructuredDocument doc, URL url, TreeDataModelLoadEventListener listener, Object object ) {
		if ( loggable.isDebug() ) {
			Log.println( StructuredDocumentFactory.class.getName() + ".loadDocument0() was called..." );
		}
		try {

			// Clearing the cache makes the getLoader calls below ask the object factory again
			// instead of reusing this factory's earlier loader.
			resetLoader();

			// call setters on Loader...
			getLoader().setUserObject( object );
			getLoader().addTreeDataModelLoadEventListener( listener );
			getLoader().setDocument( doc );
			// The model comes from the listener, so a null listener throws here and the failure is
			// only logged by the catch below; the content URL is set last, just before start.
			getLoader().setModel( listener.getModel() );
			getLoader().setContent( url );

			// start the loader...
			getLoader().start();
		}
		catch( Throwable e ) {
			Log.logException( e );
		}
	}

	/** method insertText **/
	public synchronized XMLTreeNode insertText( StructuredDocument doc, 
		String text, Position position, TreeDataModelLoadEventListener listener, Object object ) {

		XMLTreeNode node = null;
		if ( loggable.isDebug() ) {
			Log.println( StructuredDocumentFactory.class.getName() + 
				".insertText() was called.  text=\"" + text + "\".  p=" + position );
		}
		// Unlike loadDocument0 this does not reset the loader, so the listener is added to the
		// loader this factory already holds; the text is turned into bytes with the platform
		// default charset.
		try {
			// call setters on Loader...
			getLoader().setUserObject( object );
			getLoader().addTreeDataModelLoadEventListener( listener );
			getLoader().setDocument( doc );
			getLoader().setPosition( position );
			getLoader().setModel( listener.getModel() );

			// parse the text with the loader...
			getLoader().parse( text.getBytes() );
			// If the loader's node is not an XMLTreeNode the cast throws, the exception is logged
			// and null is returned.
			node = (XMLTreeNode)getLoader().getNode();
		}
		catch( Throwable e ) {
			Log.logException( e );
		}
		return node;
	}

	/** method getElementTree **/
	public synchronized static DefaultMutableTreeNode getElementTree( StructuredDocument doc ) {

		if ( loggable.isDebug() ) {
			Log.println( StructuredDocumentFactory.class.getName() + ".getElementTree() was called..." );
		}

		try {

			// Only StructuredDocumentImpl holds an element tree; any other implementation,
			// including null, yields null. Being static synchronized, this locks the class, not a
			// factory instance.
			if ( !( doc instanceof StructuredDocumentImpl ) ) {
				return null;
			}
			StructuredDocumentImpl sdi = (StructuredDocumentImpl)doc;

			return sdi.getElementTree();
		}
		catch( Throwable e ) {
			Log.logException( e );
			return null;
		}
	}

	/**
	 * method getDocumentContentFactory
	 */
	public DocumentContentFactory getDocumentContentFactory( StructuredDocument doc ) {

		if ( loggable.isDebug() ) {
			Log.println( StructuredDocumentFactory.class.getName() + ".getDocumentContentFactory() was called..." );
		}

		// The content factory comes from this factory's loader; if getLoader returns null this
		// call throws NullPointerException.
		return getLoader().documentContentFactory();
	}

	/** method getLoader **/
	public StructuredDocumentLoader getLoader() {

		try {
			// The loader is created lazily by the environment's object factory under a fixed key;
			// a failure is logged and leaves the field null, so the next call tries again.
			if ( theLoader == null ) {
				IFactory factory = Environment.instance().getFactory();
				theLoader = (StructuredDocumentLoader)factory.getInstance( "State.Machine.Project.Loader" );
			}
		}
		catch( Throwable t ) {
			Log.logException( t );
		}
		return theLoader;
	}

	/** method resetLoader **/
	protected void resetLoader() {

		theLoader = null;
	}

	/** method getLoaderName **/
	protected String getLoaderName() {

		return "Loader.StructuredDocumentFactory";
	}

	/**
	 * Returns the text after the last dot, or "txt" when there is none; for example "a/b.proj"
	 * gives "proj", "README" gives "txt", and "name." gives an empty string.
	 */
	private static String getFileType( String file ) {

		int index = file.lastIndexOf( "." );
		String fileType = "txt";
		if ( index != -1 ) {
			fileType = file.substring( index + 1 );
		}
		return fileType;
	}

	/**
	 * Stores into the static map shared by every caller.
	 */
	public static void setProperty( String propname, String propvalue ) {
		properties.setProperty( propname, propvalue );
	}

	public static String getProperty( String propname ) {
		return properties.getProperty( propname );
	}
}
