/*
 * Event handed to subscribers, carrying the MessagingSystem that sent it, the published topic, the
 * message object and a sequence id.
 */
package com.norsarel.messaging;

import java.util.EventObject;

public class SubscriberEvent extends EventObject
{
	public static final String versionID =
		"$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
	public static final int TopicAdded =	1;
	public static final int TopicRemoved =	2;
	/**
	 * Shared counter: each new event takes its current value and then raises it by one, so ids
	 * start at 0 and rise per event created.
	 */
	private static long count = 0;
	private Topic topic;
	private Object msg;
	private long id = 0;
	public SubscriberEvent(MessagingSystem source, Topic topic, Object msg)
	{
		super(source);
		this.topic = topic;
		this.msg = msg;
		id = count++;
	}
	
	long getId()	{	return id;	}
	
	public Topic getTopic()
	{
		return topic;
	}

	public Object getMessage()
	{
		return msg;
	}


	public MessagingSystem getMessagingSystem()
	{
		return (MessagingSystem) getSource(); 
	}
}
