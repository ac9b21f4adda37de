/*
 * Checks several XML helpers: UILog and UIGesture export, XMLTokenizer on a token longer than its
 * buffer, reuse of XMLPrettyPrinter, and AbstractLineReader turning text lines into SAX events.
 * Three of the checks repeat an operation on the same object, to show that the first run leaves
 * nothing behind that changes the second.
 */
package com.norsarel.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norsarel.ui.UIGesture;
import com.norsarel.ui.UILog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHelpersTest {

	@Test
	public void gesturesExportAsXmlEveryTime() {
		UILog log = new UILog();
		log.add(UIGesture.newInstance(XmlHelpersTest.class, "pressTotal", null, null));
		ByteArrayOutputStream first = new ByteArrayOutputStream();
		ByteArrayOutputStream second = new ByteArrayOutputStream();
		log.export(first);
		// Exporting the same log twice is expected to give identical text, starting with an XML
		// declaration.
		log.export(second);

		assertEquals(first.toString(), second.toString());
		assertTrue(second.toString(), second.toString().contains("<method>pressTotal"));
		assertTrue(second.toString().startsWith("<?xml"));

		UIGesture gesture = UIGesture.newInstance(XmlHelpersTest.class, "pressVoid", null, null);
		// Calling toXml twice on the same gesture must give the same text.
		assertEquals(UIGesture.toXml(gesture), UIGesture.toXml(gesture));
		assertTrue(UIGesture.toXml(gesture).contains("<method>pressVoid"));
	}

	@Test
	public void aTokenLongerThanTheBufferIsKeptWholeAndTheDocumentGoesOn() throws IOException {
		// 2000 characters of text is more than the tokenizer is expected to hold in its buffer at
		// once.
		XMLTokenizer tokenizer = new XMLTokenizer(new ByteArrayInputStream(("<note>" + String.join("", Collections.nCopies(2000, "a")) + "</note>").getBytes()));
		List<String> tokens = new ArrayList<String>();
		// The cap of 20 tokens keeps the loop finite even if the end is never reported.
		while (tokenizer.hasMoreTokens() && tokens.size() < 20)
			tokens.add(tokenizer.nextToken());
		// Tokens 0 to 2 are the opening tag's pieces, so index 3 is the text, expected whole at
		// 2000 characters; after the < and / of the closing tag, note is at index 6.
		assertEquals(2000, tokens.get(3).length());
		assertEquals("note", tokens.get(6));
	}

	@Test
	public void prettyPrinterIndentsEachDocumentItIsGiven() throws Exception {
		XMLPrettyPrinter printer = XMLPrettyPrinter.getInstance();
		// The same instance handles two documents in turn, and each must come out indented by two
		// spaces.
		for (int i = 0; i < 2; i++) {
			StringWriter out = new StringWriter();
			printer.process(new StringReader("<store><lane number=\"1\"/></store>"), out);
			// Carriage returns are removed so the check holds whatever line separator the printer
			// writes.
			assertTrue(out.toString(), out.toString().replace("\r", "").contains("<store>\n  <lane number=\"1\"/>\n</store>"));
		}
	}

	/** Reads "name=value" lines as empty elements named after the line's name. */
	static class SettingsReader extends AbstractLineReader {
		public void parseLine(String line) throws SAXException {
			// Splits at the first '=' only, so a value may itself contain '='.
			String[] parts = line.split("=", 2);
			AttributesImpl attrs = new AttributesImpl();
			// The value goes into an attribute called value, which the handler reads back with
			// getValue("value").
			attrs.addAttribute("", "value", "value", "CDATA", parts[1]);
			getContentHandler().startElement("", parts[0], parts[0], attrs);
			getContentHandler().endElement("", parts[0], parts[0]);
		}
	}

	@Test
	public void aLineReaderReportsItsLinesAsSaxEvents() throws IOException, SAXException {
		List<String> events = new ArrayList<String>();
		SettingsReader reader = new SettingsReader();
		// startDocument and endDocument come from the reader itself, around the events for the
		// lines.
		reader.setContentHandler(new DefaultHandler() {
			public void startDocument() {
				events.add("start");
			}
			public void startElement(String uri, String localName, String qName, Attributes attrs) {
				events.add(qName + "=" + attrs.getValue("value"));
			}
			public void endDocument() {
				events.add("end");
			}
		});
		// The blank line gives no element and the leading spaces of "  till = 2" are gone. "till =
		// 2" splits into name "till " and value " 2", which the handler joins back into "till =
		// 2".
		reader.parse(new InputSource(new StringReader("lanes=4\n\n  till = 2\n")));
		assertEquals(List.of("start", "lanes=4", "till = 2", "end"), events);
	}
}
