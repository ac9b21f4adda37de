/*
 * Unchecked exception whose message prefixes the rejected pattern text.
 */
package com.norsarel.log;

public class InvalidPatternException extends RuntimeException {
	public InvalidPatternException(String pattern)
	{
		super("Invalid pattern:  " + pattern);
	}
}
