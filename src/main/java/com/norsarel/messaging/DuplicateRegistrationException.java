/*
 * Unchecked exception raised when one publisher is registered twice for the same topic while
 * duplicate checking is on.
 */
package com.norsarel.messaging;

public class DuplicateRegistrationException extends RuntimeException
{
	public DuplicateRegistrationException(Publisher publisher, Topic topic)
	{
		super(getMessage(publisher, topic));
	}

	private static String getMessage(Publisher publisher, Topic topic)
	{
		return
			new StringBuilder(100).append("Publisher ").append(publisher).
					append(" already registered for topic:  ").append(topic).toString();
	}
}
