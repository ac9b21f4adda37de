/*
 * Keeps gestures in the order added and exports them as one XML document. Each gesture becomes a
 * ui-gesture element holding UIGesture's child elements, inside the writer's ui-gestures top-level
 * tag, and the text is printed to the given stream.
 */
package com.norsarel.ui;

import com.norsarel.util.xml.XMLWriter;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class UILog
{
	List<UIGesture> log = new ArrayList<UIGesture>();
	
	private XMLWriter writer = new XMLWriter()
	{
		protected String getTopLevelTag()
		{
			return "ui-gestures";
		}
	};

	public UILog()
	{}
	
	public void add(UIGesture gesture)
	{
		log.add(gesture);
	}
	
	public void export(OutputStream os)
	{
		writer.startDocument();
		
		for (UIGesture gesture: log)
			format(gesture);
		
		writer.endDocument();

		PrintStream ps = new PrintStream(os);
		ps.println(writer.toString());
	}
	
	public void format(UIGesture gesture)
	{
		writer.writeStartElement("ui-gesture");
		UIGesture.toXml(writer, gesture);
		writer.writeEndElement();
	}
}
