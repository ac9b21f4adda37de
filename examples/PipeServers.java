import com.norsarel.comm.DwoServer;
import com.norsarel.comm.MonitorServer;
import com.norsarel.comm.NamedPipeServer;
import com.norsarel.comm.OriginateServer;
import com.norsarel.comm.event.NamedPipeEvent;
import com.norsarel.comm.event.NamedPipeListener;
import com.norsarel.comm.event.ServerStatusEvent;

/**
 * Starts the originate, DWO and monitor pipe servers and prints what their listener receives,
 * until standard input ends.
 */
public class PipeServers
{
	public static void main(String[] args) throws Exception
	{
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
		NamedPipeServer[] servers = { new OriginateServer(), new DwoServer(), new MonitorServer() };
		for (NamedPipeServer server : servers)
		{
			server.addListener(listener);
			server.start();
		}
		System.out.println("Serving \\PIPE\\ORIGINAT, \\PIPE\\DWO and \\PIPE\\MONITOR; end input to stop.");
		while (System.in.read() != -1)
		{
		}
		for (NamedPipeServer server : servers)
			server.stop();
	}
}
