/*
 * Keeps a typed value beside a default and a flag that stays true until setValue; reset copies the
 * default into the value and raises the flag again, and isValid returns the flag's inverse.
 */
package com.norsarel.util;

public class Property<T>
{
	private T m_value = null ;
	private T m_defaultValue = null ;
	private boolean m_bDefaultValue = true ;
	
	public Property( )
	{
	}

	public Property( T defaultValue )
	{
		m_defaultValue = defaultValue ;
	}

	/**
	 * Still null after construction, even with a default, until setValue or reset runs.
	 */
	public T getValue()
	{
		return m_value;
	}

	public void setValue( T value )
	{
		m_value = value ;
		m_bDefaultValue = false ;
	}

	public T getDefaultValue()
	{
		return m_defaultValue;
	}

	public void setDefaultValue( T defaultValue )
	{
		m_defaultValue = defaultValue ;
	}
	
	public boolean isDefaultValue()
	{
		return m_bDefaultValue ;
	}

	public boolean isValid()
	{
		return ! m_bDefaultValue ;
	}

	public void setDefaultValue( boolean bDefaultValue )
	{
		m_bDefaultValue = bDefaultValue;
	}

	public void reset()
	{
		m_value = m_defaultValue;
		m_bDefaultValue = true;
	}
	
}
