/*
 * A topic named by a dotted string and compared and hashed by name alone, so separate instances
 * with the same name act as one map key. Its prefix topics are computed lazily from the name
 * unless some were added explicitly. The static subtopicNames lists the name and its prefixes,
 * longest first.
 */
package com.norsarel.messaging;

import java.util.ArrayList;
import java.util.List;

public class Topic
{
	public static final String versionID =
		"$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
	
	private String name;
	private ArrayList<Topic> subtopics = null;

	static public Topic create(String name) { return new Topic(name); }
	
	public Topic(String name)
	{
		this.name = name;
	}
	
	public String getName() { return name; }
	
	public void addSubtopic(Topic topic)
	{
		if(subtopics == null) subtopics = new ArrayList<Topic>();
		// A null is not stored, but the list is still created; subtopics() relies on this to mark
		// an undotted name as already computed.
		if(topic != null) subtopics.add(topic);
	}
	
	//returns the dotted prefixes of the name as topic objects
	private static Topic[] defaultTopic = new Topic[0];
	/**
	 * Prefixes are computed only if no subtopic was ever added; otherwise the added topics are
	 * returned. For a.b.c this returns [a, a.b], and for abc an empty array.
	 */
	public Topic[] subtopics()
	{
		if(subtopics == null)
		{
			int index = name.indexOf('.');
			if(index == -1)
				addSubtopic(null);
			else
			{
				int last = 0;
				while(index != -1)
				{
					String subtopicName = name.substring(0, index);
					addSubtopic(new Topic(subtopicName));
					last = index;
					index = name.indexOf('.', index+1);
				}
			}
		}
		return subtopics.toArray(defaultTopic);
	}
	
	private static String[] defaultTopicNames = new String[0];
	private static List<String> subtopicNames = new ArrayList<String>();
	/**
	 * Returns the full name, then each prefix, longest first: a.b.c gives [a.b.c, a.b, a]. The
	 * returned array is new, but the working list is a static field shared by every call.
	 */
	public static String[] subtopicNames(String topicName)
	{
		subtopicNames.clear();
		subtopicNames.add(topicName);
		int index = topicName.lastIndexOf('.');
		while(index != -1)
		{
			String subtopicName = topicName.substring(0, index);
			subtopicNames.add(subtopicName);
			index = subtopicName.lastIndexOf('.');
		}
		return subtopicNames.toArray(defaultTopicNames);
	}
	
	public boolean equals(Object obj)
	{
		// Accepts any object whose class is this class or a subclass of it.
		if(!getClass().isAssignableFrom(obj.getClass()))
			return false;
		Topic	other = (Topic) obj;
		return name.equals(other.name);
	}
	
	public int hashCode() { return name.hashCode(); }
	
	public String toString()
	{
		return new StringBuilder(100).append(getClass().getName()).
				append("\"").append(name).append("\"").toString();
	}
}
