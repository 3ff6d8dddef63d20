/*
 * Keeps lifetime game counters in static fields and stores them in a private SharedPreferences
 * file named "statistics". Each increment method changes its counter only while
 * Settings.StatTracking is 1. Loading uses each field's current value as the default for a missing
 * key, and a failed load leaves the fields unchanged. Tournament wins are read and written under
 * the "PTS_WON" key in both methods, so values survive a save and reload.
 */
package com.jalreza.black_texas;

import android.content.Context;
import android.content.SharedPreferences;

public class Statistics {

	public static int HANDS_PLAYED = 0;
	public static int HANDS_WON = 0;
	public static int CHIP_COUNT = 0;
	public static int TOURNS_WON = 0;
	
    private static final String SHARED_PREFS_NAME = "statistics";

	static public void incrementHandsPlayed()
	{
        if (Settings.StatTracking == 1)
	    {
          HANDS_PLAYED++;
	    }
	}
	
	static public void incrementHandsWon()
	{
        if (Settings.StatTracking == 1)
	    {
          HANDS_WON++;
	    }
	}

	static public void incrementChipCount(int amount)
	{
        if (Settings.StatTracking == 1)
	    {
	      // amount may be negative, and a large sum wraps around as int arithmetic does.
	      CHIP_COUNT += amount;
	    }	
	}

	static public void incrementTournsWonCount()
	{
        if (Settings.StatTracking == 1)
	    {
	      TOURNS_WON++;
	    }
	}

    static public void LoadStatistics(Context context)
    {
        try
        {
            SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            // Passing the current value as the default keeps in-memory counts when no saved key
            // exists yet.
            HANDS_PLAYED = settings.getInt("HANDS_PLAYED", HANDS_PLAYED);

            HANDS_WON = settings.getInt("HANDS_WON", HANDS_WON);

            CHIP_COUNT = settings.getInt("CHIP_COUNT", CHIP_COUNT);

            TOURNS_WON = settings.getInt("PTS_WON", TOURNS_WON);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Only the four counters are written; commit blocks and its result is ignored.
     */
    static public void SaveStatistics(Context context)
    {
        try
        {
            SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = settings.edit();

            ed.putInt("HANDS_PLAYED", HANDS_PLAYED);
            ed.putInt("HANDS_WON", HANDS_WON);
            ed.putInt("CHIP_COUNT", CHIP_COUNT);
            ed.putInt("PTS_WON", TOURNS_WON);

            ed.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
