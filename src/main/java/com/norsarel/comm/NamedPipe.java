/*
 * Wraps one native named-pipe handle with Java read, peek and write calls. The native library is
 * loaded once, when the class initializes; every constructor and method checks that result and
 * throws IllegalStateException if the load failed. A pipe is either opened by name with an access
 * mode or attached to a handle the server already created. After that, all I/O goes through that
 * handle until close. An UnsatisfiedLinkError from a native call is logged and turned into an
 * IOException, except in close, which returns 0 instead.
 */
package com.norsarel.comm;

import com.norsarel.util.LibraryLoader;
import com.norsarel.util.Log;

import java.io.IOException;

public class NamedPipe
{
    public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
    String namedPipe;
    String accessMode;
    long pipeHandle;
    /**
     * Set once by the static block and checked by every public method before it calls native code.
     */
    private static boolean bNativeCodeAvailable = false;
    
    static
    {
        bNativeCodeAvailable = LibraryLoader.loadLibrary();
        if (!bNativeCodeAvailable)
        {
            Log.logWarning("Unable to load required library:  " + LibraryLoader.getDefaultLibraryName());
            Log.logWarning(LibraryLoader.getFailureReason().getLocalizedMessage());
        }
    }

    public NamedPipe(String pipe) throws IOException
    {
        this(pipe, "rw");
    }
    
    /**
     * Attaches to a handle created elsewhere, as NamedPipeServerClient does for each accepted
     * connection; accessMode stays null on this path.
     */
    public NamedPipe(String pipe, long handle) throws IOException
    {
        if (!bNativeCodeAvailable)
        {
            throw new IllegalStateException("Native Library not available");
        }

        namedPipe=pipe;
        
        try
        {
            pipeHandle=npConnect(handle, pipe);
        }
        catch (UnsatisfiedLinkError e)
        {
            Log.logException(e);
            throw new IOException("npOpen failed to load");
        }
    }

    public NamedPipe(String pipe, String access) throws IOException
    {
        if (!bNativeCodeAvailable)
        {
            throw new IllegalStateException("Native Library not available");
        }

        namedPipe=pipe;
        // Lower-cased first, so "RW" and "rw" are treated the same; a null access fails here with
        // a NullPointerException.
        access=access.toLowerCase();
        
        // With one or two characters, each must be 'r' or 'w', so "w", "wr" and "rr" pass and "rx"
        // throws. Any other length, including empty or "read", falls back to "rw" without a check.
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
        try
        {
            // The handle returned here is the one every later read, peek, write and close uses.
            pipeHandle=npOpen(pipe, accessMode);
        }
        catch (UnsatisfiedLinkError e)
        {
            Log.logException(e);
            throw new IOException("npOpen failed to load");
        }

        Log.println("Creating NamedPipe '" + pipe + " done...");
    }
    
    /**
     * Returns the native result. If the native function can't be linked, it logs the error and
     * returns 0 instead of throwing, unlike the other calls.
     */
    public int close() throws IOException
    {
        if (!bNativeCodeAvailable)
        {
            throw new IllegalStateException("Native Library not available");
        }

        try
        {
            return npClose(pipeHandle);
        }
        catch (UnsatisfiedLinkError e)
        {
            Log.logException(e);
            return 0;
        }
    }
    
    public final int read(byte[] buffer, int offset, int length) throws IOException
    {
        if (!bNativeCodeAvailable)
        {
            throw new IllegalStateException("Native Library not available");
        }

        int ret=0;
        
        try
        {
            // Returns the count the native read reports; NamedPipeServerClient compares this count
            // with the record's header length.
            ret=npRead(pipeHandle, buffer, offset, length);
        }
        catch (UnsatisfiedLinkError e)
        {
            Log.logException(e);
            throw new IOException("npRead failed to load");
        }
        
        return ret;
    }
    
    public final int peek(byte[] buffer, int offset, int length) throws IOException
    {
        if (!bNativeCodeAvailable)
        {
            throw new IllegalStateException("Native Library not available");
        }

        int ret=0;
        
        try
        {
            ret=npPeek(pipeHandle, buffer, offset, length);
        }
        catch (UnsatisfiedLinkError e)
        {
            Log.logException(e);
            throw new IOException("npRead failed to load");
        }
        
        return ret;
    }
    
    public final int readInt() throws IOException
    {
        if (!bNativeCodeAvailable)
        {
            throw new IllegalStateException("Native Library not available");
        }

        int ret=-1;
        
        try
        {
            ret=npReadInt(pipeHandle);
        }
        catch (UnsatisfiedLinkError e)
        {
            Log.logException(e);
            throw new IOException("npReadInt failed to load");
        }
        
        return ret;
    }
    
    /**
     * Reads from index 0 up to the whole array, so a 512-byte buffer asks for at most 512 bytes.
     */
    public final int read(byte[] buffer) throws IOException
    {
        return read(buffer, 0, buffer.length);
    }
    
    public final int write(byte[] data) throws IOException
    {
        return write(data, 0, data.length);
    }
    
    /**
     * Returns the count the native write reports; count holds -1 only until that call returns.
     */
    public final int write(byte[] array, int offset, int length) throws IOException
    {
        if (!bNativeCodeAvailable)
        {
            throw new IllegalStateException("Native Library not available");
        }

        int count=-1;
        try
        {
            count=npWrite(pipeHandle,array, offset, length);
        }
        catch (UnsatisfiedLinkError e)
        {
            Log.logException(e);
            throw new IOException("npWrite failed to load");
        }
        return count;
    }
    
    public final int writeInt(int value) throws IOException
    {
        if (!bNativeCodeAvailable)
        {
            throw new IllegalStateException("Native Library not available");
        }

        int count=-1;
        try
        {
            count=npWriteInt(pipeHandle,value);
        }
        catch (UnsatisfiedLinkError e)
        {
            Log.logException(e);
            throw new IOException("npWrite failed to load");
        }
        return count;
    }
    
    protected native long npOpen(String pipe, String access);
    protected native long npConnect(long handle, String pipe);
    protected native int npClose(long hPipe);
    protected native int npReadInt(long hPipe) throws IOException;
    protected native int npRead(long hPipe, byte[] array, int offset, int length) throws IOException;
    protected native int npPeek(long hPipe, byte[] array, int offset, int length) throws IOException;
    protected native int npWriteInt(long hPipe, int value) throws IOException;
    protected native int npWrite(long hPipe, byte[] array, int offset, int length) throws IOException;
}
