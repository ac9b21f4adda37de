/*
 * Unchecked exception raised when a subscriber's credentials do not match a topic's; its message
 * joins both objects' toString output.
 */
package com.norsarel.messaging;

public class CredentialsMismatchException extends RuntimeException
{
	public CredentialsMismatchException(Topic topic, Subscriber subscriber)
	{
		super(getMessage(topic, subscriber));
	}

	private static String getMessage(Topic topic, Subscriber subscriber)
	{
		return
			new StringBuilder(100).append("Topic:  ").append(topic.toString()).
					append("Subscriber:  ").append(subscriber.toString()).toString();
	}

}
