package com.norsarel.util;

/**
 * This interface associates logical names with the physical property
	 * Environment keys used throughout the classes of the util package.
 */
public interface EnvironmentConstants
	{
	/**
	* Hold copyright and license information.
	*/
	public static final String copyright = "Copyright 2005 Example Corp. All rights reserved. Use of this software governed by Software License Agreement.";

	/**
	 * Holds version information.
	 */
	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
	/**
	 * Determines if redirection on System.out has been configured. This value can
	 * be either true or false.
	 */
	public static final String SYSOUT_REDIRECT = "System.out.Redirect";
	/**
	 * Determines if redirection on System.err has been configured. This value can
	 * be either true or false.
	 */
	public static final String SYSERR_REDIRECT = "System.err.Redirect";
	/** Key to set the trace filename, can be Trace.txt, Error.txt or the like */
	public static final String TRACE_FILE = "Trace.File";

	/** Key to set the last error filename, can be Trace.txt, Error.txt or the like */
	public static final String ERROR_FILE = "Error.File";
	/**
	 * The maximum size (in bytes, kilobytes, or Megabytes) of the trace file. If
	 * this is not specified, then the File size is unbounded, if specified it must
	 * be formated as [n][k|K,m|M,g|G]
	 */
	public static final String TRACE_FILE_MAX_SIZE = "Trace.Size";

	/**
	 * The maximum size (in bytes, kilobytes, or Megabytes) of the error file. If
	 * this is not specified, then the File size is unbounded, if specified it must
	 * be formated as [n][k|K,m|M,g|G]
	 */
	public static final String ERROR_FILE_MAX_SIZE = "Error.Size";

	/** Flag determine if console tracing will be implemented */
	public static final String TRACE_CONSOLE = "Trace.Console";

	/** Flag determine if console error will be implemented */
	public static final String ERROR_CONSOLE = "Error.Console";

	/** 
	 * The full domain name or fixed IP address of the remote logging host. If this key is not
	 * set then no remote logging will occur.
	 */
	public static final String TRACE_REMOTE = "Trace.Remote";

	/** 
	 * The Full domain name or fixed IP address of the remote logging host. If this key is not
	 * set then no remote logging will occur.
	 */
	public static final String ERROR_REMOTE = "Error.Remote";
	/**
	 * The full domain name or fixed IP address of the log receiving host. The Java
	 * Server log-receiving host machine name or IP address.
	 */
	public static final String LOG_HOST = "Log.Host";
	/**
	 * The log listening port the log receives on. The Java Server Port number.
	 */
	public static final String LOG_PORT = "Log.Port";
	/**
	 * The list of ObjectFactories.
	 */
	public static final String OBJECT_FACTORY_LIST = "Object.Factory.List";

	/**
	 * Determines if the Encryption features have been turned on. This values can be
	 * either true or false.
	 */
	public static final String ENCRYPTION_ON = "Encryption";
	/**
	 * Determines whether the debugging is forced for the application.
	 */
	public static final String ALWAYS_DEBUG = "Override.Debug";
	/**
	 * Determines whether binary data will be logged.
	 */
	public static final String LOG_BINARY = "Log.Binary";
	/**
	 * Determines if templates will be used for converting objects to messages.
	 */
	public static final String LOG_TEMPLATE = "Log.Templates";
	/**
	 * The control key for turning on the debugging.
	 */
	public static final String LOG_DEBUG = "Log.Debug";
	/** The extension to the archive file name such as '.log' */
	public static final String LOG_ARCHIVE_EXT = "Log.Archive.Extension";
	/** 
	 * The integer value representing the maximum number of archives 
	 * if the value is zero (0) no archives are kept, if -1 then the number of 
	 * archives are unlimited otherwise, the next archived occurs by copying,
	 * the file to filename[n] where n is 1,2,3,4,...
	*/
	public static final String LOG_MAX_ARCHIVES = "Log.Maximum.Archives";
	/** 
	 * The maximum duration a file can exist before an attempt to archive the file occurs. The
	 * time is specified in seconds or time units d|D days, h|H hours, m|M minutes.
	 */
	public static final String LOG_MAX_DURATION = "Log.Maximum.Duration";
	/**
	 * Key for the maximum log view length.
	 */
	public static final String LOG_MAX_VIEW_LENGTH = "Log.Maximum.View.Length";
	}
