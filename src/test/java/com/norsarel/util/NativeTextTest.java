/*
 * Checks three classes: StringSearch finding a pattern or returning -1, Tokenizer naming the type
 * of each token it yields, and MemoryUsage reporting the process's memory.
 */
package com.norsarel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** StringSearch, Tokenizer and MemoryUsage on the native stand-in. */
public class NativeTextTest {

	@Test
	public void stringSearchFindsAndMisses() {
		StringSearch search = new StringSearch();
		// fox starts at 16 because "the quick brown " is sixteen characters long.
		assertEquals(16, search.find("the quick brown fox runs up the hill", "fox"));
		assertEquals(-1, search.find("the quick brown fox runs up the hill", "wolf"));
		// The text holds fox at 0 and at 8, yet this search, built with 5 and 3, is expected to
		// miss both.
		assertEquals(-1, new StringSearch("fox and fox", 5, 3, "fox").find());
	}

	@Test
	public void tokenizerGivesTheTypeOfEachToken() {
		Tokenizer<Token> tokenizer = new Tokenizer<Token>();
		// These flags make <= a single LtEq token, split $ from 4.50, and keep "// done" as one
		// comment token.
		tokenizer.setRecognizeCompoundPunctuation(true);
		tokenizer.setRecognizeMonetarySymbol(true);
		tokenizer.setRecognizeComment(true);
		tokenizer.setSource("if (total <= $4.50) return \"ok\"; // done");
		List<String> tokens = new ArrayList<String>();
		for (Token token : tokenizer) {
			tokens.add(token.getToken() + ":" + token.getTokenTypeName());
		}
		assertEquals(List.of("if:If", "(:LeftParen", "total:Identifier", "<=:LtEq", "$:MonetarySymbol",
				"4.50:FloatNumber", "):RightParen", "return:Return", "\"ok\":String", ";:Semicolon",
				"// done:LineEndComment"), tokens);
	}

	@Test
	public void memoryUsageReportsTheProcesssMemory() {
		// VmRSS: is the resident-size field name in a Linux process status report.
		assertTrue(new MemoryUsage().toString().contains("VmRSS: "));
	}
}
