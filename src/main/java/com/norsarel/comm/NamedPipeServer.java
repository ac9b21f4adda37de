/*
 * Accepts connections on a named pipe and keeps one reader per connected client. start() launches
 * a thread whose run loop creates a pipe instance, waits for a client to connect and passes the
 * handle to addClient. addClient builds a client through the overridable createClient and starts
 * the client's read thread. Records the clients read reach the registered NamedPipeListeners
 * through fireEvent, and write sends one buffer to every live client. The constructor must finish
 * before start, and stop ends the accept loop and joins its thread.
 */
package com.norsarel.comm;

import com.norsarel.comm.event.NamedPipeEvent;
import com.norsarel.comm.event.NamedPipeListener;
import com.norsarel.comm.event.ServerStatusEvent;
import com.norsarel.util.LibraryLoader;
import com.norsarel.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.EventListenerList;

public class NamedPipeServer implements Runnable
{
    public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
    String namedPipe;
    String accessMode;
    private EventListenerList pslistenerList=new EventListenerList();
    /**
     * Copy-on-write because the accept thread adds clients, write removes them, and read threads
     * may trigger writes at the same time. The for-each in write walks a snapshot, so removing
     * inside that loop is allowed.
     */
    private List<NamedPipeServerClient> clients=new CopyOnWriteArrayList<NamedPipeServerClient>();
    private static boolean bNativeCodeAvailable = false;
    
    /**
     * If building the client throws an IOException, the exception is logged and the connection is
     * never added to clients.
     */
    private void addClient(long hPipe)
    {
        try
        {
            NamedPipeServerClient client=createClient(namedPipe, hPipe);
            // The client is in the list before its read thread starts, so the replies to its
            // first records reach it too.
            clients.add(client);
            client.start();
        }
        catch (IOException ex)
        {
            Log.logException(ex);
        }
    }
    
    protected NamedPipeServerClient createClient(String namedPipe, long hPipe) throws IOException
    {
        // Each record the client reads is handed to the listeners.
        return new NamedPipeServerClient(namedPipe, hPipe)
        {
            @Override
            protected void processRecord(TSRecord record)
            {
                fireEvent(this, record);
            }
        };
    }
    
    static
    {
        bNativeCodeAvailable = LibraryLoader.loadLibrary();
        if (!bNativeCodeAvailable)
        {
            Log.logWarning("Unable to load required library:  " + LibraryLoader.getDefaultLibraryName());
            Log.logWarning(LibraryLoader.getFailureReason().getLocalizedMessage());
        }
    }
    
    /**
     * start() with no arguments uses this. Here it returns the name last passed to validate, while
     * subclasses return a fixed name.
     */
    protected String getDefaultPipeName()
    {
        return namedPipe;
    }

    public NamedPipeServer(String pipe) throws IOException
    {
        this(pipe, "rw");
    }
    
    /**
     * Checks and stores the pipe name and access mode, then initializes the native layer; the
     * first pipe instance is created only later, in run.
     */
    public NamedPipeServer(String pipe, String access) throws IOException
    {
        if (!bNativeCodeAvailable)
        {
            throw new IllegalStateException("Native Library not available");
        }
        
        validate(pipe, access);

        try
        {
            npInitialize();
        }
        catch (UnsatisfiedLinkError e)
        {
            Log.logException(e);
            throw new IOException("npOpen failed to load");
        }

        Log.println("Creating NamedPipe '" + pipe + " done...");
    }
    
    /**
     * Sets namedPipe and accessMode as a side effect, so start can change both. The access rules
     * match NamedPipe: one or two characters of 'r' or 'w', so "WR" becomes "wr", while any other
     * length becomes "rw".
     */
    protected void validate(String pipe, String access) throws IOException
    {
        namedPipe=pipe;
        access=access.toLowerCase();
        
        switch(access.length())
        {
            case 1:
                if (access.charAt(0)=='r' || access.charAt(0)=='w')
                {
                    accessMode=access;
                }
                else
                {
                    throw new IOException("invalid access string:" + access);
                }
                break;
            case 2:
                if ((access.charAt(0)=='r' || access.charAt(0)=='w') && (access.charAt(1)=='r' || access.charAt(1)=='w'))
                {
                    accessMode=access;
                }
                else
                {
                    throw new IOException("invalid access string:" + access);
                }
                break;
            default:
                accessMode="rw";
        }

        Log.println("Creating NamedPipe '" + pipe + "' with access mode=" + accessMode);
    }

    
    /**
     * Sends the record's buffer from index 0 for getHdrLen() bytes.
     */
    public final int write(TSRecord record) throws IOException
    {
        return write(record.getData(), 0, record.getHdrLen());
    }
    
    public final int write(byte[] data) throws IOException
    {
        return write(data, 0, data.length);
    }
    
    /**
     * Sends to every client in turn and returns the count from the last one; with no clients it
     * returns -1. Clients that have ended are dropped first, and a client whose write fails is
     * dropped while the others are still sent to.
     */
    public final int write(byte[] array, int offset, int length) throws IOException
    {
        int count=-1;
        // A client whose read thread has finished sets its pipe to null, so it is removed here
        // before anything is sent.
        clients.removeIf(client -> client.getPipe() == null);
        try
        {
            for(NamedPipeServerClient client:clients)
            {
                try
                {
                    count=client.write(array, offset, length);
                }
                catch (IOException e)
                {
                    clients.remove(client);
                }
            }
        }
        catch (UnsatisfiedLinkError e)
        {
            Log.logException(e);
            throw new IOException("npWrite failed to load");
        }
        return count;
    }

    public void addListener(NamedPipeListener phl)
    {
        pslistenerList.add(NamedPipeListener.class, phl);
    }
    
    public void removeListener(NamedPipeListener phl)
    {
        pslistenerList.remove(NamedPipeListener.class, phl);
    }

    protected void fireEvent(NamedPipeServerClient client, TSRecord record)
    {
        NamedPipeEvent pse = new NamedPipeEvent(this, record);
        Object[] listeners=pslistenerList.getListenerList();
        // getListenerList returns class/listener pairs in one flat array, so the loop steps by
        // two. It walks from the end, which calls the most recently added listener first.
        for (int i=listeners.length-2;i>=0;i-=2)
        {
            if (listeners[i] == NamedPipeListener.class)
            {
                ((NamedPipeListener)listeners[i+1]).receive(pse);                    
            }
        }
    }
    
    protected void fireEvent(ServerStatusEvent.ServerStatus status, TSRecord record)
    {
        ServerStatusEvent sse=null;
        Object[] listeners=pslistenerList.getListenerList();
        for (int i=listeners.length-2;i>=0;i-=2)
        {
            if (listeners[i] == NamedPipeListener.class)
            {
                // The event is built only when a matching listener exists, and that one event is
                // then shared by all matching listeners.
                if (sse==null)
                {
                    sse = new ServerStatusEvent(this, status, record);
                }
                ((NamedPipeListener)listeners[i+1]).serverStatusChange(sse);                    
            }
        }
    }

    protected void fireEvent(ServerStatusEvent.ServerStatus status)
    {
        ServerStatusEvent sse=null;
        Object[] listeners=pslistenerList.getListenerList();
        for (int i=listeners.length-2;i>=0;i-=2)
        {
            if (listeners[i] == NamedPipeListener.class)
            {
                if (sse==null)
                {
                    sse = new ServerStatusEvent(this, status);
                }
                ((NamedPipeListener)listeners[i+1]).serverStatusChange(sse);                    
            }
        }
    }
    
    /**
     * Uses getDefaultPipeName rather than the stored name, so a subclass's fixed name takes
     * effect.
     */
    public void start() throws IOException
    {
        start(getDefaultPipeName(), accessMode);
    }
    
    public void start(String pipe, String access) throws IOException
    {
        // m_thread is never cleared, so a server can be started only once; a second start throws,
        // even after stop.
        if (m_thread != null)
        {
            throw new IllegalStateException("State Machine already started!");
        }

        // Revalidating can replace namedPipe and accessMode before the accept thread reads them.
        validate(pipe, access);

        m_bShuttingDown = false;
        m_thread = new Thread(this, pipe);
        m_thread.start();
    }


    public void stop()
    {
        if (!isStarted())
        {
            return;
        }
       
        // Only the first call while the server is running releases the handle and joins. The flag
        // set here is also what ends run's loop.
        if (!m_bShuttingDown)
        {
            m_bShuttingDown = true;
            try
            {
                // Acts on the most recently created pipe instance, the one run may be waiting on;
                // handles that are already connected belong to their clients.
                npClose(clientPipeHandle);
                this.npDisconnect(clientPipeHandle);
                m_thread.join();
            }
            catch (InterruptedException ex)
            {
                Log.logException(ex);
            }
        }
    }
    
    private Thread m_thread = null;
    /**
     * Volatile because stop writes it on the caller's thread while run reads it on the accept
     * thread. run also sets it when pipe creation fails.
     */
    private volatile boolean m_bShuttingDown = false;

    public boolean isStarted()
    {
        if (m_thread == null)
        {
            return false;
        }
        return m_thread.isAlive();
    }
    
    /**
     * Holds -1 until the first pipe instance is created. run replaces it on every pass, and stop
     * reads it from another thread.
     */
    private volatile long clientPipeHandle = -1;

    public void run()
    {
        while (!m_bShuttingDown)
        {
            // A fresh instance is created on every pass, so each client keeps its own handle. A
            // result of -1 means creation failed, and that ends the loop.
            clientPipeHandle = npCreate(namedPipe, "rw");
            if (clientPipeHandle != -1)
            {
                // When the connect fails, the instance is closed and the loop creates a new one.
                if (npConnect(clientPipeHandle))
                {
                    addClient(clientPipeHandle);
                }
                else
                {
                    npClose(clientPipeHandle);
                }
            }
            else
            {
                m_bShuttingDown=true;
            }
        }
    }

    protected native long npCreate(String pipe, String access);
    protected native void npClose(long hPipe);
    protected native boolean npConnect(long hPipe);
    protected native boolean npDisconnect(long hPipe);
    protected native void npInitialize();
    protected native void npTerminate(long hPipe);
}
