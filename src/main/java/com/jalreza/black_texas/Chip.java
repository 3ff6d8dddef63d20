/*
 * Holds one betting chip's screen position, its value and a TextView that shows the chip image.
 */
package com.jalreza.black_texas;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Vector;

public abstract class Chip {
	public static int	CHIP_1000		= 0;

	public static Vector<Integer>	chip_set	= null;
	public static int[]	chip_sum_values = new int[] {
		
	};

	public int	x;
	public int	y;
	public int	chip_value;
	
	public TextView	chip_view			= null;

	public Chip(Context c, int VALUE, int RES_ID, int cx, int cy)
	{
		x 			= cx;
		y 			= cy;
		chip_value 	= VALUE;
		chip_view = new TextView(c);
		chip_view.setBackgroundResource(RES_ID);
		// The view starts hidden, so it has to be made visible before the chip appears on screen.
		chip_view.setVisibility(View.GONE);
	}

	public static void InitChipSet()
	{
	}
}
