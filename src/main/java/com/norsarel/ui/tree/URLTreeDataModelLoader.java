package com.norsarel.ui.tree;

import com.norsarel.util.Log;
import com.norsarel.util.Loggable;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AbstractDocument;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Runs as a thread. Callers must set the document and URL before start(), because run() reads
 * both, and run0() does the format-specific parsing.
 */
public abstract class URLTreeDataModelLoader extends Thread implements StructuredDocumentLoader {
	private Loggable loggable = Log.getLoggable("Loader");

	protected StructuredDocument doc;

	protected DocumentContentFactory dcf = null;

	/** Represents the parsed tree that is built by parsing the doc. */
	protected DefaultMutableTreeNode elementTree = null;

	/** URL of content. */
	protected URL url;

	/** The tree data model being parsed. */
	protected TreeDataModel model;

	/**
	 * Listeners are kept in the order they were added. addTreeDataModelLoadEventListener ignores a
	 * listener that is already in the list, so each one gets each event only once.
	 */
	private List<TreeDataModelLoadEventListener> listeners = new ArrayList<TreeDataModelLoadEventListener>();

	protected int minimum;

	protected int current;

	protected int maximum;

	protected int getMinimum () { return this.minimum; }

	protected void setMinimum (int is) { this.minimum = is; }

	protected int getMaximum () { return this.maximum; }

	protected void setMaximum (int is) { this.maximum = is; }

	/** Used to hold clip of text buffer corresponding to a node in the tree */
	protected StringBuffer buffer = new StringBuffer();

	/** Retrieves the TreeDataModel used by this loader.
	 *
	 */
	public TreeDataModel getModel() {
		return model;
	}

	/** Sets the model used by this loader to the argument supplied.
	 *
	 */
	public void setModel(TreeDataModel m) {
		model = m;
	}

	/** Constructs an instance of <code>StructuredDocumentLoader</code> without a model.
	 */
	public URLTreeDataModelLoader() {
	}

	/** Constructs an instance of <code>StructuredDocumentLoader</code> that will load the
	 * TreeDataModel it constructs into the tree data model specified by <code>m</code>.
	 *
	 * @param m The model into which to load the data model.
	 */
	public URLTreeDataModelLoader(TreeDataModel m) {
		model = m;
	}

	public void setDocument(StructuredDocument doc) {
		this.doc = doc;
	}

	public StructuredDocument getDocument() {
		return doc;
	}

	public DefaultMutableTreeNode getElementTree() {
		return elementTree;
	};

	public void addTreeDataModelLoadEventListener(TreeDataModelLoadEventListener l) {
		if (listeners.contains(l)) {
			return;
		}
		listeners.add(l);
	}

	public void removeTreeDataModelLoadEventListener(TreeDataModelLoadEventListener l) {
		if (!listeners.contains(l)) {
			return;
		}
		listeners.remove(l);
	}

	/**
	 * Event types 3 and 5 both go to complete(). Types 1, 2 and 4 go to start, inProgress and
	 * error. Any other type is dropped without a call.
	 */
	protected void fireEvent(FileProgressEvent evt) {
		for (TreeDataModelLoadEventListener listener : listeners) {
			switch (evt.getType()) {
			case 1:
				listener.start(evt);
				break;
			case 2:
				listener.inProgress(evt);
				break;
			case 3:
				listener.complete(evt);
				break;
			case 4:
				listener.error(evt);
				break;
			case 5:
				listener.complete(evt);
				break;
			default:
				break;
			}
		}
	}

	/** Set URL content to be loaded by the loader. */
	public void setContent(URL u) {
		url = u;
	}

	/** Get URL content to be loaded by the loader. */
	public URL getContent() {
		return url;
	}

	/** Get file path from URL. */
	protected String getURL() {
		// If the URL does not convert to a URI, this returns an empty string, not null. A URI that
		// is not a file URI, or a null url, throws out of this method.
		try {
			File f = new File(url.toURI());
			return f.getAbsolutePath();
		} catch (URISyntaxException ex) {
			return "";
		}
	}

	/** This method must be implemented by extensions of this class. */
	public abstract void run0();

	/** Loads the document into the structured document and tree. */
	public void run() {
		if (loggable.isDebug()) {
			Log.println(getClass().getName() + ".run() was called...");
		}
		try {
			// Runs the load one step below normal priority, so parsing competes less with other
			// threads.
			super.setPriority (Thread.NORM_PRIORITY-1);
			// The root node holds the URL as its user object. It is attached to the document
			// before run0(), so the parser can add children under it.
			elementTree = new DefaultMutableTreeNode(url);
			doc.setElementTree(elementTree);

			run0();

			if (loggable.isDebug()) {
				((AbstractDocument)doc).dump(System.out);
			}

		} catch (Throwable t) {
			// Any failure, including an unset doc or url, is logged and ends the thread without
			// rethrowing; the listeners get it as an error event.
			Log.logException(t);
			fireEvent(new FileProgressEvent(model, t));
		}
	}
}
