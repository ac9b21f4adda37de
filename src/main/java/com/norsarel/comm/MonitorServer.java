/*
 * Runs the base named-pipe server on a fixed pipe name, and gives each connection a MonitorClient
 * instead of the default client that forwards records to listeners.
 */
package com.norsarel.comm;

import java.io.IOException;

public class MonitorServer extends NamedPipeServer
{
    @Override
    protected String getDefaultPipeName()
    {
        return "\\PIPE\\MONITOR";
    }

    public MonitorServer() throws IOException
    {
        super("\\PIPE\\MONITOR", "rw");
    }

    @Override
    protected NamedPipeServerClient createClient(String namedPipe, long hPipe) throws IOException
    {
        return new MonitorClient(namedPipe, hPipe);
    }
}
