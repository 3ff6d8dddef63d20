/*
 * Captures the display's size and density and sorts the screen into one of seven layout types used
 * to place the table. The density is stored statically, so it holds the value from the most
 * recently built manager and is 0 until one is built.
 */
package com.jalreza.black_texas;

import android.util.DisplayMetrics;
import android.view.Display;

public class DisplayManager {
	public static float density = 0.0f;
	private int height;
	private int width;
	private Display display;
	
	public static final int QVGA 	 = 0;
	public static final int WQVGA400 = 1;
	public static final int WQVGA432 = 2;
	public static final int HVGA 	 = 3;
	public static final int WVGA800  = 4;
	public static final int WVGA854  = 5;
	public static final int XLARGE  = 6;
	
	public DisplayManager(Display display) {
		DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        density  = metrics.density;
		this.display = display;
		height 	 = display.getHeight();
		width  	 = display.getWidth();
	}
	
	/**
	 * Tests the cases in order, each by exact height and a width upper bound, and the first match
	 * wins: 240x400 is WQVGA400, while any other height, or a width above 854 at height 480, falls
	 * to XLARGE.
	 */
	public int detectDisplayType() {
		return height == 240 && width <= 320 ? QVGA
			   : height == 240 && width <= 400 ? WQVGA400
			   : height == 240 && width <= 432 ? WQVGA432
			   : height == 320 && width <= 480 ? HVGA
			   : height == 480 && width <= 800 ? WVGA800 
			   : height == 480 && width <= 854 ? WVGA854 
			   : XLARGE;
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getWidth() {
		return width;
	}
}
