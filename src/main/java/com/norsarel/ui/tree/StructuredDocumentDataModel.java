/*
 * Ties one structured document to its location, an ID and the components that view it. The
 * location can come from a URL, a File or a name string, and strings starting with file: are
 * decoded from URL form. The document is created with the model. load fills it from the file and
 * keeps the factory it returns, which getDocumentContentFactory and insertText need afterwards.
 * The viewer array is sized lazily from getViewerCount, and the title comes from the last segment
 * of the URL path.
 */
package com.norsarel.ui.tree;

import com.norsarel.ui.tree.xml.XMLTreeNode;
import com.norsarel.util.Log;

import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <p>Tree data model that holds a structured document together with
 * the components that view it.</p>
 * 
 * <p>The viewers are kept as an array of components; the first viewer
 * is considered "primary".</p>
 */
public class StructuredDocumentDataModel
        extends AbstractTreeDataModel
{
    protected File file = null;
    protected URL url = null;
    protected int nID = -1;
    /**
     * Created when the model is constructed, so getDocument is non-null before load, and load
     * fills this same instance.
     */
    protected StructuredDocument document = StructuredDocumentFactory.createDocument();
    private StructuredDocumentFactory docFactory = null;
    protected Component[] viewers = null;
    private String title = "";
    
    private Object userObject = null;
    private int index = -1;

    public StructuredDocumentDataModel(URL url, int nID)
    {
        // file stays null with this constructor, so toString returns <Empty>.
        this.url = url;
        this.nID = nID;
    }
    
    public StructuredDocumentDataModel(File f, int nID)
    {
        this.file = f;
        // If the conversion fails, the exception is logged and url stays null.
        try {
            this.url = f.toURI().toURL();
        } catch(MalformedURLException murle) {
            Log.logException(murle);
        }
        this.nID = nID;
    }
    
    public StructuredDocumentDataModel(String fname, int nID)
    {
        this(getFile(fname), nID);
    }

    public StructuredDocumentFactory getDocumentFactory()
    {
        return docFactory;
    }
    
    public void setDocumentFactory(StructuredDocumentFactory docFactory)
    {
        this.docFactory = docFactory;
    }

    public void setUserObject(Object userObject)
    {
        this.userObject = userObject;
    }
    
    public Object getUserObject()
    {
        return userObject;
    }
    
    
    /**
     * Example: a file part of /my%20docs/a+b.xml has + escaped to %2B first and decodes to /my
     * docs/a+b.xml. On a malformed escape the exception is logged and the undecoded path is kept.
     */
    private static File getFile(URL url)
    {
        // URL.getFile does not decode escapes, so they are decoded here; '+' stays literal.
        String path = url.getFile();
        try {
            path = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch(IllegalArgumentException ex) {
            Log.logException(ex);
        }
        File theFile = new File(path);
        
        return theFile;
    }
      
    private static File getFile(String fname)
    {
        // Only strings starting with file: are parsed and decoded, so file:/tmp/a%20b.xml gives
        // /tmp/a b.xml, while /tmp/a%20b.xml is used exactly as written.
        if(fname.startsWith("file:")) {
            try {
                URL url = new URL(fname);
                return getFile(url);
            } catch(MalformedURLException ex) {
                Log.logException(ex);
                // A malformed file: string makes the caller, such as the String constructor, fail
                // with an unchecked exception.
                throw new RuntimeException("Unable to create URL:  " + fname, ex);
            }
        }
        
        File theFile = new File(fname);
        
        return theFile;
    }
    
    /**
     * Load the model.
     */
    public void load(Map<String, Object> properties)
    {
        Log.println(this.getClass().getName() + ".load() was called...");
        // The properties map is not read; the document is loaded from file and the returned
        // factory replaces any earlier one.
        docFactory = StructuredDocumentFactory.loadDocument(document, file, this);
    }
    
    /**
     * Loading from a URL is not supported.
     */
    public void load(Map<String, Object> properties, String sURL)
    {
        Log.println(this.getClass().getName() + ".load(URL url) was called...");
        throw new UnsupportedOperationException("load(URL)");
    }

    
    private DocumentContentFactory dcf = null;
    /**
     * Built from docFactory on the first call and cached, so load or setDocumentFactory must run
     * before then; a later factory change does not replace the cached value.
     */
    public DocumentContentFactory getDocumentContentFactory()
    {
        if(dcf == null) {
            dcf = docFactory.getDocumentContentFactory(document);
        }
        return dcf;
    }
    
    public void setIndex(int index)
    {
        this.index = index;
    }
    
    public int getIndex()
    {
        return index;
    }
    
    public StructuredDocument getDocument()
    {
        return document;
    }
    
    
    
    /**
     * Read once, on the first getViewers call, to size the viewer array; subclasses can override
     * it to hold more viewers.
     */
    protected int getViewerCount()
    {
        return 1;
    }
    
    public Component[] getViewers()
    {
        // Entries start null until setViewer fills them; an index at or beyond getViewerCount
        // throws ArrayIndexOutOfBoundsException.
        if(viewers == null) {
            viewers = new Component[getViewerCount()];
        }
        return viewers;
    }
    
    public Component getViewer()
    {
        return getViewers()[0];
    }

    public Component getViewer(int index)
    {
        return getViewers()[index];
    }
    
    public void setViewer(int index, Component component)
    {
        getViewers()[index] = component;
    }
    
    public void setPrimaryViewer(Component component)
    {
        setViewer(0, component);
    }    
    
    public TreeDataModel getModel()
    {
        return this;
    }
    
    public DefaultMutableTreeNode getElementTree()
    {
        return StructuredDocumentFactory.getElementTree(document);
    }
    
    public File getFile()
    {
        return file;
    }
    
    public void setFile(File file)
    {
        this.file = file;
        try {
            this.url = file.toURI().toURL();
        } catch(MalformedURLException murle) {
            Log.logException(murle);
        }
    }
    
    public URL getURL()
    {
        return url;
    }
    
    /**
     * Takes a file name rather than a URL and resolves it through getFile(String), then derives
     * url from the resulting file.
     */
    public void setURL(String szFileName)
    {
        this.file = getFile(szFileName);
        try {
            this.url = file.toURI().toURL();
        } catch(MalformedURLException murle) {
            Log.logException(murle);
        }
    }
    
    public int getID()
    {
        return nID;
    }
    
    public void setID(int nID)
    {
        this.nID = nID;
    }
    
    /**
     * Computed on the first call from the URL's file part after the last slash and cached, e.g.
     * /docs/tree.xml gives tree.xml; a name without a slash is used whole.
     */
    public String getTitle()
    {
        if(title.isEmpty()) {
            String filename = url.getFile();
            int nIndex = filename.lastIndexOf('/');
            if(nIndex != -1) {
                title = filename.substring(nIndex + 1);
            } else {
                title = filename;
            }
        }
        return title;
    }
    
    public String getHelpText()
    {
        return url.toString();
    }
    
    /**
     * Returns the full file name, or &lt;Empty&gt; if no file is set
     * (e.g., using a URL instead).
     */
    public String toString()
    {
        if(file != null) {
            return getFile().toString();
        }
        return "<Empty>";
    }

    /**
     * Insert text at the given position.
     */
    public XMLTreeNode insertText(String text, Position p)
    {
        // Delegates to the factory set by load or setDocumentFactory, passing this model and null
        // as the last argument.
        return getDocumentFactory().insertText(getDocument(), text, p, this, null);
    }
}
