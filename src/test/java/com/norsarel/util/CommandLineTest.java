/*
 * Checks how CommandLineParser passes arguments to handlers registered by name or by a
 * minimum-length prefix, and how it keeps plain tokens. Each ValueHandler adds name=value to a
 * shared list when executed, so the list shows which handlers ran and in what order.
 */
package com.norsarel.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class CommandLineTest {

	/** A handler that takes the value after '=' and records it when executed. */
	static class ValueHandler implements ArgumentHandler {
		private final String name;
		private final List<String> executed;
		private String value;

		ValueHandler(String name, List<String> executed) {
			this.name = name;
			this.executed = executed;
		}
		public int parse(String[] args, int i) {
			// Takes the text after the first '='; for /Port=COM2 that is COM2. With no '=',
			// indexOf returns -1 and the whole argument is kept.
			value = args[i].substring(args[i].indexOf('=') + 1);
			// Returns the index it was given, because this handler reads only the current
			// argument.
			return i;
		}
		public void execute() {
			executed.add(name + "=" + value);
		}
		public String getArgumentName() {
			return name;
		}
		public int getTokenCount() {
			return 1;
		}
		public Iterator getTokens() {
			return Collections.singletonList(value).iterator();
		}
		public String toHelpString() {
			return name;
		}
	}

	@Test
	public void argumentsGoToTheirHandlersAndPlainTokensAreKept() {
		List<String> executed = new ArrayList<String>();
		CommandLineParser parser = new CommandLineParser();
		parser.register(new ValueHandler("Port", executed));
		// The 4 is the minimum prefix length, so -Sour, four letters long, selects SourcePath;
		// both '-' and '/' are accepted as the lead character.
		parser.register(new ValueHandler("SourcePath", executed), 4);

		parser.parseArguments(new String[] { "/Port=COM2", "first", "-Sour=a.mdb", "/Unknown=1", "second" });

		// /Unknown=1 matches no handler and is expected neither to run nor to be kept, leaving
		// only first and second as tokens.
		assertEquals(List.of("Port=COM2", "SourcePath=a.mdb"), executed);
		assertEquals(2, parser.getTokenCount());
		assertEquals("first", parser.getToken(0));
		assertEquals("second", parser.getToken(1));
	}

	@Test
	public void anAliasIsNotMatchedBelowItsMinimumLength() {
		List<String> executed = new ArrayList<String>();
		CommandLineParser parser = new CommandLineParser();
		parser.register(new ValueHandler("Retries", executed), 3);

		// R is one letter, below the minimum of 3, so only /Ret=2 reaches Retries.
		parser.parseArguments(new String[] { "/R=5", "/Ret=2" });

		assertEquals(List.of("Retries=2"), executed);
	}
}
