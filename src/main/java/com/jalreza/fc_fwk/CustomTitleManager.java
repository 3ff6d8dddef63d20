/*
 * Installs a custom title bar on an activity and later writes text into two of its views. The ids
 * of those views are kept in static fields shared by all activities.
 */
package com.jalreza.fc_fwk;

import android.app.Activity;
import android.view.Window;
import android.widget.TextView;

public class CustomTitleManager {	
	static public int title_id;
	static public int percent_id;
	
	/**
	 * Call this before the activity adds any content, because requestWindowFeature must come
	 * first. Errors are printed, not thrown.
	 */
	static public void ActivateTitle(Activity parent, int layout_id, int title_layout_id, 
			int title_id, int percent_id) {
    	try {
			CustomTitleManager.title_id = title_id;
    		CustomTitleManager.percent_id = percent_id;
	    	parent.requestWindowFeature (Window.FEATURE_CUSTOM_TITLE);
	    	parent.setContentView (layout_id);
	    	parent.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, title_layout_id);
			
		} catch (Exception e) {
			e.printStackTrace();
		}    	
	}
	
	static private void setText (Activity parent, String text, int control_id) {
		// A null text leaves that view unchanged, so title or percent can be updated alone.
		if (text != null) {
			try {
				TextView tvText = (TextView)parent.findViewById(control_id);
				tvText.setText(text);		
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	static public void setTitleText(Activity parent, String title, String percent) {
		setText(parent, title, title_id);
		setText(parent, percent, percent_id);
	}
}
