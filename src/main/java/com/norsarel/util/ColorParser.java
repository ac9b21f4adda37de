package com.norsarel.util;

import java.awt.Color;
import java.util.StringTokenizer;

/**
 * Translates Java color representations to java.awt.Color. This object
	 * is not designed to be instantiated but instead is invoked as a utility to parse color
	 * strings.
	 * 
	 * A color can be specified as: -the name of one of the java.awt.Color object color
	 * constants, e.g. "yellow" or "green" -or, as a red, blue, green (RGB) color
	 * specification such as "0,128,64"
 */
public class ColorParser
	{
	/**
	 * Holds version information.
	 */
	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

	/**
	 * Constructor specified as protected to prevent the instantiation of this object.
	 */
	protected ColorParser()
	{
	}

	/**
	 * Parses a color value. The string representation of a color is either its
	 * name or a comma separated red, green, blue value.
	 * @param name The name of the color or the rgb value to be parsed.
	 * @exception InvalidColorDefinition If the specified name is not
	 *            a recognized color.
	 */
	public static Color parseColor(String name)
	{
		Color c = null;
		// The result of trim() is discarded, so name is tokenized as given; the space delimiter
		// below makes surrounding blanks harmless anyway. A null name throws NullPointerException
		// here.
		name.trim();
		// Both comma and space separate tokens, so "0,128,64", "0 128 64" and "0, 128, 64" all
		// yield three tokens.
		StringTokenizer token = new StringTokenizer(name, ", ");

		// Only one or three tokens are handled; two, four or zero tokens (an empty or blank
		// string) fall through and null is returned.
		switch (token.countTokens())
		{
		case 1:
			String colorName = token.nextToken();
			c = getColorFromString(colorName);
			break;

		/**
		 * Three tokens are a red, green, blue grouping.
		 */
		case 3:
			// Any component that is not an integer leaves c null rather than throwing. Integers
			// outside 0..255 pass parsing and reach the Color constructor, which rejects them with
			// IllegalArgumentException.
			try
			{
				Integer r = Integer.valueOf(token.nextToken());

				try
				{
					Integer g = Integer.valueOf(token.nextToken());

					try
					{
						Integer b = Integer.valueOf(token.nextToken());
						c = new Color(r.intValue(), g.intValue(), b.intValue());
					}
					catch (NumberFormatException e)
					{
					}
				}
				catch (NumberFormatException e)
				{
				}
			}
			catch (NumberFormatException e)
			{
			}
			break;
		}
		token = null;
		return c;
	}

	/**
	 * Returns the Java object.awt.Color associated with the String
	 * parameter.
	 * @param colorName The name of the Color. Note: Color names are case insensitive
	 */
	private static Color getColorFromString(String colorName)
	{
		// Matching ignores case, so "DARKGRAY" and "darkgray" both give Color.darkGray. Only the
		// thirteen names below are accepted; anything else throws InvalidColorDefinition instead
		// of returning null.
		Color c = null;
		if (colorName.equalsIgnoreCase("black"))
			c = Color.black;
		else if (colorName.equalsIgnoreCase("blue"))
			c = Color.blue;
		else if (colorName.equalsIgnoreCase("cyan"))
			c = Color.cyan;
		else if (colorName.equalsIgnoreCase("darkGray"))
			c = Color.darkGray;
		else if (colorName.equalsIgnoreCase("gray"))
			c = Color.gray;
		else if (colorName.equalsIgnoreCase("green"))
			c = Color.green;
		else if (colorName.equalsIgnoreCase("lightGray"))
			c = Color.lightGray;
		else if (colorName.equalsIgnoreCase("magenta"))
			c = Color.magenta;
		else if (colorName.equalsIgnoreCase("orange"))
			c = Color.orange;
		else if (colorName.equalsIgnoreCase("pink"))
			c = Color.pink;
		else if (colorName.equalsIgnoreCase("red"))
			c = Color.red;
		else if (colorName.equalsIgnoreCase("white"))
			c = Color.white;
		else if (colorName.equalsIgnoreCase("yellow"))
			c = Color.yellow;
		else
			throw new InvalidColorDefinition("Invalid name: " + colorName);
		return c;
	}
}
