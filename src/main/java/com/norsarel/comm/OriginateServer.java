/*
 * Serves a fixed pipe name and replies to some requests. Each record a client reads goes to the
 * listeners first, and then its function code picks a handler. A non-null reply is written through
 * the server's write, which sends it to every connected client, not only the sender. In this code
 * only the ready and logon cases can produce a reply; the other handlers raise a status event and
 * return null.
 */
package com.norsarel.comm;

import com.norsarel.comm.event.ServerStatusEvent;
import com.norsarel.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class OriginateServer extends NamedPipeServer
{
    @Override
    protected String getDefaultPipeName()
    {
        return "\\PIPE\\ORIGINAT";
    }

    public OriginateServer() throws IOException
    {
        super("\\PIPE\\ORIGINAT", "rw");
    }

    @Override
    protected NamedPipeServerClient createClient(String namedPipe, long hPipe) throws IOException
    {
        return new NamedPipeServerClient(namedPipe, hPipe)
        {
            @Override
            protected void processRecord(TSRecord record)
            {
                fireEvent(this, record);
                TSRecord response=null;
                
                // Codes are compared as signed ints. An unmatched code is logged in hex, so -120
                // would print as ffffff88.
                switch(record.getHdrFcode())
                {
                    case -120:
                        Log.println(getClass().getName() + "  " + "Special received.  Responding");
                        response=handleSpecialRequest(record);
                        break;
                    case -119:
                        Log.println(getClass().getName() + "  " + "Logon received.  Responding");
                        response=handleDeviceListRequest(record);
                        break;
                    case -112:
                        Log.println(getClass().getName() + "  " + "GetCDI received.  Responding");
                        response=handleGetCDIRequest(record);
                        break;
                    case -103:
                        Log.println(getClass().getName() + "  " + "Ready 2 Read received.  Responding");
                        response=TSRecord.createReady2ReadResponse();
                        break;
                    case 0x73:
                        Log.println(getClass().getName() + "  " + "Logon received.  Responding");
                        response=handleLogon(record);
                        break;
                    default:
                        Log.println(getClass().getName() + "  " + "Unknown Fcode received:  " + Integer.toHexString(record.getHdrFcode()));
                }

                if (response != null)
                {
                    try
                    {
                        // A failed write is logged and does not stop this client's read loop.
                        OriginateServer.this.write(response);
                    }
                    catch (IOException ex)
                    {
                        Log.logException(ex);
                    }
                }
                Log.println(getClass().getName() + "  " + "Leaving Process Message!");
            }
        };
    }
    
    protected TSRecord handleLogon(TSRecord record)
    {
        // Only this device id raises DWOLogonRequest and gets an ACK built from the request; any
        // other id gets no reply.
        if (record.getDeviceId() == -113)
        {
            fireEvent(ServerStatusEvent.ServerStatus.DWOLogonRequest);
            return TSRecord.createACK(record);
        }
        Log.println(getClass().getName() + "  " + "Unknown logon device id received.");
        return null;
    }
    
    private ByteBuffer buffer=ByteBuffer.allocate(TSRecord.getMaxLength());
    /**
     * Raises DeviceListRequest with the record and returns null, so this code sends no reply.
     */
    protected TSRecord handleDeviceListRequest(TSRecord record)
    {
        fireEvent(ServerStatusEvent.ServerStatus.DeviceListRequest, record);
        return null;
    }
    
    protected TSRecord handleGetCDIRequest(TSRecord record)
    {
        fireEvent(ServerStatusEvent.ServerStatus.GetCDIRequest, record);
        return null;
    }

    protected TSRecord handleSpecialRequest(TSRecord record)
    {
        fireEvent(ServerStatusEvent.ServerStatus.SpecialRequest, record);
        return null;
    }
}
