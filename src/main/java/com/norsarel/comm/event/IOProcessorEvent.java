package com.norsarel.comm.event;

import com.norsarel.comm.IOProcessor;

import java.util.EventObject;

/**
 * This class defines the Event that should be thrown from an IOProcessor class
 * when something of interest occurs.
 */
public class IOProcessorEvent extends EventObject
{
	/**
	 * Status kinds an IOProcessor reports to listeners.
	 */
	public enum IOStatus
	{
		Update2x20,
		WaitingForInput
	}

	private IOStatus status = null;

	public IOStatus getStatus()
	{
			return this.status;
	}

	public void setStatus(IOStatus aStatus)
	{
			this.status = aStatus;
	}

	/**
	 * The processor becomes the event source.
	 */
	public IOProcessorEvent(IOProcessor iop, IOStatus anIOStatus)
	{
		super(iop);
		this.status = anIOStatus;
	}
}
