/*
 * Runs DebugErrOutFrame.main with system properties that turn the window on and name a log file in
 * a temporary folder, then prints one line to each standard stream. It expects each line to appear
 * in its own text area and in two files whose names are derived from Debug.log. The original
 * System.out and System.err are put back in a finally block so later tests print normally.
 */
package com.norsarel.ui;

import static com.norsarel.ui.SwingTestSupport.await;
import static com.norsarel.ui.SwingTestSupport.window;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JTextArea;

import org.junit.Test;

public class DebugErrOutFrameTest {

	@Test
	public void mainCopiesStandardOutputAndErrorIntoTheWindowAndTwoFiles() throws Exception {
		File dir = Files.createTempDirectory("debug").toFile();
		System.setProperty("com.norsarel.util.DebugErrOutFrame.Show", "true");
		// From Debug.log, the files expected are Debug.stdout.log and Debug.stderr.log in the same
		// folder.
		System.setProperty("com.norsarel.util.DebugErrOutFrame.Log", new File(dir, "Debug.log").getPath());
		PrintStream out = System.out;
		PrintStream err = System.err;
		try {
			DebugErrOutFrame.main(new String[0]);
			// window polls until the frame is showing, so the prints below are made only after the
			// window exists.
			DebugErrOutFrame frame = window(DebugErrOutFrame.class);
			System.out.println("sale started");
			System.err.println("printer offline");

			await(() -> SwingTestSupport.find(frame, JTextArea.class) != null);
			JTextArea stdout = SwingTestSupport.find(frame, JTextArea.class);
			// The second area is the first one found that is not stdout, so the depth-first search
			// order decides which area is treated as which.
			JTextArea stderr = SwingTestSupport.find(frame, JTextArea.class, a -> a != stdout);
			await(() -> stdout.getText().equals("sale started\n") && stderr.getText().equals("printer offline\n"));
			assertEquals("sale started\n", new String(Files.readAllBytes(new File(dir, "Debug.stdout.log").toPath())));
			assertEquals("printer offline\n", new String(Files.readAllBytes(new File(dir, "Debug.stderr.log").toPath())));
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
	}
}
