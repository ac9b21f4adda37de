package com.norsarel.ui.tree.text;

import com.norsarel.ui.tree.DocumentContentFactory;
import com.norsarel.ui.tree.StructuredDocument;
import com.norsarel.ui.tree.StructuredDocumentImpl;
import com.norsarel.ui.tree.TreeDataModelLoadEventListener;
import com.norsarel.util.Environment;
import com.norsarel.util.IFactory;
import com.norsarel.util.Log;
import com.norsarel.util.Loggable;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;

/**
	Creates a StructuredDocumentImpl and loads it from some content.  This is the
	textual information that is displayed by the views of
	the document.

 */
public class TextDocumentFactory {
	/** Revision number and date as assigned by the RCS software. */
	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

	/** Loggable instance used for logging purposes */
	public static Loggable loggable = Log.getLoggable();

	/** The DocumentModel loader used to build the document.
	  @directed
	  @link aggregation
	 */
	private TextFileLoader theLoader = null;

	/** Properties of this factory. */
	private static Properties properties = new Properties();

	/** Creates an empty document.
	 */
	public static StructuredDocument createDocument() {
		if (loggable.isDebug()) {
			Log.println(TextDocumentFactory.class.getName() + ".createDocument() was called...");
		}
		return new StructuredDocumentImpl();
	}

	/**
	 * An empty map, shared by every call that passes no properties.
	 */
	private static final Map<String, Object> noProperties = new HashMap<String, Object> ();

	/** Load the document with the content in the file.
	 *
	 *  @param doc The document to be loaded.
	 *  @param f The file with the content to load.
	 */
	public static TextDocumentFactory loadDocument(StructuredDocument doc, File f, TreeDataModelLoadEventListener l) {
		// Each call makes a new factory, so every load gets its own loader. Exceptions are logged,
		// and the factory is returned anyway.
		TextDocumentFactory factory = new TextDocumentFactory();
		try {
			// Turns the file path into a file URL, because the loader only reads URLs.
			URL url = f.toURI().toURL();
			factory.loadDocument0(doc, url, l, null, noProperties);
		} catch (Exception e) {
			Log.logException(e);
		}
		return factory;
	}

	/** Load the document with the content in the file.
	 *
	 *  @param doc The document to be loaded.
	 *  @param f The file with the content to load.
	 */
	public static TextDocumentFactory loadDocument(StructuredDocument doc, File f, TreeDataModelLoadEventListener l, Object object, Map<String, Object> properties) {
		TextDocumentFactory factory = new TextDocumentFactory();
		try {
			URL url = f.toURI().toURL();
			factory.loadDocument0(doc, url, l, object, properties);
		} catch (Exception e) {
			Log.logException(e);
		}
		return factory;
	}

	/** Load the document with the content at the URL.
	 *
	 *  @param doc The document to be loaded.
	 *  @param url The location of the content to load.
	 */
	public static TextDocumentFactory loadDocument(StructuredDocument doc, URL url, TreeDataModelLoadEventListener l) {
		TextDocumentFactory factory = new TextDocumentFactory();
		try {
			factory.loadDocument0(doc, url, l, null, noProperties);
		} catch (Exception e) {
			Log.logException(e);
		}
		return factory;
	}
	/** Load the document with the content at the URL.
	 *
	 *  @param doc The document to be loaded.
	 *  @param url The location of the content to load.
	 */
	public static TextDocumentFactory loadDocument(StructuredDocument doc, URL url, TreeDataModelLoadEventListener l, Object object, Map<String, Object> properties) {
		TextDocumentFactory factory = new TextDocumentFactory();
		try {
			factory.loadDocument0(doc, url, l, object, properties);
		} catch (Exception e) {
			Log.logException(e);
		}
		return factory;
	}

	/** Actually load the document with the content at the URL.
	 *
	 *  @param doc The document to be loaded.
	 *  @param url The location of the content to load.
	 */
	protected synchronized void loadDocument0(StructuredDocument doc, URL url, TreeDataModelLoadEventListener l, Object object, Map<String, Object> properties) {
		if (loggable.isDebug()) {
			Log.println(TextDocumentFactory.class.getName() + ".loadDocument0() was called...");
		}

		try {
			// Start loading the file.
			resetLoader();
			getLoader().setUserObject(object);
			getLoader().addTreeDataModelLoadEventListener(l);
			getLoader().setDocument(doc);
			// The listener must not be null. l.getModel() is called here, and the
			// NullPointerException would be logged and stop the load.
			getLoader().setModel(l.getModel());
			getLoader().setContent(url);
			// Starts loading on the loader's own thread. This method returns before the content is
			// loaded, and results come through the listener.
			getLoader().start();
		} catch (Throwable e) {
			Log.logException(e);
		}
	}

	/**
	 * Unlike loadDocument0, this reuses the current loader and does not reset it. It parses on the
	 * calling thread and returns the resulting node.
	 */
	public synchronized TextTreeNode insertText(StructuredDocument doc, String text, Position p, TreeDataModelLoadEventListener l, Object object) {
		TextTreeNode node = null;

		if (loggable.isDebug()) {
			Log.println(TextDocumentFactory.class.getName() + ".insertText() was called.  text=\"" + text + "\".  p=" + p);
		}
		try {
			getLoader().setUserObject(object);
			getLoader().addTreeDataModelLoadEventListener(l);
			getLoader().setDocument(doc);
			getLoader().setPosition(p);
			getLoader().setModel(l.getModel());
			// The text is turned into bytes with the platform default charset.
			getLoader().parse(text.getBytes());
			// Returns null if parsing fails. The error is logged.
			node = (TextTreeNode)getLoader ().getNode();
		} catch (Throwable e) {
			Log.logException(e);
		}
		return node;
	}

	/** Retrieves the element tree built by the most recent
	 * parsing of the document.
	 */
	public static synchronized DefaultMutableTreeNode getElementTree(StructuredDocument doc) {
		if (loggable.isDebug()) {
			Log.println(TextDocumentFactory.class.getName() + ".getElementTree() was called...");
		}
		try {
			// Returns null for document types other than StructuredDocumentImpl.
			if (doc instanceof StructuredDocumentImpl) {
				StructuredDocumentImpl sdi = (StructuredDocumentImpl) doc;
				return sdi.getElementTree();
			} else {
				return null;
			}
		} catch (Throwable e) {
			Log.logException(e);
			return null;
		}
	}

	/** Get the <code>DocumentContentFactory</code> used to assemble elements
	 * into the content of the document.
	 */
	public DocumentContentFactory getDocumentContentFactory(StructuredDocument doc) {
		if (loggable.isDebug()) {
			Log.println(TextDocumentFactory.class.getName() + ".getDocumentContentFactory() was called...");
		}
		return getLoader().documentContentFactory();
	}

	/** Get the input file loader. */
	public TextFileLoader getLoader() {
		try {
			// The loader is made lazily through the environment factory under the key
			// "Text.Project.Loader". If making it fails, the error is logged and this returns
			// null, so the calls after it throw.
			if (theLoader == null) {
				IFactory factory = Environment.instance().getFactory();
				theLoader = (TextFileLoader) factory.getInstance("Text.Project.Loader");
			}
		} catch (Throwable t) {
			Log.logException(t);
		}
		return theLoader;
	}

	/** Reset the loader. */
	protected void resetLoader() {
		theLoader = null;
	}

	/** Get the name of the loader.
	 */
	protected String getLoaderName() {
		return "Loader.TextDocumentFactory";
	}

	/** Set a named property to the value specified */
	public static void setProperty(String propname, String propvalue) {
		// The properties are static, so they are shared by all factories.
		properties.setProperty(propname, propvalue);
	}

	/** Get the value of a named property */
	public static String getProperty(String propname) {
		return properties.getProperty(propname);
	}

}
