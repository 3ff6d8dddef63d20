/*
 * Lets the user edit settings on a working copy and saves them when the back key is pressed. When
 * the activity instance is created, its fields copy the static Settings values. The seek bar and
 * colour buttons change only those copies, while the two toggles are read when the user leaves.
 * Pressing back copies everything into Settings, persists it with SaveSettings and closes the
 * screen. Leaving by any other route saves nothing.
 */
package com.jalreza.black_texas;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalreza.black_texas_free.R;

public class SettingsScreen extends Activity {
	/**
	 * agressCoef, startMoney and confidenceCoeff are never changed on this screen, so they are
	 * written back with the values they had at creation.
	 */
	public int agressCoef = Settings.AGRESS_COEFF;
	public int startMoney = Settings.START_MONEY;
	public int confidenceCoeff = Settings.CONFIDENCE_COEFF;
	public int bettingLevel = Settings.BETTING_LEVEL;
	public int stat_tracking = Settings.StatTracking;
	public int table_color_index = Settings.TABLE_COLOR_INDEX;
	public boolean soundOn = Settings.SoundOn;

	TextView seek_text, confidence_text, difficult_text, betting_level_text, table_color_text;
	ImageView avatar;
	ToggleButton tbSound, tbStatTracking;
	ImageButton button_next, button_prev;
    ImageButton redTableColorButton, greenTableColorButton, blueTableColorButton;
    LinearLayout tableColorLayout;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        					 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.settings);

    	betting_level_text = (TextView) findViewById(R.id.TextViewBetLevel);
		SeekBar betting_level_bar = (SeekBar) findViewById(R.id.sbBetLevel);
		betting_level_bar.setOnSeekBarChangeListener(bet_level_change_listener);
		// The listener is attached first, so setProgress can refresh the label whenever the stored
		// level differs from the bar's starting progress.
		betting_level_bar.setProgress(bettingLevel);
		
		tbStatTracking = (ToggleButton) findViewById(R.id.tbStatTracking);
		// The toggles are initialised from Settings directly, not from the instance copies.
		tbStatTracking.setChecked(Settings.StatTracking == 1);

		tbSound = (ToggleButton) findViewById(R.id.tbSound);
		tbSound.setChecked(Settings.SoundOn);

        table_color_text = (TextView) findViewById(R.id.btTableColor);
        redTableColorButton = (ImageButton) findViewById(R.id.RedTableButton);
        redTableColorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only the local copy changes here. Settings.TABLE_COLOR_INDEX is updated when
                // back is pressed.
                table_color_index = 0;
                table_color_text.setText("Red");
                table_color_text.setBackgroundColor(Color.RED);
            }

        });
        greenTableColorButton = (ImageButton) findViewById(R.id.GreenTableButton);
        greenTableColorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                table_color_index = 1;
                table_color_text.setText("Green");
                table_color_text.setBackgroundColor(Color.GREEN);
            }

        });
        blueTableColorButton = (ImageButton) findViewById(R.id.BlueTableButton);
        blueTableColorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                table_color_index = 2;
                table_color_text.setText("Blue");
                table_color_text.setBackgroundColor(Color.BLUE);
            }

        });
	}

	SeekBar.OnSeekBarChangeListener bet_level_change_listener = new SeekBar.OnSeekBarChangeListener()
	{
	
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The label shows progress+1 and five times that, in thousands. For example, progress
			// 0 shows "from 1k to 5k" and progress 3 shows "from 4k to 20k".
			betting_level_text.setText(String.format("Betting levels: from %dk to %dk", progress + 1, (progress + 1)*5));
			bettingLevel = progress;
		}
	
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
	
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The repeat-count check makes a held key act only once. Returning true consumes the
	    // event, so the default back handling never runs.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {				
		    // Store and save the selected settings
	    	Settings.AGRESS_COEFF = agressCoef;
	    	Settings.CONFIDENCE_COEFF = confidenceCoeff;
	    	Settings.START_MONEY = startMoney;
	    	Settings.BETTING_LEVEL = bettingLevel;
	    	// The toggle's checked state becomes the 1/0 flag that the Statistics counters check.
	    	Settings.StatTracking = tbStatTracking.isChecked() ? 1 : 0;
	    	Settings.TABLE_COLOR_INDEX = table_color_index;
	    	Settings.SoundOn = tbSound.isChecked();

	    	// Settings are persisted before finish, so the next LoadSettings sees the same values.
	    	Settings.SaveSettings(this);
	        finish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}	
}
