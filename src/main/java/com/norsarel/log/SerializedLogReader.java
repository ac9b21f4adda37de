/*
 * Serialized log reader callbacks: log begin and end, lines, templates, variables, and thread,
 * process, event and timestamp data.
 */
package com.norsarel.log;

public interface SerializedLogReader
{
	public void readLine(String stringValue);
	
	public void readTemplate(String stringValue);
	
	public void readVariable(Object objValue);
	
	public void readInfo(Integer threadID, Integer processID, Long event, Long timestamp);
	
	public void beginLog(String stringValue);
	
	public void endLog();
}
