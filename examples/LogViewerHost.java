import com.norsarel.ui.log.LogViewer;
import com.norsarel.util.Environment;
import com.norsarel.util.ObjectFactoryImpl;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Hosts the log viewer: shows the log file named on the command line in a frame and prints the
 * LogEvents that Go to source (right-click a line) produces.
 */
public class LogViewerHost
{
	public static void main(String[] args) throws Exception
	{
		Environment.setEnvironmentFileName("LogViewer.properties");
		Environment.instance().setFactory(new ObjectFactoryImpl());
		// Swing components are built on the event dispatch thread; main returns once the frame is
		// set up, and closing the frame ends the program.
		SwingUtilities.invokeAndWait(() -> {
			LogViewer viewer = new LogViewer();
			viewer.addLogListener(evt -> System.out.println("LogEvent:  url=" + evt.getURL() + "  line=" + evt.getLine()));
			if (args.length > 0)
			{
				try
				{
					viewer.setLog(new File(args[0]).toURI().toURL());
				}
				catch (Exception e)
				{
					// The Runnable cannot throw a checked exception, so a bad path is rethrown
					// unchecked with the path as its message.
					throw new IllegalArgumentException(args[0], e);
				}
			}
			JFrame frame = new JFrame("Log Viewer");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.getContentPane().add(new JScrollPane(viewer));
			frame.setSize(700, 400);
			frame.setVisible(true);
		});
	}
}
