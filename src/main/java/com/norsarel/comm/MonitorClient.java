/*
 * Serves the monitor pipe without a reader of its own: start does nothing, and this class reads
 * the pipe only inside write, which first peeks and handles any complete waiting record before
 * sending. The one record type handled is a ready-to-read request, answered with an
 * acknowledgement. Any other record, or any exception or error while reading, is logged and closes
 * the pipe.
 */
package com.norsarel.comm;

import com.norsarel.util.Log;

import java.io.IOException;

/**
 * Monitor pipe listens for ready to read packets and
 * responds with the acknowledgement packet.
 */
public class MonitorClient extends NamedPipeServerClient
{
	/** Project version string. */
        public static final String versionID =
                "$Revision: 20573 $" + "      " + "$Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
	
	public MonitorClient(String namedPipe, long hPipe) throws IOException
	{
		super(namedPipe, hPipe);
	}

	@Override		
	public void start()
	{
		// do nothing
	}
	
    public void stop()
    {
        stopPipe();
    }

    private void stopPipe()
    {
        try
        {
            getPipe().close();
        }
        catch (IOException e)
        {
            Log.logException(e);
        }
    }
    
    public int write(byte[] array, int offset, int length)
        throws IOException
    {
    	// Reading first lets a pending ready-to-read request be acknowledged before the caller's
    	// data goes out.
    	read();
    	return getPipe().write(array, offset, length);
    }
        
    protected void processRecord(TSRecord tsRecord) throws IOException 
    { 
    	// Function codes arrive as signed bytes
    	switch(tsRecord.getHdrFcode())
    	{
    		case -103:
    			// Ack the ready to read
    			TSRecord rsp = TSRecord.createReady2ReadAck();
    			getPipe().write(rsp.getData());
    			break;
    			
    		default:
    			// Thrown into read's catch, which logs it and closes the pipe.
    			throw new IOException("Unknown record type received on monitor pipe");
    	}
    }
    
    private void read()
    {
        TSRecord record = new TSRecord();
        
        int nCount;
        try
        {
        	nCount = getPipe().peek(record.getData(), 0, record.getData().length);
        	if (nCount != 0)
        	{
        		getPipe().read(record.getData(), 0, nCount);
            	record.setSize(nCount);
                    
                // A record whose header length differs from the byte count read has already been
                // consumed, so it is dropped without processing.
                if (record.getHdrLen() == nCount)
                    processRecord(record);
        	}
        }
        catch (Exception ex)
        {
            Log.logException(ex);
            
            stopPipe();
        }
        catch (Error ex)
        {
            Log.logException(ex);
            
            stopPipe();
        }
    }
}
