package com.norsarel.util;

/**
 * Signals that a method has been invoked only when or while an object is in
 * an incorrect state.
 *
 */
public class IllegalStateException extends RuntimeException
	{
	public IllegalStateException(String msg)
		{
		// This type shares its simple name with java.lang.IllegalStateException; code in this
		// package that uses the simple name gets this one.
		super(msg);
		}
	}
