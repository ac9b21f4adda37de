package com.norsarel.comm.event;

import com.norsarel.comm.NamedPipeServer;
import com.norsarel.comm.TSRecord;

import java.util.EventObject;

/**
 * This event is thrown when data is received on the named pipe.
 */
public class NamedPipeEvent extends EventObject
{
	private TSRecord record = null;

	/**
	 * Leaves record null; used for events that carry no packet.
	 */
	protected NamedPipeEvent(NamedPipeServer nps)
	{
		super(nps);
	}

	/**
	 * The server is the source and tsin is the received packet.
	 */
	public NamedPipeEvent(NamedPipeServer nps, TSRecord tsin)
	{
		super(nps);
		this.record = tsin;
	}

	public TSRecord getRecord()
	{
		return this.record;
	}

	public void setRecord(TSRecord aRecord)
	{
		this.record = aRecord;
	}
}
