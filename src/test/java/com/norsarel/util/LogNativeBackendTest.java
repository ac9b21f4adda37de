/*
 * Checks that Log takes its file name from the registry value DcapFile and writes both a plain
 * line and a WARNING: line to that file.
 */
package com.norsarel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Log takes its native backend once the stand-in library loads. */
public class LogNativeBackendTest {

	@Test
	public void writesLinesToTheFileTheRegistryNames() throws Exception {
		File store = File.createTempFile("registry", ".txt");
		File log = File.createTempFile("native", ".log");
		store.deleteOnExit();
		log.deleteOnExit();
		// The store file and the log name are put in place before Log first writes, because the
		// file name read back is expected to be the registry value.
		System.setProperty("statemj.registry", store.getPath());
		new Registry().put("Software\\NCR\\SCOT\\CurrentVersion\\PosHook", "DcapFile", log.getPath());

		Log.println("first line");
		Log.logWarning("low paper");

		assertEquals(log.getPath(), Log.getLogFileName());
		String written = new String(Files.readAllBytes(log.toPath()));
		assertTrue(written, written.contains("first line\n"));
		assertTrue(written, written.contains("WARNING:  low paper"));
	}
}
