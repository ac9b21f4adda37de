/*
 * Checks the tokens XMLTokenizer yields for a small element holding an attribute, text and an
 * entity, recording each token as its type and text.
 */
package com.norsarel.util.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class XMLTokenizerTest {

	@Test
	public void tokenizesElementAttributeTextAndEntity() throws Exception {
		XMLTokenizer tokenizer = new XMLTokenizer(new ByteArrayInputStream(
				"<Item id=\"12\">Milk &amp; 2</Item>".getBytes()));
		List<String> tokens = new ArrayList<String>();
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			// The loop stops at the TT_EOF token, which is not recorded.
			if (tokenizer.getTokenType() == XMLTokenizer.TT_EOF)
				break;
			tokens.add(tokenizer.getTokenType() + ":" + token);
		}
		// Spaces come back as tokens of their own, including the one before id and those around
		// &amp;, and the quoted value keeps its quotes.
		assertEquals(List.of("60:<", "-2:Item", "-6: ", "-2:id", "61:=", "-5:\"12\"", "62:>",
				"-2:Milk", "-6: ", "-8:&amp;", "-6: ", "-4:2", "60:<", "47:/", "-2:Item", "62:>"), tokens);
	}
}
