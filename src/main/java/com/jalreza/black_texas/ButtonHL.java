package com.jalreza.black_texas;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import com.jalreza.fc_fwk.ButtonEx;

public class ButtonHL extends ButtonEx {	

	/**
	 * Dims to 60% opacity when lit and back to full otherwise; fillAfter keeps the final alpha
	 * after the 400 ms fade.
	 */
	@Override
	protected void Highlight(boolean isLightOn) {

		AlphaAnimation anim;
		if (isLightOn)
			anim = new AlphaAnimation(1.0F, 0.6F);
		else
			anim = new AlphaAnimation(0.6F, 1.0F);
		anim.setDuration(400);
		anim.setFillAfter(true);
		this.startAnimation(anim);
	
	}

	
	
	/**
	 * A hidden button drops its fade, which fillAfter keeps attached, so its parent no longer
	 * draws it.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (visibility != VISIBLE) clearAnimation();
		super.setVisibility(visibility);
	}

	public ButtonHL(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
