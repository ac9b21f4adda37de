package com.norsarel.util;

/**
 * A class providing a token that can be produced by an instance of class
 * Tokenizer.
 * The value and type are stored when the token is created and stay the same
 * afterwards.
 */
public class Token
{
	// The current value and type of token.
	public String token;
	/**
	 * The default constructor leaves ttype at 0 (None) and token and ttname at null.
	 */
	public int ttype;
	private String ttname;

	/**
	 * Default constructor. Lets a token be created from the Java side
	 * without a value from the Tokenizer.
	 */
	public Token()
	{
	}
	/**
	 * Constructor that sets the value and type of the Token and looks up the
	 * name of its type.
	 *
	 * @param a_token is the string returned for this token matches
	 * @param a_ttype a code equating to the token's type
	 */
	public Token(String a_token, int a_ttype){
		// The value is stored by reference and may be null; equals and hashCode both allow for
		// that.
		token = a_token;
		ttype = a_ttype;
		// Throws a RuntimeException for any type code outside 0..137 and -1, so a token with an
		// unknown type cannot be built with this constructor.
		ttname = this.translateName();
	}

	/**
	 * Override of toString.
	 *
	 * @return a string combining the token returned from getToken and the type
	 * of the token as a decimal number in parentheses after the value.
	 */
	public String toString(){
		// A null token prints as "null", so a default token shows as "null(0)".
		StringBuilder buffer = new StringBuilder(40);
		buffer.
			append(token).
			append('(').
			append(ttype).
			append(')');
		return buffer.toString();
	}
	/**
	 * Override of the equals method for a token in which two instances will
	 * only return true if both the token and ttype are the same.
	 *
	 * @param other a second instance of type Token potentially comparable to
	 * 'this' Token
	 * @returns true if the two Token instances match in both token and type
	 */
	public boolean equals(Object other){
		if (this == other)
			return true;
		if (!(other instanceof Token))
			return false;
		Token otherToken = (Token) other;
		// Tokens with different types are never equal, even when their strings match.
		if (this.ttype != otherToken.ttype )
			return false;
		else // matching token types
			if (this.token == null)
				return otherToken.token == null;
			else if (otherToken.token == null)
				return false;
			else
				return this.token.equals(otherToken.token);
	}
	/**
	 * Override of the hashCode method, so that hash codes for equal Tokens
	 * will be the same.
	 *
	 * @return current hash code for this token
	 */
	public int hashCode(){
		// Uses the same fields as equals, so equal tokens get equal hash codes; a null token
		// counts as 0 before the factor of 7.
		return 7 * (this.token == null ? 0 : this.token.hashCode()) +
				3 + 
			Long.valueOf(this.ttype).hashCode();
	}
	/**
	 * Method to return the string value of the current token.
	 *
	 * @return the current token, null if this is the default token
	 */
	public final String getToken(){
		return this.token;
	} 
	/**
	 * Method to return the type of this token as an integer.
	 *
	 * @return an integer describing the type of this token.
	 */
	public final int getTType(){
		return this.ttype;
	}
	/** 
	 * Method to return the translated name of the current token type,
	 * taken from the TokenTypes enumeration.
	 *
	 * @return One of the many listed ttname strings 
	 */
	public String translateName() {
		// Reads ttype as it is now, so calling this after changing the public ttype field gives a
		// name that getTokenTypeName does not.
		TokenTypes tt = TokenTypes.valueOf(ttype);
		return tt.name();
	}
	/**
	 * Method to return the name of the current token type.
	 * 
	 * @return a string naming the token type
	 */
	public final String getTokenTypeName() {
		// Returns the name worked out at construction or set through setTokenTypeName; later
		// changes to the public ttype field do not update it.
		return this.ttname;
	}
	/**
	 * Method to set the name of a tokenTypeName without overriding the getter.
	 * This lets extending Token classes supply their own type names.
	 *
	 * @param ttname a string serving as the tokenTypeName for the new extending Token class
     */
	protected void setTokenTypeName(String ttname){
		// Replaces only the stored name; ttype, equals and hashCode are left unchanged.
		this.ttname = ttname;
	}
}
