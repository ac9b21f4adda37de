package com.norsarel.comm.event;

import java.util.EventListener;

/**
 *  This interface is implemented by classes wishing to receive data back from the
 *  NamedPipeServer.  Implementers must define the receive(NamedPipeEvent) method,
 *  which is called when data is received.
 */
public interface NamedPipeListener extends EventListener
{
	/**
	 * Called with an event holding the received record.
	 */
	public void receive(NamedPipeEvent npe);

	/**
	 * Called when the server's state changes or it gets a special request.
	 */
	public void serverStatusChange(ServerStatusEvent sse);
}
