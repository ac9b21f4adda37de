import com.norsarel.messaging.SubscriberEvent;
import com.norsarel.messaging.TopicListener;

/**
 * The message handler that the PropertiesTopicListener sample names in its topic file: it
 * answers each message with its topic and text.
 */
public class SampleMessageHandler implements TopicListener.MessageHandler
{
	public Object handleMessage(SubscriberEvent evt)
	{
		System.out.println("Handled " + evt.getTopic().getName() + ":  " + evt.getMessage());
		// The returned object is the answer, with the same text as the printed line.
		return "handled " + evt.getTopic().getName() + ":  " + evt.getMessage();
	}
}
