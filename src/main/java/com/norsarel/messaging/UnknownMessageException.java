/*
 * Unchecked exception carrying the given text, thrown by TopicListener when no handler matches an
 * event's keys.
 */
package com.norsarel.messaging;

public class UnknownMessageException extends RuntimeException
{
	public UnknownMessageException(String msgname)
	{
		super(msgname);
	}
}
