/*
 * Drives MessagingSystem from publish to answer. A PropertiesTopicListener reads a topic file,
 * takes each message's key from its message-name pair, and the handler's answer comes back as the
 * return value of publish. Each test builds its own MessagingSystem, registers a publisher for a
 * topic and then publishes. The last test subscribes before the topic is registered and publishes
 * on a shorter prefix topic.
 */
package com.norsarel.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norsarel.util.Environment;
import com.norsarel.util.KeyValueCollection;
import com.norsarel.util.ObjectFactoryImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class MessagingTest {

	/**
	 * Serves only as the sender passed to register and publish; its own publish returns null.
	 */
	private final Publisher publisher = new Publisher() {
		public Object publish(Topic topic, Object msg) {
			return null;
		}
	};

	@BeforeClass
	public static void registerFactory() {
		// One object factory is set for the whole class, before any test builds a listener.
		Environment.instance().setFactory(new ObjectFactoryImpl("FastLaneObjectList.xml"));
	}

	private PropertiesTopicListener listener(MessagingSystem msgsys, String topicFile) {
		PropertiesTopicListener listener = new PropertiesTopicListener() {
			public String[] getKeys(SubscriberEvent evt) {
				// The message is a semicolon-separated key=value string, so for
				// "message-name=POS.Item.Sold;item=milk" the single key returned is POS.Item.Sold.
				return new String[] { new KeyValueCollection((String) evt.getMessage()).get("message-name") };
			}
		};
		listener.setMessagingSystem(msgsys);
		listener.setPropertiesFileName(topicFile);
		return listener;
	}

	@Test
	public void aPublishedMessageReachesTheTopicFilesHandlerAndItsAnswerComesBack() {
		MessagingSystem msgsys = new MessagingSystem();
		listener(msgsys, "SampleTopicListener.properties");
		Topic topic = new Topic("POS.Item.Sold");
		msgsys.register(publisher, topic);

		// The expected answer is the handler's text for the topic followed by the whole message as
		// published.
		assertEquals("handled POS.Item.Sold:  message-name=POS.Item.Sold;item=milk",
				msgsys.publish(topic, publisher, "message-name=POS.Item.Sold;item=milk"));
	}

	@Test
	public void onlySubscribeKeysOfTheTopicFileAreSubscribed() {
		MessagingSystem msgsys = new MessagingSystem();
		listener(msgsys, "TypedTopics.properties");
		Topic voided = new Topic("POS.Item.Voided");
		msgsys.register(publisher, voided);

		// TypedTopics.properties is expected not to subscribe this topic, so publishing on it
		// finds no handler and gets null.
		assertNull(msgsys.publish(voided, publisher, "message-name=POS.Item.Voided"));
	}

	@Test
	public void aSubscriptionWithPrefixesMadeBeforeRegistrationIsCalledOncePerPublish() {
		MessagingSystem msgsys = new MessagingSystem();
		final List<Object> received = new ArrayList<Object>();
		// The true flag asks for prefix matching, which is why publishing on the shorter topic POS
		// reaches this subscriber.
		msgsys.subscribe(new Topic("POS.Item.Sold"), new Subscriber() {
			public Object processMessage(SubscriberEvent evt) {
				received.add(evt.getMessage());
				return null;
			}
		}, true);
		msgsys.register(publisher, new Topic("POS.Item.Sold"));

		msgsys.publish(new Topic("POS"), publisher, "once");
		// Exactly one delivery is expected, even though the subscription was made before the topic
		// was registered.
		assertEquals(List.of("once"), received);
	}
}
