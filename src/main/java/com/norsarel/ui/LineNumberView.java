/*
 * Paints one number per document line beside a text component, right-aligned at the height of the
 * line's first row. The constructor and propertyChange pass each document to follow, which moves
 * the DocumentListener registration to it. Every edit then calls changed, so the preferred size
 * and the painting are redone. The width grows with the number of digits in the line count, and
 * the height matches the text's preferred height.
 */
package com.norsarel.ui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * The line numbers of a text component, for the row header of its scroll pane. It follows
 * whatever document the component holds, so a document set later is numbered too.
 */
public class LineNumberView extends JComponent implements DocumentListener, PropertyChangeListener
{
	private static final int MARGIN = 5;

	private final JTextComponent text;

	private Document document;

	public LineNumberView(JTextComponent text)
	{
		this.text = text;
		setFont(text.getFont());
		text.addPropertyChangeListener("document", this);
		follow(text.getDocument());
	}

	private void follow(Document newDocument)
	{
		if (document != null)
			document.removeDocumentListener(this);
		document = newDocument;
		if (document != null)
			document.addDocumentListener(this);
		changed();
	}

	private int lineCount()
	{
		// The root element has one child per line, so an empty document still counts as 1; with no
		// document, 1 is assumed as well.
		return document == null ? 1 : document.getDefaultRootElement().getElementCount();
	}

	private void changed()
	{
		revalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredSize()
	{
		FontMetrics metrics = getFontMetrics(getFont());
		// The view is sized for the widest number, which is the count itself: 120 lines give the
		// width of "120" plus 10 pixels of margin.
		int width = metrics.stringWidth(String.valueOf(lineCount())) + 2 * MARGIN;
		return new Dimension(width, text.getPreferredSize().height);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Rectangle clip = g.getClipBounds();
		FontMetrics metrics = g.getFontMetrics(getFont());
		Element root = document.getDefaultRootElement();
		for (int line = 0; line < root.getElementCount(); line++)
		{
			try
			{
				Rectangle r = text.modelToView(root.getElement(line).getStartOffset());
				// Lines are visited top to bottom, so the first one starting below the clip ends
				// the loop, and lines ending above the clip are skipped.
				if (r == null || r.y > clip.y + clip.height)
					break;
				if (r.y + r.height < clip.y)
					continue;
				String number = String.valueOf(line + 1);
				g.drawString(number, getWidth() - MARGIN - metrics.stringWidth(number), r.y + metrics.getAscent());
			}
			catch (BadLocationException e)
			{
				break;
			}
		}
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		follow((Document) evt.getNewValue());
	}

	public void insertUpdate(DocumentEvent e)
	{
		changed();
	}

	public void removeUpdate(DocumentEvent e)
	{
		changed();
	}

	public void changedUpdate(DocumentEvent e)
	{
		changed();
	}
}
