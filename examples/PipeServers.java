import java.io.BufferedReader;
import java.io.InputStreamReader;

import com.norsarel.comm.DwoServer;
import com.norsarel.comm.MonitorServer;
import com.norsarel.comm.NamedPipeServer;
import com.norsarel.comm.OriginateServer;
import com.norsarel.comm.event.NamedPipeEvent;
import com.norsarel.comm.event.NamedPipeListener;
import com.norsarel.comm.event.ServerStatusEvent;

/**
 * Starts the originate, DWO and monitor pipe servers and prints what their listener receives,
 * until standard input ends. Each line read from standard input goes to the monitor's clients as
 * a display update.
 */
public class PipeServers
{
	public static void main(String[] args) throws Exception
	{
		// All three servers share one listener, so its output does not say which pipe a record
		// came from.
		NamedPipeListener listener = new NamedPipeListener()
		{
			public void receive(NamedPipeEvent npe)
			{
				System.out.println("received function code " + npe.getRecord().getHdrFcode()
						+ ", " + npe.getRecord().getHdrLen() + " bytes");
			}

			public void serverStatusChange(ServerStatusEvent sse)
			{
				System.out.println("status " + sse.getStatus());
			}
		};
		// The monitor is kept in its own variable because only it is written to.
		MonitorServer monitor = new MonitorServer();
		NamedPipeServer[] servers = { new OriginateServer(), new DwoServer(), monitor };
		for (NamedPipeServer server : servers)
		{
			// The listener is added before start, so it is in place for the first status change.
			server.addListener(listener);
			server.start();
		}
		System.out.println("Serving \\PIPE\\ORIGINAT, \\PIPE\\DWO and \\PIPE\\MONITOR; lines typed go to the monitor; end input to stop.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// Each line goes out as bytes in the platform charset, without its line ending.
		for (String line; (line = in.readLine()) != null; )
			monitor.write(line.getBytes());
		// The servers stop only after standard input ends.
		for (NamedPipeServer server : servers)
			server.stop();
	}
}
