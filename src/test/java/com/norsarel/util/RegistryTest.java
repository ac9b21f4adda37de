/*
 * Exercises Registry on a store file of this class's own, named by a system property before any
 * test runs. Values are put and read by backslash-separated key paths, where a leading USER
 * selects another root. A Registry built with a key or a root reads relative to it. Other tests
 * check that Main loads the properties file a registry value names, that a RegistryWatch calls its
 * owner on a change and then stops, and that a level put in the registry during setup reaches a
 * Loggable.
 */
package com.norsarel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs on the native stand-in's registry store, in a file of the test's own. */
public class RegistryTest {

	@BeforeClass
	public static void useAStoreOfOurOwn() throws Exception {
		File store = File.createTempFile("registry", ".txt");
		store.deleteOnExit();
		System.setProperty("statemj.registry", store.getPath());
		// Read when the first Loggable is made.
		new Registry().put("SOFTWARE\\NCR\\LoggableManager\\CurrentVersion", "Log.Level.Tender", "debug");
	}

	@Test
	public void mainLoadsThePropertiesFileNamedInTheRegistry() throws Exception {
		File props = File.createTempFile("store", ".properties");
		props.deleteOnExit();
		try (FileWriter writer = new FileWriter(props)) {
			writer.write("Store.Name=Main Street\n");
		}
		// Main is expected to read Properties.File.Name under the TestSM key and load that file
		// into Environment.
		new Registry().put("SOFTWARE\\NCR\\SCOT\\CurrentVersion\\TestSM", "Properties.File.Name", props.getPath());

		Main.main(new String[0]);

		assertEquals("Main Street", Environment.instance().getString("Store.Name", null));
	}

	@Test
	public void aValuePutUnderUserIsReadFromThatRootOnly() {
		Registry registry = new Registry();
		registry.put("USER\\Software\\Lane", "Number", 7);
		registry.put("Software\\Lane", "Number", 3);

		assertEquals(7, registry.get("USER\\Software\\Lane", "Number", 0));
		assertEquals(3, registry.get("Software\\Lane", "Number", 0));
		// Nothing was written under CONFIG, so the default 0 comes back.
		assertEquals(0, registry.get("CONFIG\\Software\\Lane", "Number", 0));
		// A Registry built on HKEY_CURRENT_USER reads the USER value without the prefix.
		assertEquals(7, new Registry(Registry.HKEY_CURRENT_USER).get("Software\\Lane", "Number", 0));

		assertTrue(registry.containsValue("USER\\Software\\Lane", "Number"));
		// Deleting the USER value leaves the same name under the other root untouched, so 3 still
		// reads back.
		registry.deleteValue("USER\\Software\\Lane", "Number");
		assertFalse(registry.containsValue("USER\\Software\\Lane", "Number"));
		assertEquals(3, registry.get("Software\\Lane", "Number", 0));
	}

	@Test
	public void aSubKeyIsReadBelowItsKey() {
		new Registry().put("SOFTWARE\\Acme\\Till", "LaneCount", 4);
		// Built on SOFTWARE\Acme, this registry resolves Till relative to it; -1 would mean the
		// value was not found.
		assertEquals(4, new Registry("SOFTWARE\\Acme").get("Till", "LaneCount", -1));
		assertTrue(new Registry().containsSubKey("SOFTWARE\\Acme", "Till"));
	}

	@Test
	public void aWatchCallsItsOwnerWhenTheKeyChanges() throws Exception {
		final CountDownLatch watched = new CountDownLatch(1);
		RegistryWatch watch = new RegistryWatch(new RegistryWatch.Owner() {
			public void watch(String key) {
				watched.countDown();
			}
		}, "SOFTWARE\\Watched");
		// The sleep lets the watch get under way before the value is put.
		Thread.sleep(300);
		new Registry().put("SOFTWARE\\Watched", "Mode", "training");

		assertTrue("the owner was not called", watched.await(5, TimeUnit.SECONDS));
		// stop is called on its own thread so that, if it blocks, the test notices after one
		// second instead of hanging.
		Thread stopping = new Thread(watch::stop);
		stopping.start();
		stopping.join(1000);
		assertFalse("stop() did not return", stopping.isAlive());
	}

	@Test
	public void aLevelSetInTheRegistryReachesALoggable() {
		// The debug level comes from the value put under the LoggableManager key during setup.
		assertTrue(Log.getLoggable("Tender").isDebug());
	}
}
