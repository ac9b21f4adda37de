/*
 * Records one user gesture: when it was created, which class and method handled it, and any
 * ActionEvent or MouseEvent involved. newInstance fills these through the setters. toXml writes
 * the record either as a standalone document or as child elements inside a writer that a caller
 * already has open, as UILog does.
 */
package com.norsarel.ui;

import com.norsarel.util.xml.XMLWriter;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Date;

public class UIGesture
{
	public enum Type {
		ButtonPress,
		MenuSelection
	}
	
	/**
	 * The timestamp is taken at construction, not from either event.
	 */
	public UIGesture()
	{
		date = new Date();
	}
	
	/**
	 * Leaves type unset; only setType assigns it, and toXml does not write it.
	 */
	public static UIGesture newInstance(Class clazz, String methodName, ActionEvent aevt, MouseEvent mevt)
	{
		UIGesture gesture = new UIGesture();
		
		gesture.setActionEvent(aevt);
		gesture.setMouseEvent(mevt);
		gesture.setGestureClass(clazz);
		gesture.setMethodName(methodName);
		return gesture;
	}
	
	public MouseEvent getMouseEvent()
	{
		return mevt;
	}
	
	public void setMouseEvent(MouseEvent mevt)
	{
		this.mevt = mevt;
	}
	
	public ActionEvent getActionEvent()
	{
		return aevt;
	}
	
	public void setActionEvent(ActionEvent aevt)
	{
		this.aevt = aevt;
	}
	
	public Type getType()
	{
		return type;
	}
	
	public void setType(Type type)
	{
		this.type = type;
	}
	
	/**
	 * @return Class - possibly null...
	 */
	public Class getGestureClass()
	{
		return gestureClass;
	}

	/**
	 * Set the value of gestureClass.
	 * @param gestureClass The value to assign gestureClass.
	 */
	public void setGestureClass(Class gestureClass)
	{
		this.gestureClass = gestureClass;
	}

	public String getMethodName()
	{
		return methodName;
	}
	
	public void setMethodName(String methodName)
	{
		this.methodName = methodName;
	}
	
	public String toString()
	{
		StringBuilder buffer = new StringBuilder();
		return buffer.toString();
	}

	/**
	 * One writer shared by every call to the public toXml, each of which starts a new document on
	 * it under the "ui-gesture" top-level tag.
	 */
	private static final XMLWriter writer = new XMLWriter()
	{
		protected String getTopLevelTag()
		{
			return "ui-gesture";
		}
	};
	
	public static String toXml(UIGesture gesture)
	{
		writer.startDocument(false);

		toXml(writer, gesture);
		
		writer.endDocument();
		
		return writer.toString();
	}

	/**
	 * Writes the timestamp, class and method elements into whatever element is open, with no
	 * document start or end, so callers can wrap them. An event element appears only when that
	 * event is set.
	 */
	static void toXml(XMLWriter writer, UIGesture gesture)
	{ 
		writer.writeStartElement("timestamp");
		writer.writeCharacters(gesture.date.toString());
		writer.writeEndElement();
		
		writer.writeStartElement("class");
		// Left empty when no gesture class was set.
		if (gesture.gestureClass != null)
		{
			writer.writeCharacters(gesture.gestureClass.toString());
		}
		writer.writeEndElement();
		
		writer.writeStartElement("method");
		writer.writeCharacters(gesture.methodName);
		writer.writeEndElement();
		
		if (gesture.aevt != null)
		{
			writer.writeStartElement("action-event");
			writer.writeCharacters(gesture.aevt.toString());
			writer.writeEndElement();
		}
		
		if (gesture.mevt != null)
		{
			writer.writeStartElement("mouseima-event");
			writer.writeCharacters(gesture.mevt.toString());
			writer.writeEndElement();
		}
	}


	private Class gestureClass = null;
	private String methodName = null;
	private MouseEvent mevt = null;
	private ActionEvent aevt = null;
	private Type type = null;
	private Date date = null;
}
