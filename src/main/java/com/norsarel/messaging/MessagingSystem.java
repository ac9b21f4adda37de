/*
 * Routes messages by topic between publishers and subscribers, with four maps guarded by the
 * object's lock: known topics with their first registrant's credentials, publishers per topic,
 * live subscriptions per topic, and subscriptions waiting for their topic to appear. Registering a
 * publisher also registers it for each dotted prefix of the topic, then turns any queued
 * subscriptions for that topic into live ones. A subscription to an unregistered topic is queued
 * rather than rejected, so subscribers may be set up before publishers. Publishing hands one event
 * to each live subscriber of the topic, and optionally of its prefixes, and returns the first
 * non-null reply.
 */
package com.norsarel.messaging;

import com.norsarel.security.ApplicationSecurityManager;
import com.norsarel.security.Credentials;
import com.norsarel.service.Service;
import com.norsarel.util.Log;
import com.norsarel.util.ObjectCreationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***************************************************************************
* <B>Description:</B>  A representation of a topic based publish/subscribe message routing system.  The
* 	focus is on type safety as well as strongly encapulated and loosly coupled
*	components.
* <P>
* <B>Subsystem:</B>  Message
* <P>
* <B>Design Patterns:</B>
* <UL>
* <LI>Publish/subscribe
* </UL>
*
*<HR>
****************************************************************************/
public class MessagingSystem extends Service
{
	public static final String versionID =
		"$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
	/**
	 * The credentials here belong to the first registration of the topic name, and every later
	 * subscription to that topic must match them.
	 */
	class TopicNode
	{
		public Topic topic;
		public Credentials credentials;
		public TopicNode(Topic topic, Credentials credentials)
		{
			this.topic = topic;
			this.credentials = credentials;
		}
	}

	class PublisherNode
	{
		public Publisher publisher;
		public Credentials credentials;
		public PublisherNode(Publisher publisher, Credentials credentials)
		{
			this.publisher = publisher;
			this.credentials = credentials;
		}
	}

	class SubscriberNode
	{
		public Subscriber subscriber;
		public Credentials credentials;
		/**
		 * Records whether the request also asked for the prefix topics; the value is stored and
		 * replayed for queued requests, but publish never reads it.
		 */
		public boolean bUseSubtopics;
		public SubscriberNode(Subscriber subscriber, Credentials credentials)
		{
			this.subscriber = subscriber;
			this.credentials = credentials;
			bUseSubtopics = false;
		}
		public SubscriberNode(Subscriber subscriber, Credentials credentials, boolean bUseSubtopics)
		{
			this.subscriber = subscriber;
			this.credentials = credentials;
			this.bUseSubtopics = bUseSubtopics;
		}
	}
	
	/**
	 * Keyed by topic name while the other maps are keyed by Topic; the two agree because Topic
	 * equality and hashing use only the name.
	 */
	private HashMap<String, TopicNode> topics = new HashMap<String, TopicNode>(53);
	private HashMap<Topic, List<PublisherNode>> publishers = new HashMap<Topic, List<PublisherNode>>(27);
	private HashMap<Topic, List<SubscriberNode>> subscriptions = new HashMap<Topic, List<SubscriberNode>>();
	/**
	 * Holds requests made before any publisher registered their topic; a topic's entry is removed
	 * once that topic is registered.
	 */
	private HashMap<Topic, List<SubscriberNode>> pendingSubscriptions = new HashMap<Topic, List<SubscriberNode>>();
	
	public MessagingSystem()
	{
		super();
	}
	
	public void initialize()
	{
	}
	
	public void register(Publisher publisher, Topic topic)
	{
		try
		{
			// Uses the credentials ApplicationSecurityManager returns for a null argument; a
			// creation failure is logged and rethrown as an unchecked exception.
			register(publisher, topic, ApplicationSecurityManager.getCredentials(null));
		}
		catch(ObjectCreationException oce)
		{
			Log.logException(oce);
			throw new RuntimeException(oce);
		}
	}
	
	public void register(Publisher publisher, Topic topic, Credentials credentials)
	{
		Log.println(getClass().getName() + ".register().  topic=" + topic +".  publisher=" + publisher);
		// For a.b.c this yields a and a.b; a name with no dot yields nothing, so only the topic
		// itself is registered.
		Topic[] topics = topic.subtopics();
		for(Topic subtopic : topics)
		{
			// Prefixes skip the duplicate check, so a publisher that registers a.b and then a.c is
			// not rejected for already holding a.
			register(publisher, subtopic.getName(), subtopic, credentials, false);
		}
		// Only this call can throw DuplicateRegistrationException, and it does so after the
		// prefixes are already registered.
		register(publisher, topic.getName(), topic, credentials, true);
		Log.println(getClass().getName() + ".register() complete.  topic=" + topic);
	}
	
	/**
	 * Records the topic name only if it is new, so a later registrant never replaces the first
	 * one's credentials. It then appends the publisher to the topic's list and fills queued
	 * subscriptions.
	 */
	synchronized protected void register(Publisher publisher, String topicName, Topic topic, Credentials credentials, boolean bCheckDuplicates)
	{
		Log.println(getClass().getName() + ".register().  topic=" + topic +".  publisher=" + publisher);
		//process topics
		if(!topics.containsKey(topicName))
			topics.put(topicName, new TopicNode(topic, credentials));
		//section:  register publisher
		List<PublisherNode> list = null;
		if(!publishers.containsKey(topic))
		{
			list = new ArrayList<PublisherNode>();
			publishers.put(topic, list);
		}
		else
		{
			list = publishers.get(topic);
		}
		for(PublisherNode node : list)
		{
			if(node.publisher.equals(publisher))
			{
				// When checking is off, a repeat is ignored and the method returns before the
				// pending step, which already ran on the first registration.
				if(bCheckDuplicates)
					throw new DuplicateRegistrationException(publisher, topic);
				return;
			}
		}
		list.add(new PublisherNode(publisher, credentials));
		//now fill pending subsription requests
		if(pendingSubscriptions.containsKey(topic))
		{
			List<SubscriberNode> pendingSubscribers = pendingSubscriptions.get(topic);
			for(SubscriberNode node : pendingSubscribers)
			{
				// By now the topic is in topics, so each queued request is fulfilled, and its
				// credentials checked, instead of queued again. Each prefix topic was queued on its
				// own, so the request is not expanded into its prefixes a second time.
				subscribe(topic.getName(), topic, node.subscriber, node.credentials, node.bUseSubtopics);
			}
			pendingSubscriptions.remove(topic);
		}
		Log.println(getClass().getName() + ".register() complete.  topic=" + topic);
	}
	
	public void subscribe(Topic topic, Subscriber subscriber)
	{
		try
		{
			// Uses the default credentials and no prefix topics.
			subscribe(topic, subscriber, ApplicationSecurityManager.getCredentials(null), false);
		}
		catch(ObjectCreationException oce)
		{
			Log.logException(oce);
			throw new RuntimeException(oce);
		}
	}
	
	public void subscribe(Topic topic, Subscriber subscriber, boolean bSubtopicsRequired)
	{
		try
		{
			subscribe(topic, subscriber, ApplicationSecurityManager.getCredentials(null), bSubtopicsRequired);
		}
		catch(ObjectCreationException oce)
		{
			Log.logException(oce);
			throw new RuntimeException(oce);
		}
	}
	
	public void subscribe(Topic topic, Subscriber subscriber, Credentials credentials)
	{
		subscribe(topic, subscriber, credentials, false);
	}
	
	public void subscribe(Topic topic, Subscriber subscriber, Credentials credentials, boolean bSubtopicsRequired)
	{
		Log.println(getClass().getName() + ".subscribe().  topic=" + topic +".  subscriber=" + subscriber);
		// For a.b.c with the flag set, the subscriber is attached to a, then a.b, then a.b.c, and
		// each one is filled or queued on its own.
		if(bSubtopicsRequired)
		{
			Topic[] topics = topic.subtopics();
			for(Topic subtopic : topics)
			{
				subscribe(subtopic.getName(), subtopic, subscriber, credentials, bSubtopicsRequired);
			}
		}
		subscribe(topic.getName(), topic, subscriber, credentials, bSubtopicsRequired);
	}
	
	synchronized protected void subscribe(String topicName, Topic topic, Subscriber subscriber, Credentials credentials, boolean bSubtopicsRequired)
	{
		Log.println(getClass().getName() + ".subscribe().  topic=" + topic +".  subscriber=" + subscriber);
		//if the topic is registered, then fulfill, otherwise queue
		if(topics.containsKey(topicName))
		{
			// The stored TopicNode, not the caller's Topic, is passed on, so the check is made
			// against the registrant's credentials.
			subscribe(topics.get(topicName), subscriber, credentials, bSubtopicsRequired);
		}
		else
		{
			List<SubscriberNode> list = null;
			if(!pendingSubscriptions.containsKey(topic))
			{
				list = new ArrayList<SubscriberNode>();
				pendingSubscriptions.put(topic, list);
			}
			else
			{
				list = pendingSubscriptions.get(topic);
			}
			// Queued with the caller's credentials, which are checked only when a publisher
			// registers the topic; a mismatch then surfaces as an exception from that register
			// call.
			list.add(new SubscriberNode(subscriber, credentials, bSubtopicsRequired));
		}
	}
	
	/**
	 * Throws CredentialsMismatchException unless the topic's stored credentials match the given
	 * ones; otherwise it appends the subscriber to the topic's live list.
	 */
	synchronized protected void subscribe(TopicNode node, Subscriber subscriber, Credentials credentials, boolean bSubtopicsRequired)
	{
		if(!node.credentials.match(credentials))
			throw new CredentialsMismatchException(node.topic, subscriber);
		List<SubscriberNode> list = null;
		if(!subscriptions.containsKey(node.topic))
		{
			list = new ArrayList<SubscriberNode>();
			subscriptions.put(node.topic, list);
		}
		else
		{
			list = subscriptions.get(node.topic);
		}
		list.add(new SubscriberNode(subscriber, credentials, bSubtopicsRequired));
		//duplicate subscriptions are not checked
	}
	
	public Object publish(Topic topic, Publisher publisher, Object msg)
	{
		return publish(topic, publisher, msg, false);
	}
	
	synchronized public Object publish(Topic topic, Publisher publisher, Object msg, boolean bPublishSubtopics)
	{
		// One event is built, so the id counter advances once, and the topic and all its prefixes
		// share it; a subscriber of several receives the same object.
		SubscriberEvent evt = new SubscriberEvent(this, topic, msg);
		Topic[] topics = topic.subtopics();
		Object returnValue = null;
		synchronized(this)
		{
			Object temp = publish(topic, publisher, evt);
			if(returnValue == null)
				returnValue = temp;
			// Prefixes are delivered after the topic, shortest first: publishing a.b.c reaches
			// a.b.c, then a, then a.b. The first non-null reply wins, so replies null, x, y return
			// x.
			if(bPublishSubtopics)
				for(Topic subtopic : topics)
				{
					temp = publish(subtopic, publisher, evt);
					if(returnValue == null)
						returnValue = temp;
				}
		}
		return returnValue;
	}
	
	/**
	 * Calls the topic's live subscribers in subscription order; the publisher plays no part in
	 * choosing them. A topic without subscriptions returns null, and an exception from a
	 * subscriber stops delivery to the rest.
	 */
	protected Object publish(Topic topic, Publisher publisher, SubscriberEvent evt)
	{
		List<SubscriberNode> subscribers = subscriptions.get(topic);
		Object returnValue = null;
		if(subscribers != null)
			for(SubscriberNode node : subscribers)
			{
				Log.println(getClass().getName() + ".publish().  topic=" + topic + ".  subscriber=" + node.subscriber);
				Object temp = node.subscriber.processMessage(evt);
				if(returnValue == null)
					returnValue = temp;
			}
		return returnValue;
	}

}
