/*
 * Keeps the game's settings in static fields that every screen reads and writes directly, and
 * stores them in a private SharedPreferences file named "settings". LoadSettings overwrites the
 * fields with stored values, falling back to defaults for missing keys, and resets every field to
 * its default if reading fails. SaveSettings writes the same keys back. START_MONEY is not stored:
 * each load sets it back to DEFAULT_START_MONEY.
 */
package com.jalreza.black_texas;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public final class Settings {

    public static final String FLURRY_PROJECT_ID = "YOUR_FLURRY_PROJECT_ID";
    public static final String BANNER_URL = "http://www.developer.example/index.php?option=com_content&task=view&id=115&Itemid=83";
	public static boolean SoundOn = true; 
	private static final String SHARED_PREFS_NAME = "settings";
	/**
	 * Index 0 gives "Off" and index 1 gives "On", matching 0/1 flags such as StatTracking.
	 */
	public static final String[] OnOff = new String[] {"Off", "On"};
	public static String PlayerName = "";
	public static int CardsCount = 52;
	public static int PlayersCount = 5;
	public static int HandsCount = 10;
	public static int ANTE = 250;

	public static final int DEFAULT_START_MONEY = 100000;
	public static final int DEFAULT_AGRESS_COEFF = 5;
	public static final int MAX_AGRESS_COEFF = 10;
	public static final int BETTING_LEVEL_SCALE = 1000;
	public static final int BETTING_LEVEL_STEP = 5;
	public static final int BETTING_HANDS_COUNT = 2;
	
	public static final int DEFAULT_BETTING_LEVEL = 0;
	public static final int DEFAULT_TABLE_COLOR_INDEX = 0;
	public static final int DEFAULT_AVATAR_INDEX = 0;

    public static int AGRESS_COEFF = DEFAULT_AGRESS_COEFF;
	public static int START_MONEY = DEFAULT_START_MONEY;
	public static int CONFIDENCE_COEFF = 0; //confidence coefficient
	public static int BETTING_LEVEL = DEFAULT_BETTING_LEVEL;	
	/**
	 * 1 means tracking is on. The Statistics increment methods only count while it equals 1, and
	 * SettingsScreen writes back 1 or 0.
	 */
	public static int StatTracking = 1;	
	public static int TABLE_COLOR_INDEX = DEFAULT_TABLE_COLOR_INDEX;
	public static int AVATAR_INDEX = DEFAULT_AVATAR_INDEX;

    /**
     * Three rows of two ARGB colours each, so valid row indices are 0 to 2.
     */
    public static final int[][] table_palette = {{Color.RED, 0xFF9A0000}, {Color.BLUE, 0xFF00009A}, {0xFF808080, Color.BLACK}};

	public static void LoadSettings(Context context)
	{
		try
		{
	        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	        AGRESS_COEFF = settings.getInt("AGRESS_COEFF", DEFAULT_AGRESS_COEFF);

	        // This is not read from preferences, so any value set at runtime is lost on the next
	        // load.
	        START_MONEY = DEFAULT_START_MONEY;

			CONFIDENCE_COEFF = settings.getInt("CONFIDENCE_COEFF", 0);
	        
	        // The default is the field's current value, which starts as true, so a fresh install
	        // keeps sound on.
	        SoundOn = settings.getBoolean("SoundOn", SoundOn);
	        
	        BETTING_LEVEL = settings.getInt("BETTING_LEVEL", DEFAULT_BETTING_LEVEL);
            StatTracking = settings.getInt("StatTracking", 1);

            TABLE_COLOR_INDEX = settings.getInt("TABLE_COLOR_INDEX", DEFAULT_TABLE_COLOR_INDEX);
	        
	        AVATAR_INDEX = settings.getInt("AVATAR_INDEX", DEFAULT_AVATAR_INDEX);
		}
		catch (Exception ex)
		{
			// Any exception while reading resets every loaded field, so no mix of stored and
			// default values survives a failure.
			AGRESS_COEFF = DEFAULT_AGRESS_COEFF;
			START_MONEY = DEFAULT_START_MONEY;
			CONFIDENCE_COEFF = 0;
			SoundOn = true;
			BETTING_LEVEL = DEFAULT_BETTING_LEVEL;	
			StatTracking = 1;
			TABLE_COLOR_INDEX = DEFAULT_TABLE_COLOR_INDEX;
			AVATAR_INDEX = DEFAULT_AVATAR_INDEX;

            ex.printStackTrace();
		}
	}
	
	public static void  SaveSettings(Context context)
	{
		try{
	        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	        SharedPreferences.Editor ed = settings.edit();
	
	        ed.putInt("AGRESS_COEFF", AGRESS_COEFF);
	        ed.putInt("CONFIDENCE_COEFF", CONFIDENCE_COEFF);
	        ed.putBoolean("SoundOn", SoundOn);
	        ed.putInt("BETTING_LEVEL", BETTING_LEVEL);
	        ed.putInt("StatTracking", StatTracking);
            ed.putInt("TABLE_COLOR_INDEX", TABLE_COLOR_INDEX);
	        ed.putInt("AVATAR_INDEX", AVATAR_INDEX);
	        	        
	        // commit writes synchronously. Its boolean result is ignored, so a failed write goes
	        // unnoticed.
	        ed.commit();
		} catch (Exception ex) {
            ex.printStackTrace();
		}
	}
}
