package com.norsarel.util.xml;

import com.norsarel.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Subclasses supply the top-level tag; unless setWriter installs another writer, output collects
 * in baos, which toString returns.
 */
public abstract class XMLWriter {

	private int indent = 0;
	private StringBuilder indentString = new StringBuilder(100);
	
	private XMLStreamWriter writer = null;
	private StringBuilder buffer = new StringBuilder(100);
    ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
	
    private boolean bIgnoreWhitespace = false;
	private HashMap<String, Object> properties = new HashMap<String, Object>(17);
    
    /**
     * This property is used to determine if extraneous whitespace should be ignored in the 
     * XML output.  Set this property to true to suppress the line breaks and indentation
     * written between XML elements.
     * The default is false.
     */
    public static final String COM_NCR_UTIL_XML_IGNORE_WHITESPACE = "com.norsarel.util.xml.IgnoreWhitespace";

    /**
     * A value under the whitespace key that is not a Boolean, null included, is stored but leaves
     * bIgnoreWhitespace unchanged.
     */
    public void setProperty(String key, Object obj) {
    	properties.put(key, obj);
    	
    	if (key.equals(COM_NCR_UTIL_XML_IGNORE_WHITESPACE)) {
    		try {
    			bIgnoreWhitespace = (Boolean)obj;
    		} catch (Throwable t) {
    			// Ignore this, since the value isn't correct.  Leave default intact
    		}
    	}
    }

    public Object getProperty(String key) {
    	return properties.get(key);
    }
    
    protected Set<Map.Entry<String, Object>> getProperties()
    {
    	return properties.entrySet();
    }
    
	protected abstract String getTopLevelTag();
	
	/**
	 * The writer is made on first use and made again after endDocument clears it; if creation
	 * fails this returns null.
	 */
	protected XMLStreamWriter writer() {
		if (writer == null) {
			try {
				XMLOutputFactory factory = XMLOutputFactory.newInstance();
				// The stream writer may buffer, so baos holds its output only after a flush.
				writer = factory.createXMLStreamWriter(baos);
			} catch (XMLStreamException xse) {
				Log.logException(xse);
			}
		}
		return writer;
	}
	
	public void setWriter(XMLStreamWriter writer) {
		this.writer = writer;
	}

	/**
	 * Start producing/writing the xml file/stream. The XMLWriter subclasses should
	 * make sure one of the startDocument() variations is called first.
	 */
	public void startDocument() {
        startDocument(true);
	}

    /**
     * Start producing/writing the xml file/stream. If the bWriteXMLDeclaration parameter
     * is set, the file/stream starts with the &lt;?xml ... ?&gt; declaration.  The top level
     * tag, as defined by subclasses, is written if the current top level setting requires it
     * (true by default).
     *
     *  @param bWriteXMLDeclaration if set, &lt;?xml...?&gt; is output. If false, it is not output.
     */
    public void startDocument(boolean bWriteXMLDeclaration)
    {
        startDocument(bWriteXMLDeclaration, bNeedTopLevel);
    }

    /**
     * Kept so that endDocument unindents only when startDocument opened the top tag;
     * startDocument(boolean) reuses the last value.
     */
    private boolean bNeedTopLevel = true;
	
	/**
     * Start producing/writing the xml file/stream.
     *
     *  @param bWriteXMLDeclaration if set, &lt;?xml...?&gt; is output. If false, it is not output.
     * @param bNeedTopLevel          if set, the top level tag is output.  If false, it is not output.
     */
	public void startDocument(boolean bWriteXMLDeclaration, boolean bNeedTopLevel) {
		// After an earlier document was ended, this one starts on a fresh writer and buffer.
		if (writer == null)
			baos.reset();
		try {
            if (bWriteXMLDeclaration) {
                writer().writeStartDocument();
                skipLine();
            }
            this.bNeedTopLevel = bNeedTopLevel;
            if (bNeedTopLevel) {
            		writer().writeStartElement(getTopLevelTag());
            		incrementIndentLevel();
            }
			// Flushed so the declaration and top tag are already in baos before writeComment
			// writes to it directly.
			writer().flush();
		} catch (XMLStreamException xse) {
			Log.logException(xse);
		}
	}
	
	/**
	 * End the document by closing the top level tag, and closing the writer.
	 */
	public void endDocument() {
		try {
            // This only lowers the indent; writeEndDocument itself closes the top tag and any
            // other open elements.
            if (bNeedTopLevel) {
            		skipLine();
            		decrementIndentLevel();
            }
                writer().writeEndDocument();
		} catch (Throwable t) {
			// Any failure becomes an unchecked IllegalArgumentException, after the finally block
			// has closed the writer.
			throw new IllegalArgumentException("Problem writing file", t);
		} finally {
			if (writer() != null) {
				try {
					writer().flush();
					writer().close();
				} catch (Throwable t) { Log.logException(t); }
				// Cleared so the next startDocument resets baos and gets a new writer; until then
				// toString still gives this document.
				writer = null;
			}
		}
	}
	
	public void writeCharacters(String chars) {
		try {
			writer().writeCharacters(chars);
		} catch (XMLStreamException xse) {
			Log.logException(xse);
		}
	}
	
	public void writeStartElement(String elementName) {
		// The line break and indent come before the tag, at the parent's depth; the level goes up
		// after the tag.
		writeIndent(true);
		
		try {
			writer().writeStartElement(elementName);
			incrementIndentLevel();
		} catch (XMLStreamException xse) {
			Log.logException(xse);
		}
	}
	public void writeEmptyElement(String elementName) {
        writeIndent(true);

        try {
            writer().writeEmptyElement(elementName);
        } catch (XMLStreamException xse) {
            Log.logException(xse);
        }
    }

	public void writeEndElement() {
        writeEndElement(true);
	}

    /**
     * Writes an end element, optionally setting the indent level and writing the indent characters.
     *
     * @param bNeedsIndent - set to true if the indent and indent characters need to be written.
     */
    public void writeEndElement(boolean bNeedsIndent) {
		// The level goes down first so the end tag lines up with its start tag.
		decrementIndentLevel();
        writeIndent(bNeedsIndent);
		try {
			writer().writeEndElement();
		} catch (XMLStreamException xse) {
			Log.logException(xse);
		}
	}
	
	protected void writeIndent(boolean bNeedsIndent) {
        if(bIgnoreWhitespace)
            return;

        if (bNeedsIndent) {
            buffer.setLength(0);
            // A line break plus four spaces per open level, e.g. two levels give a break and 8
            // spaces.
            buffer.append("\r\n").append(indentString);
        }

		try {
			if (bNeedsIndent) {
				writer().writeCharacters(buffer.toString());
			}
		} catch (XMLStreamException xse) {
			Log.logException(xse);
        } catch (Throwable t) {
            Log.logException(t);
        }
	}
	
	public void writeAttribute(String attrName, String value) {
		try {
			if (value != null)
				writer().writeAttribute(attrName, value);
			else
				writer().writeAttribute(attrName, "");
		} catch (XMLStreamException xse) {
			Log.logException(xse);
		}
	}

    public void writeAttribute(String attrName, long value) {
		try {
			writer().writeAttribute(attrName, Long.toString(value));
		} catch (XMLStreamException xse) {
			Log.logException(xse);
		}
	}

    public void writeAttribute(String attrName, boolean value) {
		try {
			writer().writeAttribute(attrName, Boolean.toString(value));
		} catch (XMLStreamException xse) {
			Log.logException(xse);
		}
	}

    public void skipLine()
    {
        if(bIgnoreWhitespace)
            return;
        try {
            writer().writeCharacters("\r\n");
        } catch (XMLStreamException xse) {
            Log.logException(xse);
        }
    }

    /**
     * This method writes an XML comment, with the delimiters: &lt;!-- comment --&gt;, each on its
     * own indented line.  If the comment is null or empty, nothing is output.
     *
     * @param comment the comment text
     */
    public void writeComment(String comment)
    {
        if( (null != comment) && (!comment.isEmpty()) )
        {
            try
            {
                // Delimiters and text go straight into baos, past the stream writer, so each flush
                // before them keeps the output in order.
                writeIndent(true);
                writer().flush();
                baos.write("<!--".getBytes());
                writeIndent(true);
                writer().flush();
                baos.write(comment.getBytes());
                writeIndent(true);
                writer().flush();
                baos.write("-->".getBytes());
            }
            catch (IOException ex)
            {
                Log.logException(ex);
            }
            catch (XMLStreamException xse)
            {
                Log.logException(xse);
            }
        }
    }

    /**
     * This method writes an XML comment, preceded and followed by the delimiters: &lt;!-- and --&gt;, as new
     * lines.  If the comment array is null or empty or its first line is null, nothing is output.  If the
     * first comment line already has the starting delimiter, the delimiters are not added.
     *
     * @param comments - this parameter is allowed to have multiple comment lines, each of which may be
     * an XML comment (with delimiters).
     */
    public void writeComment(String[] comments)
    {
        if( (null == comments) || (0 == comments.length) || (null == comments[0]) )
            return;

        if(baos.size() != 0)  // don't skip a line at the beginning of the file, whether it is given or not
            skipLine();

        try
        {
            // When the first line starts with "<!--", the caller's lines are taken to carry their
            // own delimiters and none are added.
            boolean bNeedsDelimiters = !comments[0].startsWith("<!--");
            if(bNeedsDelimiters)
            {
                writeIndent(true);
                writer().flush();
                baos.write("<!--".getBytes());
            }
            for(String comment : comments)
            {
                // Each entry is trimmed and split into lines, and each line goes on its own
                // indented line.
                BufferedReader reader = new BufferedReader(new StringReader(comment.trim()));
                String line = reader.readLine();
                while (line != null)
                {
                    writeIndent(true);
                    writer().flush();
                    baos.write(line.getBytes());
                    line = reader.readLine();
                }
            }
            if(bNeedsDelimiters)
            {
                writeIndent(true);
                writer().flush();
                baos.write("-->".getBytes());
            }
        }
        catch (IOException ex)
        {
            Log.logException(ex);
        }
        catch (XMLStreamException xse)
        {
            Log.logException(xse);
        }
    }

    protected void incrementIndentLevel() {
		++indent;
		indentString.append("    ");
	}
	
	protected void decrementIndentLevel() {
		--indent;
		int len = indentString.length();
        // Removes one four-space step; when fewer than four characters are left, the string is
        // cleared.
        indentString.delete(((len-4)<0)? 0 : len-4, len);
	}

    @Override
    public String toString()
    {
        return baos.toString();
    }
}
