/*
 * Loads the same store settings from an INI and an XML file through two ConfigLoader
 * implementations. A Loadable collects what each passes to put, and the two results must hold the
 * same keys of the form /CONFIG/section/key with string values. IniFile is also checked for lookup
 * by section and key, and for throwing IniParseException on a file that does not exist.
 */
package com.norsarel.config;

import static org.junit.Assert.assertEquals;

import com.norsarel.config.ini.IniConfigLoader;
import com.norsarel.config.ini.IniParseException;
import com.norsarel.io.IniFile;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ConfigLoaderTest {

	/**
	 * Every value is a string, so lanes compares as "4", not the number 4.
	 */
	private static final Map<String, Object> EXPECTED = Map.of(
			"/CONFIG/Store/Name", "Main Street", "/CONFIG/Store/Lanes", "4", "/CONFIG/Printer/Port", "COM1");

	private Map<String, Object> load(ConfigLoader loader, String file) {
		final Map<String, Object> values = new HashMap<String, Object>();
		// The anonymous Loadable stores each put in a map, so a repeated key keeps its last value.
		loader.load(new Loadable() {
			public void put(String key, Object value) {
				values.put(key, value);
			}
		}, "src/test/resources/" + file);
		return values;
	}

	@Test
	public void iniAndXmlLoadersFillTheLoadableWithTheSameKeys() {
		assertEquals(EXPECTED, load(new IniConfigLoader(), "store.ini"));
		assertEquals(EXPECTED, load(new XmlConfigLoader(), "store.xml"));
	}

	@Test
	public void iniFileAnswersBySectionAndKey() {
		IniFile ini = new IniFile();
		ini.load("src/test/resources/store.ini");
		assertEquals("Main Street", ini.get("Store", "Name"));
		assertEquals("COM1", ini.get("Printer", "Port"));
	}

	@Test(expected = IniParseException.class)
	public void aMissingIniFileIsAParseError() throws Exception {
		new IniFile().parse("src/test/resources/missing.ini");
	}
}
