package com.norsarel.log;

/**
 * Log filter for CPP logs; it does not generate any events.
 */
public class CPPLogFilter implements LogFilter
{

	/**
	 * Always returns null, which LogFilter callers treat as no event.
	 */
	@Override
	public LogEvent generateEvent(String text)
	{
		LogEvent evt = null;
		
		return evt;
	}
}
