/*
 * Event whose source is a MessagingSystem and which carries an integer change type;
 * MessagingChangeListener callbacks receive it.
 */
package com.norsarel.messaging;

import java.util.EventObject;

public class MessagingChangeEvent extends EventObject {
	private static final String copyright =
			"Copyright 2005 Acme Systems. All rights reserved. " +
			"Use of this software governed by Software License Agreement.";
	public static final String versionID =
		"$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
	/**
	 * These are the type codes meant for the type field; the constructor does not check that a
	 * given value is one of them.
	 */
	public static final int TopicAdded	=	1;
	public static final int TopicRemoved	=	2;
	private int type;
	public MessagingChangeEvent(MessagingSystem source, int type)
	{
		super(source);
		this.type = type;
	}

	public int getType()
	{
		return type;
	}
	
	public MessagingSystem getMessagingSystem()
	{
		// The cast cannot fail, because the constructor accepts only a MessagingSystem as the
		// source.
		return (MessagingSystem) getSource(); 
	}
}
