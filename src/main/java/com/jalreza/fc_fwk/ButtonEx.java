/*
 * Gives a button a pressed look by swapping its background drawable by name. The view's tag holds
 * the current drawable name, and touch and focus events add or strip a "_pushed" suffix on it. On
 * release, the un-highlight and the click both run half a second later.
 */
package com.jalreza.fc_fwk;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class ButtonEx extends Button {
	public ButtonEx(Context context, AttributeSet attrs) {
		super (context, attrs);
		setSoundEffectsEnabled(true);
		setOnFocusChangeListener(btnFocusListener);
		setOnTouchListener(touchListener);
		
	}
	
    /**
     * Shared by every instance, and it casts the view to ButtonEx, so it may only be attached to
     * ButtonEx views.
     */
    protected static OnFocusChangeListener btnFocusListener = new OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			toggleHighlight((ButtonEx)v, hasFocus);
		}
	};    
    
	protected static OnTouchListener touchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
                toggleHighlight((ButtonEx)v, true);
				break;

			case MotionEvent.ACTION_UP:
				((ButtonEx)v).Click();
				break;

			case MotionEvent.ACTION_CANCEL:
				toggleHighlight((ButtonEx)v, false);
				break;
			}
			// Consumes every action except ACTION_MOVE, so moves fall through to the button's own
			// handling.
			return event.getAction() != MotionEvent.ACTION_MOVE;
		}
	};

	public static void toggleHighlight(ButtonEx btn, boolean isLightOn) {
		btn.Highlight(isLightOn);
	}

	/**
	 * Example: tag "btn_ok" when lit becomes drawable and tag "btn_ok_pushed", and when unlit it
	 * goes back to "btn_ok". Nothing changes if the button is already in the asked state or the
	 * drawable is not found (id 0).
	 */
	protected void Highlight(boolean isLightOn) {
		String bk_name = (String)getTag(); 
		String bk_full_name = String.format("%s:drawable/%s", getContext().getPackageName(), bk_name);
    	int  bk_res_id =0;
		if (!isLightOn) {
			if (bk_name.contains("_pushed")) {
				bk_name = bk_name.replace("_pushed", "");
				bk_res_id = getResources().getIdentifier(bk_full_name.replace("_pushed", ""), null, null);
			}
    	} else  {
    		if (!bk_name.contains("_pushed")) {
    			bk_name = bk_name + "_pushed";
    			bk_res_id = getResources().getIdentifier(bk_full_name + "_pushed", null, null);
    		}
    	}
    	

		
		if (bk_res_id != 0) {
			try {
				setBackgroundResource(bk_res_id);
				// The tag is set only after the background succeeds, so the tag keeps naming the
				// drawable shown.
				setTag(bk_name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void Click() {
		// The Handler binds to the calling thread's looper, so this must run on a looper thread
		// such as the UI thread.
		new Handler().postDelayed(new Runnable() {
		    public void run() {
		    	toggleHighlight(ButtonEx.this, false);
		    	performClick();
		    	
		    }
		}, 500L);
	}
}
