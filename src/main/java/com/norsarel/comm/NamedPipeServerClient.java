/*
 * Serves one connected pipe handle. It wraps the handle in a NamedPipe, and start launches a
 * daemon thread that reads one TSRecord at a time and passes it to processRecord, which subclasses
 * override. The loop ends on a read whose count differs from the record's header length, or on any
 * Exception or Error. It then closes the pipe and sets it to null, and NamedPipeServer.write
 * treats a null pipe as a finished client.
 */
package com.norsarel.comm;

import com.norsarel.util.Log;

import java.io.IOException;

public class NamedPipeServerClient implements Runnable
{
    public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
    private boolean terminate=false;
    private NamedPipe pipe=null;
    private long hPipe;
    private String namedPipe;
    private Thread readThread=null;
    Thread.UncaughtExceptionHandler uncaughtHandler=null;

    public NamedPipeServerClient(String namedPipe, long hPipe) throws IOException
    {
        this.namedPipe = namedPipe;
        this.hPipe=hPipe;
        // Attaches to the handle the server already connected; throws IllegalStateException if the
        // native library did not load.
        pipe=new NamedPipe(this.namedPipe, hPipe);
    }

    public void start()
    {
        readThread=new Thread(this);
        // A daemon thread, so open client pipes don't keep the JVM running.
        readThread.setDaemon(true);
        readThread.start();
    }

    /**
     * Needs start to have run first, since readThread is set only there. An interrupt while
     * joining is ignored.
     */
    public void stop()
    {
        stopPipe();
        try
        {
            readThread.join();
        }
        catch (InterruptedException ex)
        {
        }
   }

    /**
     * Sets the loop flag and closes the pipe, so the read loop ends after its current pass.
     */
    private void stopPipe()
    {
        terminate=true;
        try
        {
            getPipe().close();
        }
        catch (IOException ex)
        {
            Log.logException(ex);
        }
   }

    public int write(byte[] data) throws IOException
    {
        return getPipe().write(data, 0, data.length);
    }
    
    public int write(byte[] array, int offset, int length) throws IOException
    {
        return getPipe().write(array, offset, length);
    }
    

    protected void processRecord(TSRecord record) throws IOException
    {
        Log.println(getClass().getName() + "  " + "Entering Process Message!");
        Log.println(getClass().getName() + "  " + "Leaving Process Message!");
    }
    
    public void run()
    {
        //need to save off the existing uncaught handler
        uncaughtHandler=Thread.getDefaultUncaughtExceptionHandler();
        
        //install a handler that logs the exception before passing it on to the saved one
        Thread.UncaughtExceptionHandler newHandler=new Thread.UncaughtExceptionHandler()
        {
            public void uncaughtException(Thread t, Throwable e)
            {
                Log.println(this.getClass().getName() + ".uncaughtException() called.  t=" + t.toString());
                Log.logException(e);
                // There is no handler to pass it on to unless one was installed before.
                if (uncaughtHandler != null)
                    uncaughtHandler.uncaughtException(t, e);
            }
        };
        // Installed on this read thread only, so the JVM-wide default handler is left as it was.
        Thread.currentThread().setUncaughtExceptionHandler(newHandler);
        
        //Process the returned messages
        while (!terminate)
        {
            TSRecord record=new TSRecord();

            try
            {
                int nCount=getPipe().read(record.getData());
                record.setSize(nCount);
                // A count that differs from the header length ends the loop instead of passing on
                // a partial record; for example, a header length of 40 with 32 bytes read stops
                // the client.
                if (record.getHdrLen()!=nCount)
                {
                    stopPipe();
                }
                else
                {
                    processRecord(record);
                }
            }
            catch(Exception ex)
            {
                Log.logException(ex);
                stopPipe();
            }
            catch(Error ex)
            {
                Log.logException(ex);
                stopPipe();
            }
        }
        Log.println("Closing the named pipe...");
        stopPipe();
        // After this getPipe() returns null, and the server drops this client.
        setPipe(null);
   }
    
    /**
     * Returns null once run has finished.
     */
    protected NamedPipe getPipe()
    {
        return pipe;
    }

    protected void setPipe(NamedPipe pipe)
    {
        this.pipe = pipe;
    }

}
