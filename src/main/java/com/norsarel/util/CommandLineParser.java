package com.norsarel.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

/**
 * CommandLineParser instance manages an ordered invocation of ArgumentHandler
	 * instances. This object parses command line arguments with a convenient "/" notation.
	 * For example: <br>
	 * 
	 * <pre>java ImportDataBase /SourcePath=Old_Data_Base.mdb</pre>
	 * 
	 * is an example of a client command line.
	 * 
	 * The CommandLineParser object manages tool use with an ordered list of
	 * ArgumentHandlers that perform unique actions within the Java Virtual
	 * Machine. Clients of the CommandLineParser object should implement concrete
	 * versions of ArgumentHandler instances for each functional element desired.
	 * These abstract "Commands" then handle the control of how the arguments are
	 * processed. The CommandLineParser instance manages this list, the context of
	 * each argument passed to the Virtual Machine, and executes the desired action.
	 * The CommandLineParser is really a control bus in passing references to the
	 * abstract "Command" instances and sequencing them as so desired.
	 * 
	 * An assumption is tokens specified in a command line context are either of the
	 * form: <br>
	 * 
	 * <pre>/ArgumentName=Value</pre> or <br>
	 * 
	 * <pre>-ArgumentName=Value</pre> or the argument name is specified and the
	 * client may be prompted for the argument value. This is not a strict rule and a
	 * specific ArgumentHandler can process the argument in any desired fashion.
 */
public class CommandLineParser extends HashMap
	{
	/**
	 * Hold copyright and license information.
	 */
	private static final String copyright = "Copyright 2005 Example Corp. All rights reserved. Use of this software governed by Software License Agreement.";
	/**
	 * Holds version information.
	 */
	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";
	/**
	 * Stores a map of String keys (the argument names) to ArgumentHandler
	 * instances that manage their context and execute the desired actions. The
	 * CommandLineParser object manages the control to this functionality but has
	 * no detailed implementations of these actions.
	 */
	private HashMap<String, ArgumentHandler> argumentHandlers;
	/**
	 * Stores an ordered list of Alias classes. These objects represent aliases to
	 * the main key to this HashMap. For example: an ArgumentHandler defined by the
	 * key "Arg1" could also have the aliases "Argument1" and "Arg_1" as alternate
	 * names for the associated ArgumentHandler. This convenience quality of the
	 * Command handler allows command line arguments the option to be abbreviated.
	 */
	private ArrayList<Alias> aliases;
	/**
	 * Tokens found on the command line that are not arguments (do not start with
	 * '/' or '-') are added to this list.
	 */
	private ArrayList<String> tokens;
	/**
	 * Contains the maximum number of arguments processed in the command line. It is
	 * important to keep this value up to date in each command line parser as each
	 * ArgumentHandler implementation is dependent upon the reliability of this
	 * value.
	 */
	protected int tokenCount;

	/**
	 * Default constructor. Initially sets the size of the HashMap to be 23 cells and the
	 * tokenCount to zero.
	 */
	public CommandLineParser()
	{
		// The map inherited from HashMap is what get(key, defaultValue) reads; nothing in this
		// class writes to it, so values must be put by callers or subclasses.
		super(23);
		argumentHandlers = new HashMap<String, ArgumentHandler>(23);
		aliases = new ArrayList<Alias>(20);
		tokens = new ArrayList<String>(20);
	}

	/**
	 * Returns the attribute specified with the given key if found, otherwise the
	 * default value is returned. This is replicated here for compatibility with the
	 * Properties object.
	 * @param key The find token.
	 * @param defaultValue The default value.
	 */
	public String get(String key, String defaultValue)
	{
		// The cast assumes every stored value is a String; any other value type throws
		// ClassCastException here.
		String result = (String) get(key);
		if (result == null)
			result = defaultValue;
		return result;
	}

	/**
	 * Registers an instance of an argument handler with the internal list of
	 * ArgumentHandler. The main key to the argument handler is retrieved from the
	 * ArgumentHandler.
	 * @param handler The independent ArgumentHandler instance.
	 */
	public void register(ArgumentHandler handler)
	{
		// A later registration under the same name replaces the earlier handler.
		argumentHandlers.put(handler.getArgumentName(), handler);
	}

	/**
	 * Registers an instance of an argument handler with the internal list of
	 * ArgumentHandler. The main key to the argument handler is specified through
	 * the variable argument "alias"
	 * @param handler The independent ArgumentHandler instance.
	 * @param alias The key by which the ArgumentHandler is to be registered.
	 */
	public void register(ArgumentHandler handler, String alias)
	{
		argumentHandlers.put(alias, handler);
	}

	/**
	 * Registers an instance of an argument handler with the internal list of
	 * ArgumentHandler. The main key to the argument handler is retrieved from the
	 * ArgumentHandler. The alias is defined by the name of the argument and a
	 * minimum length
	 * @param handler The independent ArgumentHandler instance.
	 * @param minLength The minimum length of the substring required to find the
	 *            ArgumentHandler.
	 */
	public void register(ArgumentHandler handler, int minLength)
	{
		// The alias is kept in a list as well as the map, so the handler is reachable both by its
		// exact name and by a prefix of the alias name.
		Alias alias = new Alias(handler, handler.getArgumentName(), minLength);
		aliases.add(alias);
		argumentHandlers.put(handler.getArgumentName(), handler);
	}

	/**
	 * Registers an instance of an argument handler with the internal list of
	 * ArgumentHandler. The main key to the argument handler is specified through
	 * the variable argument "aliasName" and a minimum length.
	 * @param handler The independent ArgumentHandler instance.
	 * @param aliasName The alias name by which the handler can be found.
	 * @param minLength The minimum length of the substring required to find the
	 *            ArgumentHandler.
	 */
	public void register(ArgumentHandler handler, String aliasName, int minLength)
	{
		Alias alias = new Alias(handler, aliasName, minLength);
		aliases.add(alias);
		// The handler is keyed by its own argument name, not by aliasName; aliasName is reachable
		// only through prefix matching in checkAlias.
		argumentHandlers.put(handler.getArgumentName(), handler);
	}

	/**
	 * Unregisters all ArgumentHandlers for an instance of a CommandLineParser.
	 * This allows the object to be reused.
	 */
	public void unregisterAll()
	{
		// The handler map, aliases and collected tokens are all cleared.
		argumentHandlers.clear();
		aliases.clear();
		tokens.clear();
	}

	/**
	 * Parses a list of arguments passed into the Java Virtual Machine, and sets
	 * unspecified argument names to default values.
	 * @param args The command line arguments passed to the JVM
	 */
	public void parseArguments(String[] args)
	{
		parseArguments(args, false);
	}

	/**
	 * Parses a list of arguments passed into the Java Virtual Machine. Any command line
	 * argument that doesn't have a corresponding ArgumentHandler using one of the
	 * 'register' methods is assigned to a default handler. A default handler only
	 * accepts one value as otherwise how can tell which value is assigned to which
	 * argument.
	 * @param args A String [] representing a list of command line arguments passed
	 *            into the JVM.
	 * @param ignore Currently unused.
	 */
	public void parseArguments(String[] args, boolean ignore)
	{
		// tokenCount bounds the ArgumentList walk, so it must be set before the enumeration is
		// created and read.
		tokenCount = args.length;
		ArgumentHandler arg = null;
		ArgumentList argumentList = new ArgumentList(args);
		while (argumentList.hasMoreElements())
		{
			// Plain tokens yield null from nextElement, so only argument handlers are executed, in
			// command line order.
			arg = (ArgumentHandler) argumentList.nextElement();
			if (arg != null)
				arg.execute();
		}
	}

	/**
	 * Checks to see if there is an alias to the argument name parameter. If there
	 * is one, the right ArgumentHandler is set, otherwise handler is assigned null.
	 * Security against numerous "near" hits is not employed so be careful which
	 * alias name matches the argument name. The matching routine is string based,
	 * as a consequence, the first name to qualify will be used.
	 * @param aliasName The argument name to look up.
	 */
	private ArgumentHandler checkAlias(String aliasName)
	{
		ArgumentHandler handler = null;
		Alias alias = null;

		Iterator iter = aliases.iterator();
		while (iter.hasNext() && handler == null)
		{
			alias = (Alias) iter.next();
			// The test is whether the alias name starts with the typed name, so "/Sour" matches
			// alias "SourcePath" when the typed name has at least minLength letters; the first
			// alias registered wins ties.
			if (aliasName.length() >= alias.getMinLength() && alias.getAliasName().startsWith(aliasName))
				handler = alias.getHandler();
		}
		return handler;
	}

	/**
	 * Returns an Iterator over tokens found on the command line that were not identified by
	 * ArgumentHandlers.
	 */
	public Iterator tokens()
	{
		return tokens.iterator();
	}

	/**
	 * Returns a String useful for albeit primitive System.err.println help
	 * screen presentations to the user.
	 */
	public String toHelpString()
	{
		StringBuffer buf = new StringBuffer(256);
		Object[] args = new Object[2];

		Iterator iter = argumentHandlers.keySet().iterator();
		while (iter.hasNext())
		{
			String key = (String) iter.next();
			ArgumentHandler handler = argumentHandlers.get(key);
			// HashMap key order is unspecified, so help lines do not follow registration order.
			// Aliased handlers appear twice, once by key and once by alias name.
			buf.append("    /").append(key).append(" - ").append(handler.toHelpString()).append("\n");
		}
		iter = aliases.iterator();
		Alias alias = null;
		while (iter.hasNext())
		{
			alias = (Alias) iter.next();
			buf.append("    /").append(alias.getAliasName()).append(" - ").append(alias.getHandler().toHelpString())
					.append("\n");
		}
		return buf.toString();
	}

	/**
	 * Determines whether the token specified is an argument. If the string starts
	 * with a "/" or "-" character then it is presumed to be an argument, otherwise
	 * not.
	 * @param token The token in question.
	 */
	public boolean isArgument(String token)
	{
		boolean retValue = false;
		// An empty string is never an argument and is collected as a plain token.
		if (token.length() > 0)
		{
			switch (token.charAt(0))
			{
			case '/':
			case '-':
				retValue = true;
				break;
			}
		}
		return retValue;
	}

	/**
	 * Encapsulates the alias name of the command, the handler, and the minimum
	 * length and helps determine the relevancy of a specific keyword.
	 */
	class Alias
	{
		// to be set from Handler;
		private ArgumentHandler handler;
		// name of the alias
		private String aliasName;
		// range of likeliness
		private int minLength;

		/**
		 * Constructor takes an ArgumentHandler, a name for the alias and a minLength.
		 */
		public Alias(ArgumentHandler handler, String alias, int minLength)
		{
			this.handler = handler;
			this.aliasName = alias;
			this.minLength = minLength;
		}

		/**
		 * Returns the ArgumentHandler object associated with this object.
		 */
		public ArgumentHandler getHandler()
		{
			return handler;
		}

		/**
		 * Returns the name by which this alias might be known.
		 */
		public String getAliasName()
		{
			return aliasName;
		}

		/**
		 * Returns the minimum length of the string used to identify relevancy in argument
		 * name matching.
		 */
		public int getMinLength()
		{
			return minLength;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString()
		{
			return (new StringBuffer(100)).append("Alias name:  ").append(aliasName).append(".  min length:  ").append(
					minLength).toString();
		}
	}

	/**
	 * Defines an enumeration of argument handlers used to iterate consistently over
	 * the large set of arguments.
	 */
	class ArgumentList implements Enumeration
	{
		/** Contains the list of arguments in the String [] */
		String[] args;
		/** An index to keep track of where we are */
		private int index = 0;

		/**
		 * Constructor takes a list of arguments passed to the command line.
		 */
		public ArgumentList(String[] args)
		{
			this.args = args;
		}

		/*
		 * (non-Javadoc)
		 * @see java.util.Enumeration#hasMoreElements()
		 */
		public boolean hasMoreElements()
		{
			// Bounded by the outer tokenCount rather than args.length; both are the same only
			// because parseArguments sets them together.
			return index < tokenCount;
		}

		/*
		 * Checks to see if the argument is an argument. If yes it returns the
		 * ArgumentHandler. Otherwise null is returned.
		 */
		public Object nextElement()
		{
			ArgumentHandler handler = null;
			String arg = args[index];
			if (isArgument(arg))
			{
				// Drops the leading '/' or '-' and keeps the name before the first '=';
				// "/SourcePath=a.mdb" gives "SourcePath". An argument made only of "/" or "-"
				// splits to an empty name.
				String[] parts = arg.substring(1).split("=");
				String argName = parts[0];

				handler = (ArgumentHandler) argumentHandlers.get(argName);
				if (handler == null)
					handler = checkAlias(argName);
				if (handler == null)
					handler = getDefaultHandler(argName);
				// The handler returns the index of the last element it consumed; the increment
				// below then moves past it. A handler that consumes no values must return index
				// unchanged.
				index = handler.parse(args, index);
			}
			else
				tokens.add(arg);
			index++;
			return handler;
		}

		/**
		 * Returns a new instance of a default handler suitable for processing
		 * arguments that do not have an associated handler.
		 * @param argname The name of the unregistered argument.
		 */
		public ArgumentHandler getDefaultHandler(final String argname)
		{
			return new ArgumentHandler()
			{
				// there is a single possible token
				private String argumentName = argname;
				private ArrayList tokens = new ArrayList(1);

				/**
				 * Parses the argument list associated with the argument name. Does not try assign
				 * multiple values to the same argument name, because then it is impossible to tell
				 * what value associated with what argument. There is no reference to the tokens
				 * variable because there is no counted argument.
				 * @param args A String [] holding arguments.
				 * @param index An initial index of the value of the destination index.
				 */
				public int parse(String[] args, int index)
				{
					// Returning index unchanged consumes no value tokens, so the next element is
					// examined as usual.
					return index;
				}

				/**
				 * Does nothing for a default handler.
				 */
				public void execute()
				{
				}

				/**
				 * Returns the name of the argument associated with this ArgumentHandler.
				 */
				public String getArgumentName()
				{
					return argumentName;
				}

				/**
				 * Returns the number of tokens or values parsed from the arguments.
				 */
				public int getTokenCount()
				{
					return 0;
				}

				/**
				 * Returns an Iterator to the arguments found between this argument and the next
				 * argument in the argument list. This is not implemented.
				 */
				public Iterator getTokens()
				{
					return tokens.iterator();
				}

				/**
				 * Returns a String suitably formatted for a help screen presentation.
				 */
				public String toHelpString()
				{
					return argumentName;
				}
			};
		}
	}

	/**
	 * Returns the number of tokens or values parsed from the arguments.
	 */
	public int getTokenCount()
	{
		// Counts only non-argument tokens, unlike getMaxTokenCount, which counts every command
		// line element.
		return tokens.size();
	}

	/**
	 * Returns the token at location i.
	 * @param index The index of the token to be retrieved.
	 */
	public String getToken(int index)
	{
		return tokens.get(index);
	}

	/**
	 * Returns the tokenCount member.
	 */
	protected int getMaxTokenCount()
	{
		return tokenCount;
	}
}
