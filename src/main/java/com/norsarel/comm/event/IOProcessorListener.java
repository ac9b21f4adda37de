package com.norsarel.comm.event;

import java.util.EventListener;

/**
 *  This interface is implemented by classes wishing to be notified of
 *  IOProcessorEvents.  Implementers must define the handleIO(IOProcessorEvent) method.
 */

public interface IOProcessorListener extends EventListener
{
	/**
	 * Called with the event whose source is the reporting IOProcessor.
	 */
	public void handleIO(IOProcessorEvent ipe);
}
