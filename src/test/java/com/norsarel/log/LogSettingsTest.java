/*
 * Checks that a loggable's debug state comes from the levels in a settings file and follows later
 * changes made through LoggableManager.setProperty. Per-name keys such as Log.Level.Cash govern
 * the loggables fetched by that name, while the plain Log.Level key sets the system level that an
 * unnamed LoggableImpl follows.
 */
package com.norsarel.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norsarel.util.Environment;
import com.norsarel.util.Log;
import com.norsarel.util.Loggable;

import org.junit.Test;

/** Log levels from the settings. */
public class LogSettingsTest {

	@Test
	public void levelsComeFromTheSettingsAndFollowRunTimeChanges() {
		// In this file Tender is expected at debug and Cash below debug, yet Cash still logs at
		// level 2.
		Environment.setEnvironmentFileName("LogSettingsTest.properties");
		Loggable tender = Log.getLoggable("Tender");
		Loggable cash = Log.getLoggable("Cash");
		Loggable system = new LoggableImpl();
		assertTrue(tender.isDebug());
		assertFalse(cash.isDebug());
		assertFalse(system.isDebug());
		assertTrue(cash.isLogging(2));

		// The loggables fetched above are not fetched again, so the asserts below show that a
		// change reaches objects that already exist.
		LoggableManager.instance().setProperty("Log.Level.Cash", "debug");
		LoggableManager.instance().setProperty("Log.Level.Tender", "error");
		assertTrue(cash.isDebug());
		assertFalse(tender.isDebug());
		assertFalse(tender.isLogging(2));

		LoggableManager.instance().setProperty("Log.Level", "debug");
		// Setting Log.Level to debug is expected to read back as a system level of 100.
		assertEquals(100, LoggableManager.instance().getSystemLogLevel());
		assertTrue(system.isDebug());
	}
}
