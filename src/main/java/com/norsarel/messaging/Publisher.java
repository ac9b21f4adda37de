/*
 * Interface for a source that sends a message object on a topic and returns an object.
 */
package com.norsarel.messaging;

public interface Publisher
{
	public static final String versionID =
		"$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
	public Object publish(Topic topic, Object msg);
}
