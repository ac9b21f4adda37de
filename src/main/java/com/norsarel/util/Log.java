package com.norsarel.util;

import com.norsarel.log.LogEvent;
import com.norsarel.log.LogListener;
import com.norsarel.log.LoggableImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.event.EventListenerList;

import org.xml.sax.Locator;

/**
 * Logging Interface to Java Applications
 */
public class Log {

	/** The log object */
	private static LogObject logObject;


	/** Flag to indicate if library is loaded */
	private static boolean libraryLoaded = false;

	/** formatter we'll use */
	private static LogFormatter formatter = null;

	/** list of Loggables for the Application */
	private static HashMap<String, Loggable> loggables = new HashMap<String, Loggable>(123);

	private static String propertiesName= "Dcap.properties";


	static {
		// Runs once per class load and picks the backend for the whole process: native if the
		// library loads, otherwise the Java writer fed by the properties file.
		if (LibraryLoader.loadLibrary()) {
			libraryLoaded = true;
			logObject = getNativeLogObject();
			// The native backend is keyed by this registry-style path, not by the properties file
			// name.
			logObject.initialize("Software/NCR/SCOT/CurrentVersion/PosHook");
			System.out.println("Writing Native Log File Name:  " + getLogFileName());
		} else {
			logObject = getJavaLogObject();
			// Reads propertiesName as it stands now; a later setPropertiesName call does not
			// affect this class's initialization.
			logObject.initialize(propertiesName);
			System.out.println("Writing Java Log File Name:  " + getLogFileName());
		}
	}

	/*
	* 		DcapFile=<path>\<filename>.dcap	- required
	* 		DcapMask=<hex value>						- default=zero (no capture)
	* 		DcapTime=<hex value>						- default=1F00
	* 		DcapControl=<hex value>					- default=0x04
	* 		DcapFileMax=<max file size>				- default=5120
	* 		DcapLinePrefix=<prefix string>	- default= no prefix string included
	*/

	/** number of exceptions logged */
	private static int exceptionCount = 0;

	/** we want only one Loggable basically */
	private static Loggable loggable = null;

	/** for debugging only */
	private static boolean alwaysDebug = false;

	/**
	 * Return the handle maintained by this object.
	 * @return 	handle
	 */
	public static long handle() {
		// The Java backend always returns 0; the native one returns -1 until initialize stores a
		// handle.
		return logObject.handle();
	}

	/**
	 * Sets the name of the properties file.
	 * @param pfn name of the properties file
	 */
	public static void setPropertiesName(String pfn) {
		// Only matters if it runs before this class is initialized; afterwards the Java backend
		// ignores further initialize calls.
		propertiesName = pfn;
	}

	public static void read(String filename) {
		logObject.read(filename);
	}


	/**
	 * On the Java backend this argument is treated as a properties file name and is ignored once
	 * that backend has been initialized.
	 */
	public static void initialize(String registryKey) {
		System.out.println("initialize() called.  registryKey:  " + registryKey);
		logObject.initialize(registryKey);
		System.out.println("initialize() called.  Log File Name:  " + getLogFileName());
	}


	public static String getLogFileName() {
		return logObject.getLogFileName();
	}

	/**
	 * This method should be called if any text comes before or after
	 * the log file in any framework readers. Handles...let's us format how
	 * we need within the context of the framework we're using.
	 * @param template
	 */
	private void readTemplate(String template) {

	}

	@SuppressWarnings("unused")
	private void readVariable(Object value) {

	}

	@SuppressWarnings("unused")
	private void readInfo(Integer pid, Integer tid, Long time, Long millis) {

	}

	@SuppressWarnings("unused")
	private void beginLog(String filename) {

	}

	@SuppressWarnings("unused")
	private void endLog() {

	}



	public static void dump(String text)
	{
		// Throws NullPointerException on null text because the length is read here.
		logObject.dump(text, text.length());
	}

	public static void dump(String text, int count)
	{
		logObject.dump(text, count);
	}

	public static void dump(byte[] text)
	{
		logObject.dump(text, text.length);
	}

	public static void dump(byte[] text, int count)
	{
		logObject.dump(text, count);
	}

	public static void logWarning(String text)
	{
		logObject.logWarning(text, null, -1, -1);
	}

	public static void logWarning(String text, Locator l)
	{
		// Throws NullPointerException if the locator is null; use the one-argument form for that
		// case. The file is the document's system id, the one a parser sets.
		logObject.logWarning(text, l.getSystemId(), l.getLineNumber(), l.getColumnNumber());
	}

	public static void logError(String text)
	{
		logObject.logError(text, null, -1, -1);
	}

	public static void logError(String text, Locator l)
	{
		// Throws NullPointerException if the locator is null; use the one-argument form for that
		// case. The file is the document's system id, the one a parser sets.
		logObject.logError(text, l.getSystemId(), l.getLineNumber(), l.getColumnNumber());
	}


	public static void logEvent(String source, String clazz, String type, String category, long lId, String... vParams)
	{
		logObject.logEvent(source, clazz, type, category, lId, vParams);
	}

	/**
	 * Writes the specified text to the log file.  A newline is added.
	 * @param text				particular text to be written
	 */
	public static void println(String text) {
		logObject.println(text);
	}


	public static void flush() {
		logObject.flush();
	}

	/**
	 * Writes a format to the log file.
	 * @param format 	the format string
	 * @param args 		arguments based on format
	 */
	public static void printf(String format, Object ... args) {
		// Formats in Java and sends the text through println, so the backend's own printf is not
		// used.
		println(String.format(format, args));
	}

	/** Log a Exception.*/
	public static void logException(Throwable e) {
		logException(e, null);
	}


	/** Log a Exception.*/
	public static void logException(Throwable e, String msg) {

		StringBuffer logBuffer = new StringBuffer(100);
		// Counts every logged exception; formatExceptionData includes this count.
		exceptionCount++;
		formatException(logBuffer, e, msg);
		println(logBuffer.toString());
		flush();
		logBuffer = null;

	}

	/** Formats an exception, including its causes, into the buffer.*/
	public static void formatException(StringBuffer logBuffer, Throwable e, String msg) {

		// A null throwable is written as a notice rather than throwing.
		if (e == null) {
			logBuffer.append("Unable to log exception:  <null> Exception detected!");
			return;
		}

		// Recursion writes the innermost cause first and the outermost exception last; msg is
		// repeated on every level.
		if (e.getCause() != null) {
			formatException(logBuffer, e.getCause(), msg);
		}

		logBuffer.append(e.getClass().getName());
		logBuffer.append(" - ");
		logBuffer.append(e.getMessage());

		if (msg != null) {
			logBuffer.append(" - ");
			logBuffer.append(msg);
		}

		// Get the stack trace for this Throwable frame
		StackTraceElement[] stackTraces = e.getStackTrace();
		for (StackTraceElement ste: stackTraces) {
			// Frames are separated by a carriage return only, with no line feed.
			logBuffer.append("\r    ");
			logBuffer.append(ste);
		}

	}

	public static void formatExceptionShort(StringBuilder logBuffer, Throwable e) {
		formatExceptionShort(logBuffer, e, null);
	}

	/** Formats an exception without its stack trace into the buffer.*/
	public static void formatExceptionShort(StringBuilder logBuffer, Throwable e, String msg) {

		if (e == null) {
			logBuffer.append("Unable to log exception:  <null> Exception detected!");
			return;
		}

		logBuffer.append(e.getClass().getName());
		logBuffer.append(" - ");
		logBuffer.append(e.getMessage());

		if (msg != null) {
			logBuffer.append(" - ");
			logBuffer.append(msg);
		}

	}

	public static String formatExceptionData(Throwable e) {
		StringBuffer logBuffer = new StringBuffer(100);
		logBuffer.setLength(0);
		// Unlike the format methods, this one throws NullPointerException on a null throwable.
		logBuffer.append(e.getClass().getName());
		logBuffer.append("(");
		logBuffer.append(Integer.toString(exceptionCount));
		logBuffer.append(") - ");
		logBuffer.append(e.getMessage());
		String retValue = logBuffer.toString();
		logBuffer = null;
		return retValue;

	}

	/** generic loggable for the current application */
	public static Loggable getLoggable() {
		// Created lazily and never replaced, so a later change to alwaysDebug has no effect on it.
		if (loggable == null) {
			if (alwaysDebug) {
				loggable = new com.norsarel.log.LoggableImpl(){ public boolean isDebug(){return true;} };
			} else {
				loggable = new com.norsarel.log.LoggableImpl();
			}
		}
		return loggable;
	}

	/** generic loggable class */
	public static Loggable getLoggable(String loggableName) {
		// One Loggable is cached per name; the map is not synchronized.
		Loggable loggable = loggables.get(loggableName);
		if (loggable == null) {
			if (alwaysDebug) {
				loggable = new com.norsarel.log.LoggableImpl(loggableName) {public boolean isDebug(){return true;} };
			} else {
				loggable = new com.norsarel.log.LoggableImpl(loggableName);
			}
			loggables.put(loggableName, loggable);
		}
		return loggable;
	}

	private static LogObject getNativeLogObject() {
		return new LogObject() {
			// Stays -1 until initialize succeeds; every native call passes this handle.
			private long handle = -1;

			public long handle() {
				return handle;
			}

			public void initialize(String key) {
				handle = nInitialize(key);
			}

			public String getLogFileName() {
				return nGetLogFileName(handle);
			}

			public void read(String filename) {
				nread(handle, filename);
			}

			public void println(String text) {
				nprintln(handle, text);
			}

			public boolean isBinaryLogSupported() {
				return nIsBinaryLogSupported();
			}

			public void printf(String format, Object... args) {
				nprintf(handle, format, args);
			}

			public void logWarning(String text, String fn, int lineno, int colno) {
				nLogWarning(handle, text, fn, lineno, colno);
			}

			public void logError(String text, String fn, int lineno, int colno) {
				nLogError(handle, text, fn, lineno, colno);
			}

			public void dump(String text, int count)
			{
				nDump(handle, text, count);
			}

			public void dump(byte[] text, int count)
			{
				nDump(handle, text, count);
			}


			public void logEvent(String source, String clazz, String type, String category, long lId, String[] vParams)
			{
				nLogEvent(handle, source, clazz, type, category, lId, vParams);
			}

			public void register() {
				nRegister(handle);
			}

			public void flush() {
				// we don't do anything here
			}

		};
	}

	private static LogObject getJavaLogObject() {
		return new LogObject() {
			private String logfn;
			private PrintWriter pw = null;
			@SuppressWarnings("unused")
			private int timeOptions = 0x00;
			@SuppressWarnings("unused")
			private long mask = 0x00;
			private int destination = 0x04;
			@SuppressWarnings("unused")
			private int maxFileSize = 5120;
			@SuppressWarnings("unused")
			private String prefix = "";
			private String DCAP_FILE_PROPERTY = "DcapFile";
			@SuppressWarnings("unused")
			private String DCAP_VERSION_PROPERTY = "DcapVersion";
			private String DCAP_MASK_PROPERTY = "DcapMask";
			private String DCAP_TIME_PROPERTY = "DcapTime";
			private String DCAP_CONTROL_PROPERTY = "DcapControl";
			private String DCAP_FILEMAX_PROPERTY = "DcapFileMax";
			private String DCAP_LINE_PREFIX_PROPERTY = "DcapLinePrefix";
			private boolean bInitialized = false;

			public long handle() {
				return 0;
			}

			public void initialize(String propfn) {
				// Only the first call reads configuration; later calls, even with another file,
				// change nothing.
				if (bInitialized)
					return;

				Properties props = new Properties();
				InputStream is = null;
				try {
					// Search order: the path as given, then the user's home directory, then the
					// classpath.
					try {
						is = new FileInputStream(propfn);
					} catch (FileNotFoundException fnf) {
						// just continue, we'll try something else below
					}
					if (is == null) {
						try {
							StringBuilder propertiesFileName = new StringBuilder();
							propertiesFileName.append(System.getProperty("user.home"))
									.append(File.separator)
									.append(propfn);
							is = new FileInputStream(propertiesFileName.toString());
						} catch (FileNotFoundException fnf) {
							// just continue, we'll try something else below
						}
					}
					if (is == null) {
						URL url = getClass().getClassLoader().getResource(propfn);
						if (url != null) {
							is = url.openStream();
						}
					}
					// If no file is found the properties stay empty and the DcapFile check below
					// throws.
					if (is !=  null) {
						props.load(is);
					}
				} catch (IOException e) {
					System.out.println(e.getLocalizedMessage());
					e.printStackTrace(System.out);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException ioe) {
							// nothing we can really do here
						}
					}
				}

				logfn = props.getProperty(DCAP_FILE_PROPERTY);
				if (logfn == null)
					throw new RuntimeException("Missing data capture file name");

				try {
					// FileWriter truncates any existing file at this path. Lines are flushed as
					// they are written, so none is lost when the process ends.
					pw = new PrintWriter(new FileWriter(logfn), true);
				} catch (IOException ioe) {
					throw new RuntimeException("Missing data capture file name", ioe);
				}

				prefix = props.getProperty(DCAP_LINE_PREFIX_PROPERTY);
				if (prefix == null)
					prefix = "";

				String value = props.getProperty(DCAP_MASK_PROPERTY);
				if (value == null) {
					mask = 0L;
				} else {
					// Only the first space-separated token is parsed, e.g. "1F00 comment" gives
					// 0x1F00; a token that is not a number throws NumberFormatException.
					String[] parts = value.split(" ");
					mask = Long.parseLong(parts[0], 16);
				}

				value = props.getProperty(DCAP_TIME_PROPERTY);
				if (value == null) {
					timeOptions = 0x1f00;
				} else {
					String[] parts = value.split(" ");
					timeOptions = Integer.parseInt(parts[0], 16);
				}

				value = props.getProperty(DCAP_FILEMAX_PROPERTY);
				if (value == null) {
					maxFileSize = 5120;
				} else {
					String[] parts = value.split(" ");
					// Parsed as decimal, unlike the other Dcap values, which are hex.
					maxFileSize = Integer.parseInt(parts[0]);
				}

				value = props.getProperty(DCAP_CONTROL_PROPERTY);
				if (value == null) {
					destination = 0x04;
				} else {
					String[] parts = value.split(" ");
					destination = Integer.parseInt(parts[0], 16);
				}

				// Set only after every value has parsed, so a failed initialize can be retried.
				bInitialized = true;
			}

			public String getLogFileName() {
				return logfn;
			}

			public void read(String filename) {
				// Not supported here; the call only writes a note to the log.
				pw.println("read() call made not supported");
			}

			public void println(String text) {
				pw.println(text);
			}

			public boolean isBinaryLogSupported() {
				return false;
			}

			public void printf(String format, Object... args) {
				pw.printf(format, args);
			}

			public void logWarning(String text, String fn, int lineno, int colno) {
				// With no locator the output reads "File: null.  Line:  -1.  Column:  -1."
				pw.printf("File: %s.  Line:  %d.  Column:  %d.  WARNING:  %s\n", fn, lineno, colno, text);
			}

			public void logError(String text, String fn, int lineno, int colno) {
				pw.printf("File: %s.  Line:  %d.  Column:  %d.  ERROR:  %s\n", fn, lineno, colno, text);
			}

			public void dump(String text, int count)
			{
				pw.println("dump() call made not supported");
			}

			public void dump(byte[] text, int count)
			{
				pw.println("dump() call made not supported");
			}


			public void logEvent(String source, String clazz, String type, String category, long lId, String[] vParams)
			{
				pw.println("logEvent() call made not supported");
			}

			public void register() {
				pw.println("logEvent() call made not supported");
			}

			public void flush() {
				pw.flush();
			}

		};
	}

	private static native long nInitialize(String key);
	private static native long nRegister(long handle);
	private static native String nGetLogFileName(long handle);
	private static native void nread(long handle, String filename);
	private static native void nprintln(long handle, String text);
	private static native boolean nIsBinaryLogSupported();
	private static native void nprintf(long handle, String format, Object ... args);
	private static native void nLogWarning(long handle, String text, String fn, int lineno, int colno);
	private static native void nLogError(long handle, String text, String fn, int lineno, int colno);
	private static native void nDump(long handle, String text, int count);
	private static native void nDump(long handle, byte[] text, int count);
	private static native void nLogEvent(long handle, String source, String clazz, String type, String category, long lId, String[] vParams);


	interface LogFormatter {
		void format(String format, Object... args);

	}

	interface LogObject {
		void initialize(String key);

		String getLogFileName();

		void read(String filename);

		void println(String text);

		boolean isBinaryLogSupported();

		void printf(String format, Object... args);

		void logWarning(String text, String fn, int lineno, int colno);

		void logError(String text, String fn, int lineno, int colno);

		void dump(String text, int count);

		void dump(byte[] text, int count);

		void logEvent(String source, String clazz, String type, String category, long lId, String[] vParams);

		void register();

		long handle();

		void flush();
	}

        //=====================================================================
        //  LogListener Implementation
        //=====================================================================

        private EventListenerList listenerList = new EventListenerList();


        public void addLogListener(com.norsarel.log.LogListener l) {

                listenerList.add(com.norsarel.log.LogListener.class, l);

                // The Java backend only writes a note for register; the native one registers the
                // handle.
                logObject.register();
        }

        public void removeLogListener(com.norsarel.log.LogListener l)
        {
                listenerList.remove(com.norsarel.log.LogListener.class, l);
        }


  protected void fireLogEvent(String text, String sURL, int line) {

        // Make a LogEvent object to send to the listeners.
        com.norsarel.log.LogEvent le = new com.norsarel.log.LogEvent(text, sURL, line);

        Object[] listeners = listenerList.getListenerList();
        // process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2) {
                if (listeners[i]==com.norsarel.log.LogListener.class) {
                        ((com.norsarel.log.LogListener)listeners[i+1]).processLogEvent(le);
                }
        }
  }


}
