/*
 * Shows the saved statistics. It reloads them from preferences each time the screen is created,
 * then fills four labels. Hands won gets a percentage only when at least one hand was played, and
 * the chip count is shown as a dollar amount.
 */
package com.jalreza.black_texas;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalreza.black_texas_free.R;

public class StatisticsScreen extends Activity {
	private TextView hPlayed;
	private TextView hWon;
	private TextView chipCount;
	private TextView tourneysWon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.statistics);
		
		// The counters are reloaded here, so this screen shows the last saved values, not any
		// unsaved in-memory increments.
		Statistics.LoadStatistics(this);

		hPlayed = (TextView) findViewById(R.id.HandsPlayedValue);
		hPlayed.setText(String.valueOf(Statistics.HANDS_PLAYED));
		
		String handsWonValue = String.valueOf(Statistics.HANDS_WON);
		// Skipping the percentage at zero hands avoids dividing by zero. For example, 3 of 12
		// hands shows "3 (25%)".
		if (Statistics.HANDS_PLAYED > 0)
		{
			handsWonValue += " (" + StringUtils.formatPercent(Statistics.HANDS_WON, Statistics.HANDS_PLAYED) + ")";
		}
		hWon = (TextView) findViewById(R.id.HandsWonValue);
		hWon.setText(handsWonValue);

		chipCount = (TextView) findViewById(R.id.ChipCountValue);
		// For example, 1234567 chips shows as "$1,234,567".
		chipCount.setText(StringUtils.formatCurrency(Statistics.CHIP_COUNT));

		tourneysWon = (TextView) findViewById(R.id.TourneysWonValue);
		tourneysWon.setText(String.valueOf(Statistics.TOURNS_WON));
    }
}
