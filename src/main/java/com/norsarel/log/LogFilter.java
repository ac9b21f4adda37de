package com.norsarel.log;

/**
 * This is the interface for objects that can filter raw log text and 
 * generate log events from it.
 */
public interface LogFilter
{
	/**
	 * This method calculates a log even from passed in text.
	 * @param text The text in question.
	 * @return Null if the log event could not be generated.
	 */
	LogEvent generateEvent( String text );
}
