package com.norsarel.ui;

/**
 * Collection of PropertyChange literals used by SDV.
 */
public interface UIProperties
{
	public static final String CURRENT_LINE_PROPERTY = "SDV.CurrentLine";
	public static final String CURRENT_COLUMN_PROPERTY = "SDV.CurrentColumn";
}
