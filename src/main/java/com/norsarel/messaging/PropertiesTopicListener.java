/*
 * Topic listener whose handlers and subscriptions come from a properties resource. Each key is
 * split into a message type and a topic name, and its value names a handler class built through
 * the environment's factory, which is stored under the topic name. Keys of type subscribe also
 * subscribe this listener to that topic. Loading runs when the file name is set, or lazily on the
 * first call to handlers(), and needs the messaging system set beforehand.
 */
package com.norsarel.messaging;

import com.norsarel.util.DefaultObjectFactory;
import com.norsarel.util.Environment;
import com.norsarel.util.IFactory;
import com.norsarel.util.KeyValueCollection;
import com.norsarel.util.Log;
import com.norsarel.util.ObjectCreationException;
import com.norsarel.util.ResourceProperties;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public abstract class PropertiesTopicListener extends TopicListener
{
	protected Map<String, MessageHandler> handlers()
	{
		if(handlers == null)
			loadProperties();
		assert handlers != null;
		return handlers;
	}
	
	protected void loadProperties()
	{
		// The map is replaced before reading, so a failed load leaves it empty or partly filled;
		// errors are only logged.
		handlers = new HashMap<String, MessageHandler>();
		try
		{
			Properties properties = getPropertiesFile();
			for(Object oprop : properties.keySet())
			{
				String property = oprop.toString();
				// Keys have the form prefix.type.topic: for x.subscribe.a.b the type is subscribe
				// and the topic is a.b.
				int index = property.indexOf('.');
				int index2 = property.indexOf('.', index + 1);
				String msgtype = property.substring(index+1, index2);
				String topicName = property.substring(index2+1);
				String handlerName = properties.get(property).toString();
				Log.println(topicName);
				Log.println(handlerName);
				MessageHandler handler = getHandler(handlerName);
				// A later key with the same topic name replaces the earlier handler, whatever the
				// message type of either key.
				handlers.put(topicName, handler);
				Topic topic = new Topic(topicName);
				// Only "subscribe" keys are subscribed, once per key; subscriptions are not
				// deduplicated, so reloading adds each subscription again.
				if(msgtype.equalsIgnoreCase("subscribe"))
					msgsys().subscribe(topic, this);
			}
		}
		catch(IOException ioe)
		{
			Log.logException(ioe);
		}
		catch(Throwable t)
		{
			Log.logException(t);
		}
	}
	
	private IFactory factory = null;
	/**
	 * The factory is fetched from Environment once and then cached; a creation failure is logged
	 * and the method returns null.
	 */
	protected MessageHandler getHandler(String className)
	{
		MessageHandler handler = null;
		try
		{
			if(factory == null)
				factory = Environment.instance().getFactory();
			handler = (MessageHandler) factory.getInstance(className);
		}
		catch(ObjectCreationException oce)		{	Log.logException(oce);	}
		assert handler != null;
		return handler;
	}
	
	private String propfn = null;
	/**
	 * Setting the name reloads at once, so setMessagingSystem must be called first.
	 */
	public void setPropertiesFileName(String propfn)
	{
		this.propfn = propfn;
		loadProperties();
	}
	
	public String getPropertiesFileName()
	{
		return this.propfn;
	}
	
	protected Properties getPropertiesFile()
		throws IOException
	{
		ResourceProperties properties = new ResourceProperties();
		properties.load(getPropertiesFileName());
		return properties;
	}
	
	//sample test main
 	static public void main(String[] args)
	{
		Log.println("DefaultObjectFactory.main() was called...");
		class TestObjectFactory extends DefaultObjectFactory
		{
			public TestObjectFactory(String fn)
			{
				super(fn);
			}
		}
		
		DefaultObjectFactory factory = new TestObjectFactory("FastLaneObjectList.xml");
		
		Environment.instance().setFactory(factory);
		
		// The sample listener parses the message as key-value text and uses its message-name entry
		// as the only lookup key.
		PropertiesTopicListener listener = new PropertiesTopicListener(){
			public String[] getKeys(SubscriberEvent evt)
			{
				String text = (String) evt.getMessage();
				Log.println(getClass().getName() + ".getKey() was called.  text=" + text);
				KeyValueCollection kvpairs = new KeyValueCollection();
				kvpairs.load(text);
                String[] keys = new String[1];
                keys[0] = kvpairs.get("message-name");
				return keys;
			}
		};
		// The messaging system is set before the file name because loading subscribes through it.
		listener.setMessagingSystem(new MessagingSystem());
		listener.setPropertiesFileName("SampleTopicListener.properties");
		listener.handlers();
	}
}
