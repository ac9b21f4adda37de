/*
 * Receives delivered events; MessagingSystem.publish keeps the first non-null value these calls
 * return.
 */
package com.norsarel.messaging;

public interface Subscriber
{
	public static final String versionID =
		"$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
	public Object processMessage(SubscriberEvent msg);
}
