/*
 * Shows a log in a text editor. setLog opens a URL, and parse reads it line by line, trimming each
 * line before append inserts it at a running offset with a newline after it. A right click opens a
 * popup menu built from the "LogViewer" definition, with the viewer passed as a pair, and the
 * click is kept in evt. gotoSource takes the line under that stored click and offers its text to
 * the filters in the order they were added. The first event produced goes to every registered
 * LogListener.
 */
package com.norsarel.ui.log;

import com.norsarel.log.CPPLogFilter;
import com.norsarel.log.LogEvent;
import com.norsarel.log.LogFilter;
import com.norsarel.log.LogListener;
import com.norsarel.log.XMLLogFilter;
import com.norsarel.ui.PopupMenuFactory;
import com.norsarel.ui.TextEditor;
import com.norsarel.ui.tree.Pair;
import com.norsarel.util.Log;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.event.EventListenerList;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyledDocument;

public class LogViewer
    extends TextEditor
{
    /**
     * The key under which the viewer is handed to popup actions, which read it back with getValue.
     */
    public static final String LOGVIEWER_PROPERTY_THIS = "com.norsarel.ui.log.LogViewer";

    /**
     * generateEvent tries these in insertion order, and the first non-null event wins.
     */
    List<LogFilter> filters = new ArrayList<LogFilter>();

    /**
     * Fills the document with two sample lines and registers CPPLogFilter and XMLLogFilter; the
     * StyledDocument constructor adds no filters.
     */
    public LogViewer()
    {
        append("this is text");
        newline();
        append("this is more text");
        addFilter(new CPPLogFilter());
        addFilter(new XMLLogFilter());
    }

    public LogViewer(StyledDocument doc)
    {
        super(doc);
    }

    public void addFilter(LogFilter filter)
    {
        filters.add(filter);
    }

    // Begin LogViewer Specific
    //
    JPopupMenu menu = null;
    /**
     * The popup is built once and afterwards only updated with the current pair, so its actions
     * always see this viewer.
     */
    JPopupMenu menu()
    {
        Pair[] pairs = new Pair[] { new Pair(LOGVIEWER_PROPERTY_THIS, this) };

        if (menu == null) {
            menu = PopupMenuFactory.createPopupMenu(pairs, "LogViewer");
        }
        else {
            PopupMenuFactory.updatePopupMenu(pairs, menu);
        }

        return menu;
    }

    protected void firePopupEvent(MouseEvent evt)
    {
        if (loggable.isDebug()) { Log.println(getClass().getName() + ".showPopup() #2 was called.  evt=" + evt); }
        // Kept so that gotoSource can later find the line that was clicked.
        this.evt = evt;

        int x = evt.getX();
        int y = evt.getY();
        
        // The second menu() call updates the menu that already exists rather than building
        // another.
        menu().pack();

        menu().show((Component)evt.getSource(), x, y);
    }
    // End LogViewer Specific
    //

    MouseEvent evt = null;

    // The first filter that recognises the line produces the event.
    private LogEvent generateEvent(String logline)
    {
        LogEvent logevt= null;

        for (LogFilter filter : filters) {
            logevt = filter.generateEvent(logline);
            if (logevt != null) {
                break;
            }
        }

        return logevt;
    }

    // Begin new Log Specific
    //


    private int offset=0;
    /**
     * Inserts at offset rather than at the document length, so offset must equal the end of the
     * text written through these methods.
     */
    public void append(String s, Style theStyle)
    {
        try {
            getDocument().insertString(offset, s, theStyle);
            // offset advances by the inserted length, so the next append continues directly after
            // this text.
            offset += s.length();
        }
        catch (BadLocationException e) {
            Log.logException(e);
        }
    }

    public void newline()
    {
        append("\n");
    }

    private void append(String s)
    {
        // Can't append null.
        if (s == null) {
            return;
        }

        try {
            getDocument().insertString(offset, s, null);
            offset += s.length();
        }
        catch (BadLocationException e) {
            Log.logException(e);
        }
    }

    private URL url = null;
    public void setLog(URL url)
    {
        // A fresh document empties the view and makes an offset of 0 valid again.
        setDocument(new DefaultStyledDocument());

        this.url = url;

        offset = 0;

        InputStream is=null;
        try {
            is = url.openStream();
            // Keep caret events quiet while the document is being filled.
            removeCaretListener(caretListener);
            parse(is);
            addCaretListener(caretListener);
        }
        catch (IOException ex) {
            Log.logException(ex);
        }
        finally {
            // is stays null when openStream throws, so there is nothing to close.
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException ex2) {
                    Log.logException(ex2);
                }
            }
        }
    }

    /**
     * Any exception stops reading, but lines already appended stay; the line held when it failed
     * is logged.
     */
    public void parse(InputStream is)
    {
        String line = "";
        try {
            LineNumberReader lnr = new LineNumberReader(new InputStreamReader(is));
            line = getLine(lnr);
            while (line != null) {
                append(line);
                newline();
                line = getLine(lnr);
            }
        }
        catch (Exception e) {
            Log.println("Error processing line:  " + line);
            Log.logException(e);
        }
    }

    private String getLine(LineNumberReader lnr) throws IOException
    {
        // readLine drops the line terminator, and trim also removes leading blanks, so indentation
        // is lost.
        String line = lnr.readLine();

        if (line != null) {
            line = line.trim();
        }

        return line;
    }

    void gotoSource()
    {
        // Uses the point of the last popup click, not the caret position.
        int index = viewToModel(evt.getPoint());

        Element root = getDocument().getDefaultRootElement();
        // Luckily in this case, it so happens that the line number is the index also...
        int tempLine = root.getElementIndex(index);
        Element element = root.getElement(tempLine);
        int start = element.getStartOffset();
        // The end offset includes the line's newline. For example, a line spanning 10 to 20 yields
        // 10 characters ending in a newline.
        int end = element.getEndOffset();
        Document doc = element.getDocument();
        try {
            String text = doc.getText(start, end - start);
            LogEvent logevt = generateEvent(text);

            // fireLogEvent ignores null, so a line that no filter recognises notifies nobody.
            fireLogEvent(logevt);
        }
        catch (BadLocationException ex) {
            Log.logException(ex);
        }

    }
    // End new Log Specific
    //

    // Begin Logging
    //
    private EventListenerList m_listeners = new EventListenerList();

    public void addLogListener(LogListener l)
    {
        m_listeners.add(LogListener.class, l);
    }

    public void removeLogListener(LogListener l)
    {
        m_listeners.remove(LogListener.class, l);
    }

    protected void fireLogEvent(LogEvent logevt)
    {
        if (logevt == null) {
            return;
        }
        
        Log.println("Generated LogEvent=" + logevt);

        Object[] listeners = m_listeners.getListenerList();
        // EventListenerList stores class/listener pairs, so the loop steps back by two from the
        // last pair, and the most recently added listener is told first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == LogListener.class) {
                ((LogListener)listeners[i+1]).processLogEvent(logevt);
            }
        }
    }
    // End Logging
    //
}
