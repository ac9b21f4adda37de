package com.norsarel.ui;

import com.norsarel.util.Log;
import com.norsarel.util.Loggable;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;

/**
 * Styled text pane that reports caret line and column as property changes and prints its visible
 * content as one page.
 */
public class TextEditor extends JTextPane implements Printable, UIProperties
{
	private int currentLine = 0;
	private int currentColumn = 0;
	
	/**
	 * Loggable providing logging and error-reporting to this class
	 */
	protected Loggable loggable = Log.getLoggable("TextEditor");
	
	public TextEditor()
	{
		initDesignComponents();
	}
	
	public TextEditor(StyledDocument doc)
	{
		super(doc);
		initDesignComponents();
	}
	
	protected CaretListener caretListener = new CaretListener()
	{
		public void caretUpdate(CaretEvent e)
		{
			// Line is the index of the root child element holding the caret; column is the offset
			// from that line's start, e.g. dot 15 in a line starting at 10 gives column 5, both
			// 0-based.
			Element root = getDocument().getDefaultRootElement();
			int dot = e.getDot();
			int tempLine = root.getElementIndex(dot);
			int tempColumn = dot - root.getElement(tempLine).getStartOffset();
			Log.println(getClass().getName() + ".caretUpdate().  e.getClass().getName():  " + e.getClass().getName() + ".  e:  " + e);
			Log.println(getClass().getName() + ".caretUpdate().  tempLine:  " + tempLine + ".  currentLine:  " + getCurrentLine());
			Log.println(getClass().getName() + ".caretUpdate().  tempColumn:  " + tempColumn + ".  currentColumn:  " + getCurrentColumn());
			// The getters still return the old values here, so listeners see old and new values
			// and firePropertyChange gets a real difference.
			if (tempLine != getCurrentLine())
			{
				firePropertyChange(CURRENT_LINE_PROPERTY, getCurrentLine(), tempLine);
			}
			// Do this after we fire the property change...
			currentLine = tempLine;
			
			if (tempColumn != getCurrentColumn())
			{
				firePropertyChange(CURRENT_COLUMN_PROPERTY, getCurrentColumn(), tempColumn);
			}
			// Do this after we fire the property change...
			currentColumn = tempColumn;
		}
	};
	
	private void initDesignComponents()
	{
		addCaretListener(caretListener);
		
		addMouseListener(new MouseAdapter()
		{
		   public void mouseClicked(MouseEvent e)
		   {
				if (loggable.isDebug())
				{
					Log.println(this.getClass().getName() + ".mouseClicked(MouseEvent) was called.  e=" + e);
				}

				try
				{
					// If we realize that this is a component-specific event, fire popup menu here...
					if (SwingUtilities.isRightMouseButton(e))
					{
						Log.println(this.getClass().getName() + ".mouseClicked().  Right mouse button:  ");
						
						firePopupEvent(e);
					}
				}
				catch(Throwable t)
				{
					Log.logException(t);
				}
		    }
		});
	}

	/**
	 * firePopup event
	 */
	protected void firePopupEvent(MouseEvent evt)
	{
	}
	
	public int getCurrentLine()
	{
		return currentLine;
	}
	
	public int getCurrentColumn()
	{
		return currentColumn;
	}
	
	/**
	 * Fills the viewport's width while the text is narrower than it (so an empty editor can still
	 * be clicked); longer lines widen the pane and scroll instead of being fitted to the viewport.
	 */
	public boolean getScrollableTracksViewportWidth()
	{
		return getParent() == null || getUI().getPreferredSize(this).width <= getParent().getWidth();
	}

	/* (non-Javadoc)
	 * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int)
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException
	{
		if (loggable.isDebug())
		{
			Log.println(this.getClass().getName() + ".print() was called.  pageIndex=" + pageIndex);
		}

		// Only page 0 exists; content beyond one page is not split.
		if (pageIndex >= 1)
			return Printable.NO_SUCH_PAGE;

		Graphics2D g2 = (Graphics2D) g;
		// Moves the origin to the printable area so painting starts inside the page margins.
		g2.translate(pf.getImageableX(), pf.getImageableY());

		paint(g);
		return Printable.PAGE_EXISTS;
	}
}
