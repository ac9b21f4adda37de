/*
 * Subscriber base class that routes each delivered event to a handler chosen by key. Subclasses
 * supply the keys for an event and the map from key to handler. processMessage tries the keys in
 * order and delegates to the first handler found.
 */
package com.norsarel.messaging;

import com.norsarel.service.Service;
import com.norsarel.util.Log;

import java.util.Map;

public abstract class TopicListener
	extends Service
	implements Subscriber
{
	public static interface MessageHandler
	{
		public Object handleMessage(SubscriberEvent evt);
	}
	
	private MessagingSystem msgsys = null;
	protected Map<String, MessageHandler> handlers = null;
	
	protected abstract Map<String, MessageHandler> handlers();
	
	protected MessagingSystem msgsys()
	{
		// The assert fires only when assertions are enabled; without them, an unset system is
		// returned as null.
		assert msgsys != null;
		return msgsys;
	}
	
	public void setMessagingSystem(MessagingSystem msgsys)
	{
		this.msgsys = msgsys;
	}
	
	public void initialize()
	{
	}
	
	public abstract String[] getKeys(SubscriberEvent evt);
	
	public Object processMessage(SubscriberEvent evt)
	{
		String[] keys = getKeys(evt);
		Log.println(getClass().getName() + ".processMessage() was called.  evt=" + evt);
		MessageHandler mh = null;
		// Earlier keys take precedence; if no key maps to a handler, UnknownMessageException
		// carries the event's text.
		for(String key : keys)
		{
			mh = handlers().get(key);
			if(mh != null)	break;
		}
		if(mh == null)
			throw new UnknownMessageException(evt.toString());
		return mh.handleMessage(evt);
	}
	
}
