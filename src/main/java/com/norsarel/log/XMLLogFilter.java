package com.norsarel.log;

import com.norsarel.util.Environment;
import com.norsarel.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class implements an abstracted XML log pattern.  A pattern follows this syntax:
 * <p><code>&quot;[text]&quot;,x,y,z</code></p>
 * Where the quoted string contains the pattern text.  Thereafter are a group list that
 * identifies the group names.  Currently, three group names are supported:
 * <ul>
 * <li><code>url</code> the URL to the source file the records refer to.</li>
 * <li><code>lineno</code> the line in that source file.</li>
 * <li><code>seqno</code> a sequence number.</li>
 * </ul>
 * These strings are not case sensitive.  Group names may be repeated.
 * <p>A pattern is stored in an environment entry as follows:</p>
 * <code>XML.Pattern.<i>n</i> = <i>pattern</i></code>
 * Where <i>n</i> is an integer starting with 1. 
 */
public class XMLLogFilter implements LogFilter
{
	/**
	 * Holds one compiled pattern and the regex group numbers of its url, lineno and seqno fields;
	 * a field left unnamed keeps group -1.
	 */
	private class PatternNode
	{
		public Pattern pattern = null;

		// Contains the url.
		public String url  = null;

		// The line number extracted from the pattern 
		public int lineno = -1;
		
		// The positions of the various strings within the match pattern.
		public int urlGroup    = -1;	        // Cannot be zero
		public int linenoGroup = -1;	     // Cannot be zero
		public int seqnoGroup  = -1;	     // Cannot be zero

		
		public PatternNode( String sValue )  throws InvalidPatternException
		{
			// An empty value throws StringIndexOutOfBoundsException here instead of
			// InvalidPatternException.
			if ( sValue.charAt( 0 ) != '"' )
				throw new InvalidPatternException( sValue );
			int index = sValue.indexOf( "\"", 1 );
			if ( index == -1 )
				throw new InvalidPatternException( sValue );

			// The regex itself cannot contain a double quote, since the first closing quote ends
			// it.
			String sPattern = sValue.substring( 1, index );

			// See if we have to skip a comma
			if ( sValue.charAt( index + 1 ) == ',' )
				index++;

			// Get the position and names of the groups pulled from the pattern
			int i = 1;		       // The index of the pattern + 1 to get the group start
			// A pattern with nothing after the closing quote throws
			// StringIndexOutOfBoundsException; a trailing empty name after the split is rejected.
			String[] parts = sValue.substring( ++index ).split( "," );
			// Get the indexes for all the important parts of this string 
			for ( String part : parts )
			{
				if ( part.equalsIgnoreCase( "url" ) )
				{
					urlGroup = i;
				}
				else if ( part.equalsIgnoreCase( "lineno" ) )
				{
					linenoGroup = i;
				}
				else if ( part.equalsIgnoreCase( "seqno" ) )
				{
					seqnoGroup = i;
				}
				else
					throw new InvalidPatternException( sValue );
				i++;	       // Increment again for the next one
			}

			// An invalid regex throws PatternSyntaxException rather than InvalidPatternException.
			pattern = Pattern.compile( sPattern );
		}
		
		public String getUrl(final Matcher m)
		{
			// If no url name was given, there is no url to return.
			if ( urlGroup < 0 )
				return null;
			return m.group(urlGroup);
		}
		
		/**
		 * Returns 0 when the group text is not an integer; the failure is only logged.
		 */
		public int getLineno(final Matcher m)
		{
			int lineno = 0;
			// If no lineno name was given, there is no line to return.
			if ( linenoGroup < 0 )
				return lineno;
			String text = m.group(linenoGroup);
			try
			{
				lineno = Integer.valueOf(text);
			}
			catch (Throwable t)
			{
				Log.logException( t );
			}
			
			return lineno;
		}
	}

	private List<PatternNode> patterns = new ArrayList<PatternNode>();

	public XMLLogFilter()
	{
		LogEvent evt = null;

		// Patterns are read from "XML.Pattern.1" upward and stop at the first missing number, so a
		// gap hides all later entries.
		String sValue = Environment.instance().getString( "XML.Pattern.1", null );
		// If we find an XML-based pattern then
		int i = 2;			// We already fetched "1"
		while ( sValue != null )
		{
			// Construct a PatternNode
			PatternNode node = new PatternNode( sValue );
			patterns.add( node );
			
			sValue = Environment.instance().getString( "XML.Pattern." + i++, null );
		}
	}
		
	/**
	 * This method uses java.util.regex to identify all the elements in the pattern template.
	 */
	public LogEvent generateEvent( String text )
	{
		LogEvent evt = null;
		
		// Run this text agains all the patterns we know about
		for ( PatternNode node : patterns )
		{

			Matcher matcher = node.pattern.matcher( text );
			// Uses find, so the pattern may match anywhere in the text; pattern order decides
			// which match wins.
			if ( matcher.find() )
			{
				// Reached for the first success
				evt = new LogEvent(text,node.getUrl(matcher), node.getLineno(matcher));
				break;
			}
		}

		return evt;
	}

}
