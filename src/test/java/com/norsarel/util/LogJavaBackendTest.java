/*
 * Checks that Log writes to the file that DcapFile names in the class-path Dcap.properties, and
 * that an error line carries the ERROR: prefix.
 */
package com.norsarel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.Test;

/** Runs in a JVM that does not load the native library, so Log takes its Java backend. */
public class LogJavaBackendTest {

	@Test
	public void writesLinesToTheFileDcapPropertiesNames() throws Exception {
		Properties dcap = new Properties();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("Dcap.properties")) {
			dcap.load(in);
		}
		assertEquals(dcap.getProperty("DcapFile"), Log.getLogFileName());

		Log.println("first line");
		Log.logError("bad thing");
		// Flushing before reading the file back ensures the buffered lines are on disk.
		Log.flush();

		String written = new String(Files.readAllBytes(Paths.get(Log.getLogFileName())));
		assertTrue(written, written.contains("first line\n"));
		assertTrue(written, written.contains("ERROR:  bad thing"));
	}
}
