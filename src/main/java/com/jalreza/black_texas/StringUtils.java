/*
 * Formats numbers for display using US English grouping, as a dollar amount or as a percentage of
 * a maximum.
 */
package com.jalreza.black_texas;

import java.text.NumberFormat;
import java.util.Locale;

public class StringUtils {
	
	public static String formatCurrency(int summ)
	{
		Locale l = new Locale( "en", "US" );
		NumberFormat nf = NumberFormat.getNumberInstance(l);
		return "$" + nf.format(summ);
	}

	public static String formatPercent(int value, int max)
	{
		Locale l = new Locale( "en", "US" );
		NumberFormat nf = NumberFormat.getPercentInstance(l);
		
		// The float cast avoids integer division, so 3 of 12 gives 0.25, shown as "25%", instead
		// of 0.
		return nf.format((float)value/max);
	}
}
