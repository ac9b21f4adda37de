/*
 * Exercises SAXLoader through a subclass: LaneHandler is bound to /store/lane by the subclass's
 * properties file, and PrinterHandler is found through its TagHandler annotation, whose
 * application name matches the one the subclass returns. Both handlers append to the shared
 * handled list, which each test clears before checking it. One test loads the same file by path,
 * URL and stream and expects the same events in document order each time. The other expects a
 * handler exception and malformed markup each to produce exactly one collected error with its file
 * and line, and then checks that the loader can still read a fragment.
 */
package com.norsarel.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norsarel.util.xml.annotations.TagHandler;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** A SAXLoader subclass with a handler from its properties file and one found by its annotation. */
public class SAXLoaderTest {

	/**
	 * Static, because the loader creates the handlers itself and the test can only read their
	 * output through shared state.
	 */
	static final List<String> handled = new ArrayList<String>();

	/** Named in SAXLoaderTest.properties for /store/lane; a lane number must be a number. */
	public static class LaneHandler extends DefaultHandler {
		public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
			handled.add("lane " + Integer.parseInt(attrs.getValue("number")));
		}
	}

	/**
	 * The application name has to equal getApplicationName below, or the annotation is not applied
	 * to this loader.
	 */
	@TagHandler(xpath = "//printer", applicationName = "SAXLoaderTest")
	public static class PrinterHandler extends DefaultHandler {
		public void startElement(String uri, String localName, String qName, Attributes attrs) {
			handled.add("printer " + attrs.getValue("model"));
		}
	}

	@SuppressWarnings("deprecation")
	static class StoreLoader extends SAXLoader {
		StoreLoader() {
			super("SAXLoaderTest.properties");
		}

		protected String getApplicationName() {
			return "SAXLoaderTest";
		}
	}

	private static File file(String text) throws Exception {
		File file = File.createTempFile("store", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	@Test
	public void eachElementGoesToItsHandlerFromAFileAUrlOrAStream() throws Exception {
		File store = file("<store>\n  <lane number=\"1\"><printer model=\"4610\"/></lane>\n</store>\n");
		StoreLoader loader = new StoreLoader();
		handled.clear();
		loader.load(store.getPath());
		loader.load(store.toURI().toURL());
		try (FileInputStream in = new FileInputStream(store)) {
			loader.load(in);
		}
		// Each load gives lane then printer, the order of their start tags, so three loads give
		// three pairs.
		assertEquals(List.of("lane 1", "printer 4610", "lane 1", "printer 4610", "lane 1", "printer 4610"), handled);
	}

	@Test
	public void errorsAreCollectedOnceWithTheirFileAndLine() throws Exception {
		File badNumber = file("<store>\n  <lane number=\"one\"/>\n</store>\n");
		File malformed = file("<store>\n  <lane number=\"2\">\n</store>\n");
		StoreLoader loader = new StoreLoader();
		for (File bad : new File[] { badNumber, malformed }) {
			try {
				loader.load(bad.getPath());
				fail("no errors reported for " + bad);
			} catch (SAXLoader.SAXLoadException e) {
				assertEquals(1, e.exceptionCount());
				SAXLoader.SAXLoadExceptionEntry entry = e.iterator().next();
				assertTrue(entry.getFileName(), entry.getFileName().endsWith(bad.getName()));
				assertEquals(bad == badNumber ? 2 : 3, entry.getLineNumber());
			}
		}
		handled.clear();
		// readFragment parses markup from a string instead of a file.
		loader.readFragment("<store><lane number=\"3\"/></store>");
		assertEquals(List.of("lane 3"), handled);
	}
}
