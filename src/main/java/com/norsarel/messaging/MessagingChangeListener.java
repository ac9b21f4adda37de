/*
 * Listener with one callback per change type, each receiving the event that names the source
 * system.
 */
package com.norsarel.messaging;

import java.util.EventListener;

public interface MessagingChangeListener extends EventListener
{
	public static final String versionID =
		"$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
	public void topicAdded(MessagingChangeEvent mce);
	public void topicRemoved(MessagingChangeEvent mce);
}
