/*
 * Acts as the main menu. onCreate shows the package's version name, wires the five buttons to one
 * click handler, stores the display size and type in GameScreen's static fields, and loads the
 * saved statistics. In the free version, the single-game and statistics buttons are disabled and
 * dimmed. The tournament button opens GameListActivity for a result; an OK result clears the
 * Diller instance and starts GameScreen with the chosen GAME_TYPE. The clickable flag blocks a
 * second tournament launch until that result arrives. Back asks for confirmation before closing.
 */
package com.jalreza.black_texas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalreza.black_texas_free.R;

public class StartScreen extends Activity implements View.OnClickListener {
	
	private static final int REQUEST_GAME_TYPE = 0;
	
	/**
	 * While true, onCreate disables and dims the play and statistics buttons.
	 */
	public static boolean FREE_VERSION = true;	
	
	ImageView playButton,  infoButton,  statButton,  settingsButton;
    ImageView nameButton, tournamentButton;

	EditText edName;
	TextView sound;
	
	private boolean clickable = true;
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        					 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.start);
        
        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        PackageInfo pinfo = null;
		try {
			// If the package lookup throws, the error is only printed and the version label keeps
			// its layout text.
			pinfo = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), PackageManager.GET_CONFIGURATIONS);
        
			tvVersion.setText("version " + pinfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        playButton = (ImageView)findViewById(R.id.single_game_button);
        infoButton = (ImageView)findViewById(R.id.about_button);        
        statButton = (ImageView)findViewById(R.id.statistics_button);
        tournamentButton = (ImageView)findViewById(R.id.tournament_button);        
        settingsButton = (ImageView)findViewById(R.id.settings_button);
        
        // Fades from full opacity to 0.25 in 10 ms, and fillAfter keeps the dimmed state. This is
        // only visual; setEnabled is what blocks input.
        AlphaAnimation anim = new AlphaAnimation(1, 0.25f);
        anim.setDuration(10);
        anim.setFillAfter(true);

       if (FREE_VERSION){
            // A disabled view does not pass touch clicks to the listener attached below.
            playButton.setEnabled(false);
            statButton.setEnabled(false);

            playButton.startAnimation(anim);
            statButton.startAnimation(anim);
       }
        
        playButton.setOnClickListener(this);
        tournamentButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        statButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        
        //init screen parameters
        DisplayManager dm = new DisplayManager(((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay());
        // The screen size and display type are written to GameScreen's static fields before any
        // game can be started from this menu.
        GameScreen.height = dm.getHeight();
        GameScreen.width = dm.getWidth();
        GameScreen.DISPLAY_TYPE = dm.detectDisplayType();

        // Saved counters are loaded into the static Statistics fields when the menu opens.
        Statistics.LoadStatistics(this);
        
	}

	public void initCoordinates(){}

	public void onClick(View v) {
		switch (v.getId()){
		case R.id.single_game_button:
			v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
            startGame();
			break;
        case R.id.tournament_button:
            // This guards against quick repeated taps opening several game lists. onActivityResult
            // sets it back to true.
            if (clickable)
            {
                clickable = false;
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
                startActivityForResult(new Intent(this, GameListActivity.class), REQUEST_GAME_TYPE);
            }
			break;
		case R.id.statistics_button:
			v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
			startActivity(new Intent(this, StatisticsScreen.class));
			break;
		case R.id.about_button:
			v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
			showAbout(true);
			break;
		case R.id.settings_button:
			v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
			startActivity(new Intent(this, SettingsScreen.class));
			break;
		}				
	}

    private void startGame()
    {
        // Diller.ClearInstance is called before every GameScreen start, both here and in
        // onActivityResult.
        Diller.ClearInstance();
        Intent mainIntent = new Intent(this, GameScreen.class);
        startActivity(mainIntent);        
    }
	
	/**
	 * The only menu item handled is R.id.settings. Every other item returns false.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.settings_menu, menu);
	    return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.settings:
	            startActivity(new Intent(this, SettingsScreen.class));
	            return true;
	        default:
	            return false;
	    }
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens the dialog and returns true, so the activity closes only when the user
        // taps Yes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Exit confirm")
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
            return true;
        }	
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The about button always passes true. The flag reaches AboutScreen as the "isFullVersion"
     * extra.
     */
    public void showAbout(boolean isFullVersion)
    {
        Intent aboutIntent = new Intent(this, AboutScreen.class);
        aboutIntent.putExtra("isFullVersion", isFullVersion);
        startActivity(aboutIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is reset for every result, including a cancel, so the tournament button works
        // again after any return.
        clickable = true;
        switch (requestCode) {
            case REQUEST_GAME_TYPE:
                if (resultCode == Activity.RESULT_OK) {
                    Diller.ClearInstance();
                    Intent mainIntent = new Intent(this, GameScreen.class);
                    // getInt returns 0 when the returned extras have no GAME_TYPE key.
                    Bundle extras = data.getExtras();
                    mainIntent.putExtra("GAME_TYPE", extras.getInt("GAME_TYPE"));
                    startActivity(mainIntent);
                }
                break;
            default:
                break;
        }
    }
}
