/*
 * Carries a ServerStatus value from a NamedPipeServer, optionally with the TSRecord that caused
 * it. The two-argument constructor leaves that record null, and the status can be replaced after
 * construction.
 */
package com.norsarel.comm.event;

import com.norsarel.comm.NamedPipeServer;
import com.norsarel.comm.TSRecord;

/**
 * This event is thrown to register a status change in the named pipe server.
 */
public class ServerStatusEvent extends NamedPipeEvent
{
	public enum ServerStatus
	{
		Started,
		Stopped,
		DWOLogonRequest,
		DeviceListRequest,
		GetCDIRequest,
		SpecialRequest
	}

	private ServerStatus status = null;

	public ServerStatus getStatus()
	{
		return this.status;
	}

	public void setStatus(ServerStatus aStatus)
	{
		this.status = aStatus;
	}

	public ServerStatusEvent(NamedPipeServer nps, ServerStatus aStatus)
	{
		super(nps);
		this.status = aStatus;
	}

	public ServerStatusEvent(NamedPipeServer nps, ServerStatus aStatus, TSRecord tsin)
	{
		super(nps, tsin);
		this.status = aStatus;
	}
}
