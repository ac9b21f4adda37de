/*
 * Stateless helpers for formatting numbers, the current date and time, padded strings and money
 * amounts, plus changing a color's hue through an HSB conversion. Each formatting call builds a
 * new formatter, so calls share no formatter state.
 */
package com.norsarel.jpossim.utils;

import java.awt.Color;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Just a bunch of superfluous bits and pieces.
 */
public class MiscUtils {
	public MiscUtils()
	{
	}
	
	public String doubleFormat(double value) {
		NumberFormat nf  = null;
		DecimalFormatSymbols symb = null;
		
		// Locale.US symbols force a dot decimal separator whatever the default locale is, so 3.456
		// gives "3.46".
		symb= new DecimalFormatSymbols(Locale.US);

		nf = new DecimalFormat("0.00", symb);
		
		return nf.format(value);
	}
    
    
  /**
   * Return the current date as a string.
   *  
   * @return date (formatted dd.MM.yyyy)
   */
	public static String getDate(){
		DateFormat formatter= new SimpleDateFormat("dd.MM.yyyy");
		return formatter.format(new Date());
	}

	public static String getDate(String format){
		DateFormat formatter= new SimpleDateFormat(format);
		// The result is trimmed, so a pattern with leading or trailing spaces yields no edge
		// whitespace.
		return formatter.format(new Date()).trim();
	}
	
  /**
   * Return the current time as a string.
   *  
   * @return Time (formatted HH.mm.ss)
   */
	public static String getTime(){
		DateFormat formatter= new SimpleDateFormat("HH.mm.ss");
		return formatter.format(new Date());
	}
    
	public static String getTime(String timeFormat){
      DateFormat formatter= new SimpleDateFormat(timeFormat);
      return formatter.format(new Date()).trim();
	}
    
  /**
   * Return the current time as a string.
   *  
   * @return Time (formatted HH.mm)
   */
	public static String getSimpleTime(){
		DateFormat formatter= new SimpleDateFormat("HH.mm");
		return formatter.format(new Date());
	}
    
	public static String padLeft(String source, int lenght, String filler){
		String tempString = source;
    
		// The whole filler is added on each pass, so a multi-character filler can overshoot:
		// padLeft("7", 4, "ab") gives "abab7". A source already long enough comes back unchanged.
		while (tempString.length()<lenght){
		  tempString = filler + tempString; 
		}

		return tempString;
	}    
    
	public static String parseFormatZero(double value){
		// The value is zero-padded to six integer digits: 12.5 gives "000012.50" in a locale with
		// a dot separator.
		DecimalFormat myFormatter= new DecimalFormat("000000.00");
		return myFormatter.format(value);
	} 
    
	public static String padRight(String source, int length, String filler){
		String tempString = source;
    
		while (tempString.length()<length){
		  tempString = tempString + filler; 
		}

		return tempString;
	}
    
	public static String moneyFormat(int value){
		DecimalFormat myFormatter= new DecimalFormat("00");

		// The value is in hundredths: 1234 gives "12.34" and 5 gives "0.05".
		return (value/100)+"."+myFormatter.format(value%100); 
	}  
	
	public static Color changeHueColor(Color oldColor,float hue){
		int red   = oldColor.getRed();
		int green = oldColor.getGreen();
		int blue  = oldColor.getBlue();
		
		float[] hsb={0,0,0};
		hsb=Color.RGBtoHSB(red,green,blue,hsb);
		
		// This keeps the converted saturation and brightness and swaps in only the given hue. The
		// alpha of the old color is not carried over.
		Color newColor=Color.getHSBColor(hue,hsb[1],hsb[2]);
		
		return newColor;
		
	}      
}
