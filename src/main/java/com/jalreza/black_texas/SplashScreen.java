/*
 * Shows the launch screen. It loads stored settings, plays the splash sound, reveals the start
 * button after 1.5 seconds, and opens StartScreen when that button is tapped. Settings are loaded
 * before the sound plays, so a stored "sound off" choice is already in effect.
 */
package com.jalreza.black_texas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.jalreza.black_texas_free.R;

public class SplashScreen extends Activity implements View.OnClickListener {

	private SoundManager sound_manager = null;

	private ImageButton ibStart;
	
	@Override
	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		
		sound_manager = SoundManager.Instance(this);

		// This must come before playSound, because playSound checks Settings.SoundOn.
		getData();
		
		sound_manager.playSound(SoundManager.SPLASH);

        ibStart = (ImageButton) findViewById(R.id.ibStart);
        ibStart.setOnClickListener(this);
        
		// Despite its name, this only schedules the start button to appear; the next screen opens
		// on tap.
		startMainActivity();
	}
	
	public void getData()
	{
		Settings.LoadSettings(this);
	}
	
	// Shows the start button after a short delay
	public void startMainActivity(){
		// The Handler is created on the UI thread in onCreate, so run touches the view on that
		// thread after 1500 ms.
		new Handler().postDelayed(new Runnable() {
			
			public void run() {
				ibStart.setVisibility(View.VISIBLE);
			}
		}, 1500);
	}

	public void onClick(View v) {
			if (v.getId() == R.id.ibStart)
			{
				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
				Intent mainIntent = new Intent(this, StartScreen.class);
				startActivity(mainIntent);
				// Finishing the splash means back from StartScreen will not return here.
				finish();
			}
	}
}
