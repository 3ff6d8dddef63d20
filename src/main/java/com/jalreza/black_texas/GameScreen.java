/*
 * Runs one table of a hold'em style betting game in which seats bet chips on numbered hands dealt
 * across the table. onCreate builds the screen, reads GAME_TYPE, fetches the shared Diller and
 * starts a hand. NewRound seats the players and shows a splash whose fade-out deals the first
 * card. Each card's landing animation calls onAnimationEnd, which deals the next card until two
 * rows are out. Card clicks and the bet, done, continue and new buttons then drive playerTurn,
 * which lets bot seats act, opens community cards circle by circle and ends in whoWin,
 * winProcedure and whoLost. The cards map, the dealing cursor fields and canClick are shared by
 * these callbacks and listeners, so the order in which they fire moves the game forward.
 */
package com.jalreza.black_texas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.jalreza.black_texas_free.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

public class GameScreen extends Activity implements Animation.AnimationListener{
	
	/**
	 * Read from the launching intent's "GAME_TYPE" extra, with 0 when there are no extras. whoWin
	 * uses 1 for the all-hands branch and anything else for the bet-hands branch; 2 also gives the
	 * table 10 replacement players.
	 */
	public static int GAME_TYPE = 0;
	/**
	 * Holds whatever diller.NewRound() returned when the latest hand started dealing.
	 */
	public static int old_diller = -1;
	/**
	 * Static, so it keeps its value across activity instances in the same process. It is set true
	 * when a hand starts dealing and decides whether onSaveInstanceState writes the seat data.
	 */
	public static boolean gameInProgress = false;
	public static boolean newRound = false;
	public static final int END_ANIMATION = 0;
	
	
	/**
	 * The five community-card slots, filled in InitControls. showCards reveals them in order,
	 * starting at index diller.openCards.size().
	 */
	private static ImageView open_card_view[];
	/**
	 * Chooses card sizes and positions in InitControls and getCards; values it does not match fall
	 * back to the layout or the width/14 by height/6 default.
	 */
	public static int DISPLAY_TYPE;
	
	public static int width;
	public static int height;
	
	/**
	 * Seat search index used only while the splash listener looks for the first seat in the game.
	 */
	private int i;
	/**
	 * Dealing row: 0 for the first card of each hand, 1 for the second. onAnimationEnd stops
	 * dealing when it reaches 2.
	 */
	private int j;
	/**
	 * Hand (column) that the next dealt card goes to. It wraps modulo Settings.HandsCount.
	 */
	private int current_table_hand;
	
	private AbsoluteLayout table;
	private LinearLayout textLayout;
	
	private LinearLayout betLayout;
	private SeekBar betBar;
	private TextView betTextView;

	private LinearLayout buttonLayout;
	private Button betButton;
	private Button doneButton;
	private Button continueButton;
	private Button cancelButton;
	private Button newButton;
	private TextView handTextView;

	/**
	 * Bet amount chosen on the bar: progress * 1000 + 1000, so progress 0 is 1000.
	 */
	private int playersBet;

	private Diller diller;
	private SoundManager sound_manager;

	/**
	 * Reset to 0 at the start of each nextGame.
	 */
	public int timer_delay = 0;

	/**
	 * Maps each dealt card view to row * HandsCount + hand, so value % HandsCount gives the hand
	 * and value / HandsCount gives the row. With 10 hands, the second card of hand 3 is stored as
	 * 13. Chips, flips and dimming all find their cards through this map.
	 */
	private HashMap<RelativeLayout, Integer> cards = new HashMap<RelativeLayout, Integer>();

	private boolean is_win = false;
	/**
	 * Counts nested playerTurn calls returning after betting ends; see the check at the end of
	 * playerTurn.
	 */
	private int return_cnt = 0;
	private LinearLayout mainLayout;
	/**
	 * Hand picked by the last accepted card click; -1 until one happens.
	 */
	private int clickedHand = -1;
	
	/**
	 * Number of bets placed since the bet UI was last reset. The cancel handler chooses its layout
	 * by whether this is 0 or 1, and continue and new reset it to 0.
	 */
	private int betFlag = 0;
	/**
	 * Gate for card clicks. It is cleared while a hand is chosen and set again when its flip-back
	 * animation starts or a turn ends.
	 */
	private boolean canClick = false;
	/**
	 * Replacement seats still available to replacePlayers; 10 for GAME_TYPE 2, otherwise 0.
	 */
	private int availiblePlayers;
	/**
	 * Layouts of the seats currently on the table. whoLost treats entry 0 as the user's seat,
	 * which holds while seat 0 is added first.
	 */
	private ArrayList<PlayerLayout> player_views = new ArrayList<PlayerLayout>();
	private final DecelerateInterpolator decelerate = new DecelerateInterpolator();
	/**
	 * Bundle from onCreate, onSaveInstanceState or onRestoreInstanceState; nextGame and the
	 * onPause and onResume logs read seat data from it.
	 */
	private Bundle mySavedInstanceState=null;
	
	/**
	 * The order of the Init calls matters. InitScreen must run first because requestWindowFeature
	 * has to come before setContentView, and InitControls needs the inflated layout. nextGame
	 * needs the dealer, table and sound manager set up by the earlier calls.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitScreen();
		InitExceptionHandler();
		InitGame();
		InitControls();
		InitSound();
		// Stored before nextGame so that a recreated activity can restore its seats from it.
		mySavedInstanceState=savedInstanceState;
		nextGame();
	}


	private void InitSound() {
		sound_manager = new SoundManager(this);
	}


	private void InitControls() {
		mainLayout=(LinearLayout)findViewById(R.id.MainLayout);
		mainLayout.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		setTableColor(mainLayout);
		table = (AbsoluteLayout) findViewById(R.id.GametScreen);

		betLayout = (LinearLayout) findViewById(R.id.BetBarLayout);

		textLayout = (LinearLayout) findViewById(R.id.HandTextLayout);
		handTextView = (TextView) findViewById(R.id.handTextView);
		betTextView = (TextView) findViewById(R.id.betTextView);

		// The bar holds steps of 1000; its maximum comes from setBetBarValues and may be lowered
		// by cardClickListener.
		betBar = (SeekBar) findViewById(R.id.betBar);
		handTextView.setText("Hand # 1");
		playersBet = 1000;
		setBetBarValues();
		betTextView.setText("Bet: " + playersBet);	

		betBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress 4 gives 4 * 1000 + 1000 = 5000.
				playersBet = progress * 1000 + 1000;
				betTextView.setText("Bet: " + playersBet);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		doneButton = (Button) findViewById(R.id.doneButton);
		newButton = (Button) findViewById(R.id.newButton);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		betButton = (Button) findViewById(R.id.betButton);
		continueButton = (Button) findViewById(R.id.continueButton);
		open_card_view = new ImageView[5];
		open_card_view[0] = (ImageView) findViewById(R.id.ImageViewC1);
		open_card_view[1] = (ImageView) findViewById(R.id.ImageViewC2);
		open_card_view[2] = (ImageView) findViewById(R.id.ImageViewC3);
		open_card_view[3] = (ImageView) findViewById(R.id.ImageViewC4);
		open_card_view[4] = (ImageView) findViewById(R.id.ImageViewC5);
		int dY;

		// Each display type but QVGA picks fixed positions; QVGA and any other value keep the
		// positions from the layout. In the free version cards sit dY px higher.
		switch (DISPLAY_TYPE) {
		// The WQVGA layouts space cards 45 px apart from width/4. The first card is width/16 by
		// height/8 and the others width/14 by height/6, all 10 px above the vertical middle.
		case DisplayManager.WQVGA400:
			dY = StartScreen.FREE_VERSION ? 19 : 0;
			open_card_view[0].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 16, height / 8, width / 4,
					height / 2 - 10 - dY));
			open_card_view[1].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 14, height / 6, (width / 4) + 45,
					height / 2 - 10 - dY));
			open_card_view[2].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 14, height / 6, (width / 4) + 90,
					height / 2 - 10 - dY));
			open_card_view[3].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 14, height / 6, (width / 4) + 135,
					height / 2 - 10 - dY));
			open_card_view[4].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 14, height / 6, (width / 4) + 180,
					height / 2 - 10 - dY));
			break;
		case DisplayManager.WQVGA432:
			dY = StartScreen.FREE_VERSION ? 19 : 0;
			open_card_view[0].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 16, height / 8, width / 4,
					height / 2 - 10 - dY));
			open_card_view[1].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 14, height / 6, (width / 4) + 45,
					height / 2 - 10 - dY));
			open_card_view[2].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 14, height / 6, (width / 4) + 90,
					height / 2 - 10 - dY));
			open_card_view[3].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 14, height / 6, (width / 4) + 135,
					height / 2 - 10 - dY));
			open_card_view[4].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 14, height / 6, (width / 4) + 180,
					height / 2 - 10 - dY));
			break;
		// HVGA uses a 55 px step and sits 25 px above the middle.
		case DisplayManager.HVGA:
			dY = StartScreen.FREE_VERSION ? 16 : 0;
			open_card_view[0].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 16, height / 8, width / 4,
					height / 2 - 25 - dY));
			open_card_view[1].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 14, height / 6, (width / 4) + 55,
					height / 2 - 25 - dY));
			open_card_view[2].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 14, height / 6, (width / 4) + 110,
					height / 2 - 25 - dY));
			open_card_view[3].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 14, height / 6, (width / 4) + 165,
					height / 2 - 25 - dY));
			open_card_view[4].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 14, height / 6, (width / 4) + 220,
					height / 2 - 25 - dY));
			break;
		// The WVGA layouts start 100 px left of width/4 and use a 125 px step, with cards 30 px
		// above the middle.
		case DisplayManager.WVGA800:
			dY = StartScreen.FREE_VERSION ? 26 : 0;
			open_card_view[0].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 17, height / 7, (width / 4) - 100,
					height / 2 - 30 - dY));
			open_card_view[1].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 17, height / 7, (width / 4) + 25,
					height / 2 - 30 - dY));
			open_card_view[2].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 17, height / 7, (width / 4) + 150,
					height / 2 - 30 - dY));
			open_card_view[3].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 17, height / 7, (width / 4) + 275,
					height / 2 - 30 - dY));
			open_card_view[4].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 17, height / 7, (width / 4) + 400,
					height / 2 - 30 - dY));
			break;
		case DisplayManager.WVGA854:
			dY = StartScreen.FREE_VERSION ? 26 : 0;
			open_card_view[0].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 18, height / 7, (width / 4) - 100,
					height / 2 - 30 - dY));
			open_card_view[1].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 18, height / 7, (width / 4) + 25,
					height / 2 - 30 - dY));
			open_card_view[2].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 18, height / 7, (width / 4) + 150,
					height / 2 - 30 - dY));
			open_card_view[3].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 18, height / 7, (width / 4) + 275,
					height / 2 - 30 - dY));
			open_card_view[4].setLayoutParams(new AbsoluteLayout.LayoutParams(
					width / 18, height / 7, (width / 4) + 400,
					height / 2 - 30 - dY));
			break;
		case DisplayManager.XLARGE:
			// XLARGE spaces the five cards evenly between width/5 and 4 * width/5 and centres them
			// vertically. For width 1280: startX0 = 256 and step = (1280 - 512) / 4 = 192, so x =
			// 256, 448, 640, 832 and 1024.
			int cardW = width / 14;
			int cardH = height / 6;
			int startX0 = width/5;
			int startdX0 = (width - 2 * startX0)/4;
			for (int index = 0; index < 5; index++) {
				open_card_view[index].setLayoutParams(new AbsoluteLayout.LayoutParams(
						cardW, 
						cardH, 
						startdX0*index + startX0, 
						height / 2-cardH/2));
			}
			break;
		}

		// Each button gets one of the listener fields declared near the end of the class.
		betButton.setOnClickListener(setbetClickListener);
		continueButton.setOnClickListener(continueClickListener);
		doneButton.setOnClickListener(doneClickListener);
		cancelButton.setOnClickListener(cancelClickListener);
		newButton.setOnClickListener(newClickListener);
	}

	/**
	 * The maximum is 5 * (level + 1) - 1, so the top bet is (level + 1) * 5000, the same amount
	 * cardClickListener compares against. Level 0 gives max 4, so bets run 1000 to 5000. A level
	 * outside 0 to 4 leaves the maximum unchanged.
	 */
	private void setBetBarValues() {
		switch (Settings.BETTING_LEVEL) {
		case 0:
			betBar.setMax(4);
			break;
		case 1:
			betBar.setMax(9);
			break;
		case 2:
			betBar.setMax(14);
			break;
		case 3:
			betBar.setMax(19);
			break;
		case 4:
			betBar.setMax(24);
			break;
		}
	}

	private void InitGame() {
		Bundle extras = getIntent().getExtras();
		// With no extras the game falls back to type 0.
		GAME_TYPE = extras != null ? extras.getInt("GAME_TYPE") : 0;
		newRound = false;
		// Every other method reaches players, hands, deck and round state through this dealer
		// object. winProcedure's "Yes" path calls Diller.ClearInstance before starting a new
		// screen, which calls Diller.Instance again.
		diller = Diller.Instance(this);
		switch (GAME_TYPE) {
		case 2:
			availiblePlayers = 10;
			break;
		default:
			availiblePlayers = 0;
			break;
		}

	}

	private void InitScreen() {
		// requestWindowFeature in setFullscreen must run before setContentView, or the platform
		// throws.
		setFullscreen();
		setContentView(R.layout.game);
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		InitPM();
		LockPM();
		// Needs the content view, because loadAd looks up the ad view in it.
		loadAd();
	}


	private void InitPM() {
	}


	private void LockPM() {
	}


	
	private void loadAd() {
		// Ads are requested only when StartScreen.FREE_VERSION is set.
		if(StartScreen.FREE_VERSION){
			AdView adView = (AdView)this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
		}
	}


	private void setTableColor(View table) {
		// Indices 0 to 2 choose red, green or blue; any other value keeps the background from the
		// layout.
		switch (Settings.TABLE_COLOR_INDEX) {
		case 0:
			table.setBackgroundResource(R.drawable.table_red);
			break;
		case 1:
			table.setBackgroundResource(R.drawable.table_green);
			break;
		case 2:
			table.setBackgroundResource(R.drawable.table_blue);
			break;
		}
	}


	private void InitExceptionHandler() {
	}

	
	/**
	 * Logs every dealt card's index and on-screen position, plus the names and money saved in the
	 * bundle, to ServerLog. With no saved bundle the money section has only its header, and a
	 * missing money key reads as 0.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Set<RelativeLayout> cardImages = cards.keySet();
		int i;
		String coordsMessage="cards coords\n\n";
		String moneyMessage="money\n\n";
		for(RelativeLayout cardLayout : cardImages){
			i = cards.get(cardLayout);
			int x=cardLayout.getLeft();
			int y=cardLayout.getTop();
			coordsMessage+=i+" x="+x+" y="+y+"\n\n";
		}
		if(mySavedInstanceState!=null)
		{
			for(i=0; i<Settings.PlayersCount; i++)
			{
				moneyMessage+=mySavedInstanceState.getString("namePlayer_"+i)+i+" - "+mySavedInstanceState.getInt("moneyPlayer_"+i,0)+"\n\n";
			}
		}

		ServerLog.getInstance(this).write("onPause() method\n\n"+coordsMessage+moneyMessage);
	}
	
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Seat data is written only while a hand is in progress. Otherwise only the flag is
		// stored, and nextGame will not restore anything.
		if (GameScreen.gameInProgress)
		{
			savedInstanceState.putBoolean("gameInProgress",true);
			savedInstanceState.putInt("Dealer",diller.diller_player_num);
			for(int i=0; i<Settings.PlayersCount; i++)
			{
				// Only GAME_OVER survives saving; every other status is stored as 0.
				// RestoreGameState reads these keys back, and onPause and onResume log them.
				savedInstanceState.putInt("statePlayer_"+i,diller.players[i].statusInt==Diller.GAME_OVER ? Diller.GAME_OVER:0);
				savedInstanceState.putInt("moneyPlayer_"+i,diller.players[i].moneyInt);
				savedInstanceState.putString("namePlayer_"+i,diller.players[i].displayName);
			}
		}
		else
			savedInstanceState.putBoolean("gameInProgress",false);
		// Kept for the logs and for nextGame. The superclass call comes last, after the game keys
		// are in the bundle.
		mySavedInstanceState=savedInstanceState;
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * Runs after onCreate has already dealt. It only refreshes gameInProgress from the bundle; the
	 * seat data was applied, if at all, when onCreate called nextGame.
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	      super.onRestoreInstanceState(savedInstanceState);
	      mySavedInstanceState=savedInstanceState;
	      if(savedInstanceState!=null)
		      gameInProgress=savedInstanceState.getBoolean("gameInProgress"); 

	}
	
	
	/**
	 * Must be called before setContentView, as InitScreen does.
	 */
	public void setFullscreen(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * Like setFullscreen, this has to run before setContentView.
	 */
	public void setNoTitle(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	/**
	 * Moves the view 30 px right and 350 px up while turning it 90 degrees about the point (40,
	 * 37), both over 500 ms with deceleration. The set shares its interpolator across both parts,
	 * and fill-after leaves the view at the end pose.
	 */
	public void doAnimateView(View v)
	{
		RotateAnimation ranim = new RotateAnimation(0,90,40,37);
		ranim.setDuration(500);
		ranim.setFillAfter(true);
		TranslateAnimation tanim = new TranslateAnimation(0,30,0,-350);
		tanim.setDuration(500);
		tanim.setFillAfter(true);
		AnimationSet anim2 = new AnimationSet(true);
		anim2.setInterpolator(this.decelerate);
		anim2.addAnimation(tanim);
		anim2.setFillAfter(true);
		anim2.addAnimation(ranim);
		v.startAnimation(anim2);
	}
	
	protected void onStop()
	{
		super.onStop();
	}

	
	/**
	 * Requires mySavedInstanceState to be non-null. Missing int keys keep the current values, but
	 * the name has no default, so a missing key yields null. Each seat's name and money labels are
	 * refreshed to match.
	 */
	private void RestoreGameState()
	{
		diller.diller_player_num=mySavedInstanceState.getInt("Dealer",diller.diller_player_num);
		for(int i=0; i<Settings.PlayersCount; i++)
		{
			diller.players[i].statusInt=mySavedInstanceState.getInt("statePlayer_"+i,diller.players[i].statusInt);
			diller.players[i].moneyInt=mySavedInstanceState.getInt("moneyPlayer_"+i,diller.players[i].moneyInt);
			diller.players[i].displayName=mySavedInstanceState.getString("namePlayer_"+i);
			diller.players[i].layout.name.setText(diller.players[i].displayName);
			diller.players[i].layout.money.setText(StringUtils.formatCurrency(diller.players[i].moneyInt));
		}
	}

	public void nextGame() {
			timer_delay = 0;
			// onCreate runs before onRestoreInstanceState, so when onCreate calls this,
			// gameInProgress still holds the static value left in this process. Restoring sets
			// dealer, statuses, money and names; the next hand is then dealt with them.
			if(mySavedInstanceState!=null && gameInProgress)
				RestoreGameState();
			NewRound();
	}
	
	/**
	 * Opens a fixed web page in whatever app handles ACTION_VIEW for it.
	 */
	public void goToWeb() {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://www.gamestudio.example/index.php?option=com_content&task=view&id=115&Itemid=83"));
		startActivity(intent);
	}
	
	/**
	 * The splash is half the screen in each direction and centred: for 800 by 480 it is 400 by 240
	 * at (200, 120). After 1000 ms it fades out over 400 ms, and its listener starts dealing.
	 */
	private void showSplash() {
		final TextView splash = new TextView(this);

		int sWidth = width / 2;
		int sHeight = height / 2;

		AbsoluteLayout.LayoutParams sParams = new AbsoluteLayout.LayoutParams(sWidth, sHeight,(width/2)/2, (height/2)/2);
		splash.setBackgroundResource(StartScreen.FREE_VERSION ? R.drawable.bt_splash_free : R.drawable.bt_splash);
		splash.setGravity(Gravity.CENTER);
		table.addView(splash, sParams);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				AlphaAnimation anim = new AlphaAnimation(1f, 0);
				anim.setDuration(400);
				anim.setInterpolator(decelerate);
				anim.setAnimationListener(new SplashAnimationListener(splash));
				splash.startAnimation(anim);
			}
		}, 1000);
	}
	
	/**
	 * Removes the splash once its fade ends and then, after 500 ms, starts the hand.
	 */
	private class SplashAnimationListener implements Animation.AnimationListener {
		
		private TextView splash;

		SplashAnimationListener(TextView splash){
			this.splash = splash;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			table.removeView(splash);
			Handler handler = new Handler();
			
			handler.postDelayed(new Runnable() {
				public void run() {
					// Starts the dealer's round and marks the game as in progress, so that
					// onSaveInstanceState stores seat data from here on.
					old_diller = diller.NewRound();
					gameInProgress = true;
					// Checks seats in turn starting left of the dealer, at (dealer + 1 + i) %
					// PlayersCount. The loop needs at least one seat in the game to exit. The seat
					// found only gates the start; dealing always begins at row 0, hand 0, with an
					// empty cards map.
					i = -1; j = 0;
					do {
						i++;
						i=i %Settings.PlayersCount;
						int n = (diller.diller_player_num + 1 +i) % Settings.PlayersCount;

						if (diller.players[n].inGame) {
							current_table_hand = 0;
							cards.clear();
							getCards(j, current_table_hand);
							break;
						}
					} while (true);
				}
			}, 500);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationStart(Animation animation) {}
		
	}

	public void NewRound(){
		
		// Every seat's layout is removed first from the table that holds it (after a restore, the
		// old screen's), because addView throws for a view that still has a parent.
		player_views.clear();
		for(int i1=0;i1<Settings.PlayersCount;i1++){
			ViewGroup parent = (ViewGroup) diller.players[i1].layout.getParent();
			if (parent != null) parent.removeView(diller.players[i1].layout);
		}	
		
		for(int i1=0;i1<Settings.PlayersCount;i1++){
			// Seats with status GAME_OVER are left off the table and out of player_views. Seats not
			// in the game fade to 0.25 alpha instead of 0.9; the 10 ms fill-after animation only
			// sets that alpha.
			if (diller.players[i1].statusInt!=Diller.GAME_OVER){
				PlayerLayout iplayer = diller.players[i1].layout;
				try{
					table.addView(iplayer);
					iplayer.bringToFront();
				}catch(Exception e){
					e.printStackTrace();
				}
				
				float f=(diller.players[i1].inGame) ? 0.9f:0.25f;
				AlphaAnimation anim= new AlphaAnimation(1.0f, f);
				anim.setDuration(10);
				anim.setFillAfter(true);
				iplayer.startAnimation(anim);
				
				player_views.add(iplayer);
			}
		}	
		
		// Restores the bar maximum that cardClickListener may have lowered for a short stack.
		setBetBarValues();
		// The splash's end callback deals the hand, so nothing after this call should assume cards
		// are on the table yet.
		showSplash();
	}
	
	/**
	 * Loads the face of each of the seat's two cards from assets, at cards/ followed by the rank
	 * and suit names from Card.tnum and Card.tsuit. It then sizes each card to 40 by 50 at its
	 * current position and shows it. If an asset fails to load, the error is printed and the card
	 * is still made visible with its old background.
	 */
	public void ShowPlayerCards(int player) {
		String file_name;
		Card card;
		Drawable d;

		for (int i = 0; i < 2; i++) {
			card = diller.players[player].cardsOnHahd.get(i);
			file_name = "cards/" + Card.tnum[card.n] + Card.tsuit[card.suit] + ".png";
			int w = 40;
			int h = 50;
			try {				
				d = Drawable.createFromStream(getResources().getAssets().open(file_name), null);
				card.card_view.setBackgroundDrawable(d);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			AbsoluteLayout.LayoutParams cparams = new AbsoluteLayout.LayoutParams
					(w, h, card.card_view.getLeft(), card.card_view.getTop());
			card.card_view.setLayoutParams(cparams);
			card.card_view.setVisibility(View.VISIBLE);
			diller.players[player].layout.bringToFront();
		}

	}

	/**
	 * Picks the winning hands and settles the round. The highest dd_strong wins, and equal
	 * strengths are compared by the higher and then the lower of the hand's two dealt cards. An
	 * exact match adds a co-winner. Afterwards the user's statistics are updated and saved.
	 */
	public void whoWin() {
		String strong_name = "";
		int strong = -1;
		int countWin = 0;
		
		switch (GAME_TYPE) {
		case 1: {
			// The who array holds winning hand numbers, with who[0] the current leader and later
			// entries co-winners.
			int[] who = new int[Settings.HandsCount];
			for (int i=0; i<Settings.HandsCount; i++){
				who[i] = -1;
			}
			for (int i = 0; i < Settings.HandsCount; i++) {
				CalculatedHandData chand = BlackPokerPlayer.calculated_hahds[i];
				if (chand.dd_strong > strong) {
					strong = chand.dd_strong;
					strong_name = chand.dd_strongName;
					countWin = 1;
					who[0] = chand.hand;
				} else if (chand.dd_strong == strong) {
					// Tie-break example: the leader holds 10 and 4 and the challenger 10 and 7.
					// The maximums match and 7 > 4, so the challenger replaces the leader and
					// countWin drops back to 1. A challenger with 10 and 4 would join as a
					// co-winner.
					int max = Math.max(diller.hands[0][who[0]].n, diller.hands[1][who[0]].n);
					int min = Math.min(diller.hands[0][who[0]].n, diller.hands[1][who[0]].n);
					int cur_max = Math.max(diller.hands[0][chand.hand].n,diller.hands[1][chand.hand].n);
					int cur_min = Math.min(diller.hands[0][chand.hand].n,diller.hands[1][chand.hand].n);
					if (cur_max == max && cur_min == min) {
						who[countWin]=chand.hand;
						countWin++;
					} else if (cur_max > max) {
						countWin = 1;
						strong_name = chand.dd_strongName;
						who[0] = chand.hand;
					} else if (cur_max == max && cur_min > min) {
						countWin = 1;
						strong_name = chand.dd_strongName;
						who[0] = chand.hand;
					}
				}
			}
			
			// win_hands is later read by CardAnimationListener to dim every card whose hand is not
			// listed.
			diller.win_hands.clear();
			for (int c=0; c<countWin; c++){
				diller.win_hands.add(who[c]);
			}
			
			for (int c=0; c<diller.players.length; c++){
				if(diller.players[c].inGame){
					// Each seat still in the game is settled through diller.stake with WINNER and
					// a zero amount.
					diller.stake(Diller.WINNER,0,c);
				}
			}
			winProcedure(strong_name);
			// Circle 5 marks the hand as finished, so later playerTurn calls do nothing.
			diller.circle = 5;
			break;
		}
		default: {
			ArrayList<CalculatedHandData> handsInGame = new ArrayList<CalculatedHandData>();
			
			// collect the hands that at least one player has bet on
			for(int i1=0; i1<10;i1++){
				// The labelled block stops at the first seat with a bet on hand i1, so each hand
				// is added at most once, in ascending order. A null from findBetHand means that
				// seat has no bet there.
				out:{
					for(int i2=0; i2<diller.players.length;i2++){
						CalculatedHandData  cHand = ((BlackPokerPlayer)diller.players[i2]).findBetHand(i1);
						if(cHand!=null){
							if(cHand.hand == i1){
								handsInGame.add(cHand);
								break out;
							}
						}
					}
				}
			}
			
			strong_name = "";
			strong = -1;
			countWin = 0;
			// Sized to the number of bet hands, which also bounds how many co-winners can be
			// recorded.
			int[] who = new int[handsInGame.size()];
			for (int i=0; i<handsInGame.size(); i++){
				who[i] = -1;
			}
			
			// Each bet hand is swapped for the matching entry in
			// BlackPokerPlayer.calculated_hahds, keeping the ascending order. Hands with no entry
			// there drop out of the comparison.
			ArrayList<CalculatedHandData> tempList = new ArrayList<CalculatedHandData>();
			for(CalculatedHandData gHand :handsInGame){
				for(CalculatedHandData cHand : BlackPokerPlayer.calculated_hahds){
					if(cHand.hand == gHand.hand){
						tempList.add(cHand);
						break;
					}
				}
			}
			
			handsInGame.clear();
			handsInGame.addAll(tempList);
			
			for (CalculatedHandData calculatedHandData : handsInGame) {
				System.out.println("ELEM "+calculatedHandData.hand);
				
			}
			for (CalculatedHandData chand : tempList) {
				if (chand.dd_strong > strong) {
					strong = chand.dd_strong;
					strong_name = chand.dd_strongName;
					countWin = 1;
					who[0] = chand.hand;
				} else if (chand.dd_strong == strong) {
					int max = Math.max(diller.hands[0][who[0]].n, diller.hands[1][who[0]].n);
					int min = Math.min(diller.hands[0][who[0]].n, diller.hands[1][who[0]].n);
					int cur_max = Math.max(diller.hands[0][chand.hand].n,diller.hands[1][chand.hand].n);
					int cur_min = Math.min(diller.hands[0][chand.hand].n,diller.hands[1][chand.hand].n);
					if (cur_max == max && cur_min == min) {
						who[countWin]=chand.hand;
						countWin++;
					} else if (cur_max > max) {
						countWin = 1;
						strong_name = chand.dd_strongName;
						who[0] = chand.hand;
					} else if (cur_max == max && cur_min > min) {
						countWin = 1;
						strong_name = chand.dd_strongName;
						who[0] = chand.hand;
					}
				}
			}
			
			handsInGame.clear();
			
			diller.win_hands.clear();
			for (int c=0; c<countWin; c++){
				diller.win_hands.add(who[c]);
			}			
			
			for (int c=0; c<diller.players.length; c++){
				if(diller.players[c].inGame){
					diller.stake(Diller.WINNER,0,c);
				}
			}
			winProcedure(strong_name);
			diller.circle = 5;
			break;
		}
		}
		// Stats
		Statistics.incrementHandsPlayed();

		int won = ((BlackPokerPlayer) diller.players[0]).getWonSumm();
		Statistics.incrementChipCount(won);
		if(won>0){
			Statistics.incrementHandsWon();
		}
		Statistics.SaveStatistics(this);
	}

	/**
	 * Returns 1 when the user's seat is out, 2 when only one seat remains and no replacements are
	 * left, and 3 otherwise. The user's seat is recognised by matching its name against the label
	 * of player_views entry 0. Any other seat that is out loses its layout and its inGame flag.
	 * Null entries are skipped.
	 */
	private int whoLost() {
		Vector<PokerPlayer> out = diller.whoGameOut();
		for (PokerPlayer player : out) {
			if(player==null){
				continue;
			}
			if (player.displayName.equals(player_views.get(0).name.getText())) {
				System.out.println(" YOU LOST! ");
				
				return 1;
			} else {
				// The layout has to leave player_views too, because the size check below decides
				// the tournament win.
				player_views.remove(player.layout);
				player.inGame = false;
				table.removeView(player.layout);
				if (GAME_TYPE == 2) {
					replacePlayers();	
				}
			}
		}	
		if (availiblePlayers==0&&player_views.size()==1){
			System.out.println("YOU WON !");
			return 2;
		} else {
			System.out.println("PLAYER VIEWS "+player_views.size());
			return 3;
		}
	}
	
	/**
	 * Refills seats whose status is GAME_OVER while availiblePlayers is non-zero; GAME_TYPE 2
	 * starts with 10.
	 */
	private void replacePlayers() {
		for (int i=0; i<Settings.PlayersCount;i++){
			if(availiblePlayers==0){
				break;
			}
			// Each GAME_OVER seat is rebuilt by reInitPlayers and uses up one replacement.
			if (diller.players[i].statusInt == Diller.GAME_OVER){
				diller.reInitPlayers(i);
				availiblePlayers--;
				
				PlayerLayout iplayer = diller.players[i].layout;
				// Errors from addView, for example for a layout that still has a parent, are
				// printed. The seat is still counted and listed.
				try{
					table.addView(iplayer);
					iplayer.bringToFront();
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// A replacement that is not in the game becomes fully transparent, unlike
				// NewRound's 0.25.
				float f=(diller.players[i].inGame) ? 0.8f:0.0f;
				AlphaAnimation anim= new AlphaAnimation(1.0f, f);
				anim.setDuration(10);
				anim.setFillAfter(true);
				iplayer.startAnimation(anim);
				
				player_views.add(iplayer);
			}
			
		}
		
	}

	/**
	 * Advances one seat per call and calls itself until the circle ends or the user must act. Once
	 * past the last seat, circle grows by one: circles 1 to 3 open community cards, and leaving
	 * circle 3 sets circle 5. In circle 0 bots bet, in circle 1 bots double down, and in later
	 * circles seats only pass.
	 */
	public void playerTurn() {
		int ccount, n;
		int delay;
		if (diller.circle != 5) {
			diller.currentPlayer++;
			if (diller.currentPlayer >= Settings.PlayersCount) {
				diller.circle++;
				diller.currentPlayer = 0;
				// Circle 1 opens three cards and circles 2 and 3 open one each.
				ccount = diller.circle == 1 ? 3 : 1;
				if (diller.circle < 4) {
					openCards();
					// The wait covers the dealt cards landing: (ccount + 1) * 300 ms, plus 1300 ms
					// after the flop. Flop: 4 * 300 + 1300 = 2500 ms; turn or river: 600 ms.
					delay = ((ccount + 1) * 300 + (ccount == 3 ? 1300 : 0));

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// After the flop the bots pause and player 0 gets the double-down
							// step. The continue button resumes playerTurn.
							if (diller.circle == 1) {
								diller.isPlayerTurn = true;
								betLayout.setVisibility(View.GONE);
								continueButton.setVisibility(View.VISIBLE);
								textLayout.setVisibility(View.VISIBLE);
								handTextView.setText("Double Down bet: ");
							} else
								playerTurn();
						}
					}, delay);

				} else {
					// All betting circles are done. is_win is set and the unwinding count starts
					// again for the whoWin trigger below.
					diller.circle = 5;
					is_win = true;
					return_cnt = 0;
				}
			} else {
				// Seats out of the game are skipped by recursing straight to the next one.
				n = diller.setNextPlayer(diller.currentPlayer);
				if (!diller.players[n].inGame)
					playerTurn();
				else if (diller.circle == 0) {
					diller.players[n].turn(diller);
					// The cast requires seat n to be a BlackPokerPlayerBot. Each bet the bot chose
					// is shown as a chip and charged through diller.stake.
					for(CalculatedHandData bet:((BlackPokerPlayerBot)diller.players[n]).betOnHands){
						putChip(bet.hand,n,bet.betSum);
						diller.stake(Diller.BET, bet.betSum, n);
					}
					playerTurn();
				}
				else if (diller.circle == 1) {
					diller.players[n].turn(diller);
					
					for(CalculatedHandData bet:((BlackPokerPlayerBot)diller.players[n]).betOnHands){
						// Only bets marked for double down get a chip. The stake is half of
						// betSum: with betSum 4000 the chip shows 4 and stake receives 2000.
						if(bet.is_dd){
							putChip(bet.hand,n,bet.betSum);
							diller.stake(Diller.DOUBLE_DOWN, bet.betSum/2, n);
						}
					}
					playerTurn();
				} else
					playerTurn();
			}
			// playerTurn calls itself once for every seat, so this check is reached by each
			// nested call as it returns. return_cnt is reset to 0 when circle becomes 5, and
			// whoWin runs only on the fifth pass after that, so it runs once per hand.
			if (diller.circle == 5) {
				return_cnt++;
				if (return_cnt == 5) {
					whoWin();
				}
			}
		}
	}
	
	
	/**
	 * Draws the next deck card into diller.hands[j][i] and flies its view onto the table. Callers
	 * pass current_table_hand as i, and the card_view line below relies on that. Because this
	 * activity listens for the animation's end, each landing deals the following card.
	 */
	public void getCards(int j, int i) {
		Card my_card;
		String file_name;
		RelativeLayout cardLayout;
		ImageView cardImage;
		
		// top_card is advanced here, so every call uses up one deck card.
		my_card = diller.cards[diller.top_card++];
		file_name = "cards/" + Card.tnum[my_card.n] + Card.tsuit[my_card.suit] + ".png";
		table.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		int w;
		int h;
		
		
		// The sizes match the community-card sizes chosen for each display type in InitControls.
		switch (DISPLAY_TYPE) {
		case DisplayManager.WQVGA400:
			w = width / 14;
			h = height / 6;
			break;
		case DisplayManager.WQVGA432:
			w = width / 14;
			h = height / 6;
			break;
		case DisplayManager.HVGA:
			w = width / 14;
			h = height / 6;
			break;
		case DisplayManager.WVGA800:
			w = width / 17;
			h = height / 7;
			break;
		case DisplayManager.WVGA854:
			w = width / 18;
			h = height / 7;
			break;
		default:
			w = width / 14;
			h = height / 6;
			break;
		}

		cardLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.card_layout, null);
		cardImage = (ImageView) cardLayout.findViewById(R.id.cardImage);
		ImageView iv = (ImageView) cardLayout.findViewById(R.id.cardBack);

		// Every card takes clicks, and cardClickListener resolves a click to its hand through the
		// cards map.
		cardLayout.setOnClickListener(cardClickListener);
		diller.hands[j][i] = diller.cards[diller.top_card - 1];

		int dx;
		if (DISPLAY_TYPE == DisplayManager.XLARGE){
			dx = 25;
		}else{
			dx = 13;
		}
		
		// Second-row cards sit dx px right of the first: 13, or 25 on XLARGE.
		int new_x=diller.cards_coords[current_table_hand][0] + j* dx - 40;
		int new_y=diller.cards_coords[current_table_hand][1] - 25 - 175;
		
		// The layout places the card at (new_x + 150, new_y), and the animation starts it offset
		// by (-new_x, -new_y). Every card therefore flies in from table point (150, 0) and, with
		// fill-after, stays where it lands.
		TranslateAnimation tanim = new TranslateAnimation(-new_x,0,-new_y,0);
		tanim.setDuration(200);
		tanim.setFillAfter(true);
		tanim.setInterpolator(new AccelerateInterpolator(5.0f));
		tanim.setAnimationListener(this);
		AbsoluteLayout.LayoutParams lParams = 
				new AbsoluteLayout.LayoutParams(w,h,new_x+150,new_y);
		
		table.addView(cardLayout,lParams);
		cardLayout.startAnimation(tanim);
		try {
			// A face that fails to load is printed and skipped, and the back drawable is then not
			// set either.
			cardImage.setImageDrawable(Drawable.createFromStream(getResources().getAssets().open(file_name), null));
			Resources r = getResources();
			Drawable d = r.getDrawable(R.drawable.back);
			iv.setBackgroundDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}

		diller.hands[j][current_table_hand].card_view = cardImage;
		sound_manager.playSound(1);
		// This entry is the only link between the view and its hand and row for later chips, flips
		// and clicks.
		cards.put(cardLayout, Settings.HandsCount * j + current_table_hand);
	}
	

	/**
	 * Reveals the next count community cards in slot order. This requires openCards.size() + count
	 * to be at most 5. Each card gets its face, is re-added invisible at the same place with size
	 * width/14 by height/6, and after i * 300 ms appears and slides in. For the flop the delays
	 * are 0, 300 and 600 ms.
	 */
	private void showCards(int count) {
		Card open_card;
		String file_name;
		ImageView card;
		TranslateAnimation tanim;
		int delay;
		int new_x, new_y;

		final int from = diller.openCards.size();
		for (int i = 0; i < count; i++) {
			card = open_card_view[from + i];
			open_card = diller.cards[diller.top_card++];
			file_name = "cards/" + Card.tnum[open_card.n]+ Card.tsuit[open_card.suit] + ".png";
			diller.openCards.add(open_card);

			try {
				Drawable d = Drawable.createFromStream(getResources().getAssets().open(file_name), null);
				card.setBackgroundDrawable(d);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The start offset (-new_x, -new_y) makes each card slide in from table point (250,
			// 150) to its slot.
			new_x=card.getLeft() - 250;
			new_y=card.getTop()- 150;

			tanim = new TranslateAnimation(-new_x,0,-new_y,0);
			tanim.setDuration(300);
			tanim.setFillAfter(true);
			tanim.setInterpolator(decelerate);

			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams
					(width/14,height/6,card.getLeft(), card.getTop());

			// Removing and re-adding the view applies the new layout params and draws it above the
			// seat layouts.
			table.removeView(card);
			card.setVisibility(View.INVISIBLE);
			table.addView(card,lp);

			delay = i * 300;
			final ImageView f_card = card;
			final TranslateAnimation f_tanim = tanim;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					f_card.startAnimation(f_tanim);
					f_card.setVisibility(View.VISIBLE);
					sound_manager.playSound(1);
				}
			}, delay);
		}
	}


	/**
	 * Brings all five slots above the seat layouts and then opens 3 cards in circle 1 or 1 card
	 * otherwise. Once at least three are open, player 0 rates its cards with countCard + 2 cards:
	 * 5 after the flop, 6 after the turn and 7 after the river.
	 */
	private void openCards() {
		for (int i = 0; i < 5; i++) {
			open_card_view[i].bringToFront();
		}
		int i;
		i = (diller.circle == 1) ? 3 : 1;
		showCards(i);
		diller.countCard += i;
		if (diller.countCard >= 3)
			diller.players[0].calcQualityCard(diller.countCard + 2);
	}

	/**
	 * Shows a chip on the second-row card of the given hand, found as the map value whose row is
	 * odd. After 500 ms it shows seat playerNum's bet in thousands: seat 1 betting 3000 on hand 2
	 * shows "3" in Chip2. Seats above 4 get no chip, and bets below 1000 show 0.
	 */
	private void putChip(final int clickedHand,final int playerNum,final int playerBet) {
		Set<RelativeLayout> cardImages = cards.keySet();
		for (final RelativeLayout cardLayout : cardImages) {
			int i = cards.get(cardLayout);
			if(i%Settings.HandsCount==clickedHand && i/Settings.HandsCount%2==1){
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						switch (playerNum) {
						case 0:
							TextView Chip1 = (TextView) cardLayout.findViewById(R.id.Chip1);
							Chip1.setText(playerBet/1000 + "");
							Chip1.setVisibility(View.VISIBLE);
							break;
						case 1:
							TextView Chip2 = (TextView) cardLayout.findViewById(R.id.Chip2);
							Chip2.setText(playerBet/1000 + "");
							Chip2.setVisibility(View.VISIBLE);				
							break;
						case 2:
							TextView Chip3 = (TextView) cardLayout.findViewById(R.id.Chip3);
							Chip3.setText(playerBet/1000 + "");
							Chip3.setVisibility(View.VISIBLE);
							break;
						case 3:
							TextView Chip4 = (TextView) cardLayout.findViewById(R.id.Chip4);
							Chip4.setText(playerBet/1000 + "");
							Chip4.setVisibility(View.VISIBLE);
							break;
						case 4:
							TextView Chip5 = (TextView) cardLayout.findViewById(R.id.Chip5);
							Chip5.setText(playerBet/1000 + "");
							Chip5.setVisibility(View.VISIBLE);
							break;
						}
					}
				},500);
			}
		}
	}

	/**
	 * Turns cards face up over 400 ms with a 180-to-0 rotation. At game over it flips the cards of
	 * hands not yet open, and their listeners then dim the losing hands. After dealing it flips
	 * only the cards of hands that isHandOpen reports open.
	 */
	private void turnOverCards(final boolean isGameOver) {
		Rotate3dAnimation rotation;
		float centerX,centerY;

		Set<RelativeLayout> cardImages = cards.keySet();
		for (RelativeLayout cardLayout : cardImages) {
			int i = cards.get(cardLayout);
			if(isGameOver){
				if(!diller.game.isHandOpen(i%Settings.HandsCount, i/Settings.HandsCount)){
					centerX = cardLayout.getWidth() / 2.0f;
					centerY = cardLayout.getHeight() / 2.0f;		
					rotation = new Rotate3dAnimation(180, 0, centerX, centerY, 150f, false);
					rotation.setDuration(400);
					rotation.setInterpolator(new AccelerateInterpolator());
					rotation.setFillAfter(true);
					rotation.setAnimationListener(new CardAnimationListener(1, cardLayout, null, true));
					cardLayout.startAnimation(rotation);
				}
			}else{
				if(diller.game.isHandOpen(i%Settings.HandsCount, i/Settings.HandsCount)){
					centerX = cardLayout.getWidth() / 2.0f;
					centerY = cardLayout.getHeight() / 2.0f;		
					rotation = new Rotate3dAnimation(180, 0, centerX, centerY, 150f, false);
					rotation.setDuration(400);
					rotation.setInterpolator(new AccelerateInterpolator());
					rotation.setFillAfter(true);
					rotation.setAnimationListener(new CardAnimationListener(1, cardLayout, null, false));
					cardLayout.startAnimation(rotation);
				}
			}
		}
	}

	/**
	 * Reveals all cards, shows the winning combination and prepares a non-cancelable play-again
	 * dialog. whoLost then picks the ending. A loss or a tournament win shows the dialog after
	 * 3500 ms. Otherwise the new-hand button appears after 1600 ms.
	 */
	private void winProcedure(final String dd_strongName) {
		turnOverCards(true);
		
		textLayout.setVisibility(View.VISIBLE);
		betLayout.setVisibility(View.GONE);
		continueButton.setVisibility(View.GONE);
		handTextView.setVisibility(View.VISIBLE);
		handTextView.setText("Winning combination: " + dd_strongName);
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setCancelable(false);
		alertDialog.setMessage("Do you want to play again?");
		alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// "Yes" finishes this screen and starts a fresh one with the same GAME_TYPE.
				Intent intent = new Intent(GameScreen.this, GameScreen.class);
				intent.putExtra("GAME_TYPE", GAME_TYPE);
				finish();
				Diller.ClearInstance();
				startActivity(intent);
				alertDialog.dismiss();
			}
		});
		alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				alertDialog.dismiss();
			}
		});

		switch (whoLost()) {
		case 1:
			Handler handler1 = new Handler();
			handler1.postDelayed(new Runnable() {
				public void run() {
					alertDialog.setTitle("You Lost!");
					alertDialog.show();
				}
			}, 3500);
			break;
		case 2:
			Handler handler2 = new Handler();
			handler2.postDelayed(new Runnable() {
				public void run() {
					// Only tournament types 1 and 2 count a tournament win.
					if (GAME_TYPE == 1 || GAME_TYPE == 2) {
						Statistics.incrementTournsWonCount();
						Statistics.SaveStatistics(GameScreen.this);
					}
					alertDialog.setTitle("You Won!");
					alertDialog.show();
				}
			}, 3500);

			break;
		case 3:
			Handler handler3 = new Handler();
			handler3.postDelayed(new Runnable() {
				@Override
				public void run() {
					newButton.setVisibility(View.VISIBLE);		
				}
			}, 1600);		
			break;
		}
		System.gc();

	}
	
	/**
	 * Swaps card face and back when a flip starts: position 0 shows the back and position 1 the
	 * face. When the flip ends it runs the optional runnable and, at game over, dims the losing
	 * hands.
	 */
	private final class CardAnimationListener implements Animation.AnimationListener {
		
		private final int mPosition;
		private Runnable mRunnable;
		private RelativeLayout cardLayout;
		private Boolean isGameOver;

		private CardAnimationListener(int position, RelativeLayout cardLayout, Runnable runnable, Boolean isGameOver) {
			mPosition = position;
			mRunnable = runnable;
			this.cardLayout = cardLayout;
			this.isGameOver = isGameOver;
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			if (mRunnable != null) {
				mRunnable.run();
			}
			
			if(isGameOver){
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// After 1000 ms every card whose hand is not in win_hands gets a gray
						// overlay. ImageView.setAlpha takes 0 to 255, so 75 is about 29 percent
						// opacity.
						Set<RelativeLayout> cardImages = cards.keySet();
						for (RelativeLayout cardLayout : cardImages) {
							int i = cards.get(cardLayout);
							// dim the cards of hands that did not win
							if(diller.win_hands.indexOf(i%Settings.HandsCount) == -1){
								ImageView transparentView = new ImageView(GameScreen.this);
								ColorDrawable transparImage = new ColorDrawable(Color.GRAY);
								transparentView.setAlpha(75);
								transparentView.setImageDrawable(transparImage);
								cardLayout.addView(transparentView, new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
								transparentView.bringToFront();
							}
						}
					}
				},1000);
			}
						
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		/**
		 * The face or back is switched at the start, so it changes while the rotation is in
		 * progress rather than after it.
		 */
		@Override
		public void onAnimationStart(Animation arg0) {
			ImageView cardImage = (ImageView) cardLayout.findViewById(R.id.cardImage);
			ImageView backImage = (ImageView) cardLayout.findViewById(R.id.cardBack);
			Drawable drawable;
			Resources res;
			switch (mPosition) {
			case 0:
				backImage.bringToFront();
				res = getResources();
				drawable = res.getDrawable(R.drawable.back);
				backImage.setBackgroundDrawable(drawable);
				cardImage.setVisibility(View.GONE);
				backImage.setVisibility(View.VISIBLE);
				backImage.requestFocus();
				break;
			case 1:
				backImage.bringToFront();
				Resources r = getResources();
				Drawable d = r.getDrawable(R.drawable.back);
				backImage.setBackgroundDrawable(d);
				backImage.setVisibility(View.GONE);
				cardImage.setVisibility(View.VISIBLE);
				cardImage.requestFocus();
				break;
			}
		}

	}
	
	/**
	 * With flag 0, the open cards of every other hand turn face down (45 to 180 degrees) so that
	 * the clicked hand stands out. With flag 1 they turn back up (180 to 0) and card clicks are
	 * allowed again. Any other flag does nothing.
	 */
	private void startCardAnimation(int flag,int clickedHand,final Runnable runnable){
		Rotate3dAnimation rotation;
		float centerX,centerY;
		Set<RelativeLayout> cardImages = cards.keySet();
		switch (flag) {
		case 0:
			for (RelativeLayout cardLayout : cardImages) {
				int i = cards.get(cardLayout);
				if(i%Settings.HandsCount!=clickedHand && diller.game.isHandOpen(i%Settings.HandsCount, i/Settings.HandsCount)){
					centerX = cardLayout.getWidth() / 2.0f;
					centerY = cardLayout.getHeight() / 2.0f;		
					rotation = new Rotate3dAnimation(45, 180, centerX, centerY, 150f, false);
					rotation.setDuration(400);
					rotation.setFillAfter(true);
					rotation.setInterpolator(new AccelerateDecelerateInterpolator());
					rotation.setAnimationListener(new CardAnimationListener(0, cardLayout, runnable, false));
					cardLayout.startAnimation(rotation);
				}
			}
			break;
		case 1:
			for (RelativeLayout cardLayout : cardImages) {
				int i = cards.get(cardLayout);
				if(i%Settings.HandsCount!=clickedHand && diller.game.isHandOpen(i%Settings.HandsCount, i/Settings.HandsCount)){
					centerX = cardLayout.getWidth() / 2.0f;
					centerY = cardLayout.getHeight() / 2.0f;		
					rotation = new Rotate3dAnimation(180, 0, centerX, centerY, 150f, false);
					rotation.setDuration(400);
					rotation.setInterpolator(new AccelerateDecelerateInterpolator());
					rotation.setFillAfter(true);
					rotation.setAnimationListener(new CardAnimationListener(1, cardLayout, runnable, false));
					cardLayout.startAnimation(rotation);
				}
			}
			canClick=true;
			break;
		}
	}


	/**
	 * Runs each time a dealt card lands. It moves to the next hand and starts the next row after
	 * the last hand, so with 10 hands twenty cards are dealt, indexed 0 to 19. After row 1 it
	 * reveals the open hands, starts circle 0 at seat 0, has player 0 rate its two cards and gives
	 * the user the turn.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		current_table_hand++;
		current_table_hand %= Settings.HandsCount;
		if (current_table_hand == 0)j++;
		if (j < 2) {
			getCards(j, current_table_hand);
		} else {
			turnOverCards(false);
			canClick = true;
			diller.currentPlayer = 0;
			diller.circle = 0;
			diller.players[0].calcQualityCard(2);
			diller.isPlayerTurn = true;
		}
		
	}


	@Override
	public void onAnimationRepeat(Animation animation) {}


	@Override
	public void onAnimationStart(Animation animation) {}
	
/*  START EVENT LISTENERS */
	
	View.OnClickListener cancelClickListener = new View.OnClickListener() {		
		// Abandons the hand selection. With no bet placed it returns to the hand text; after a bet
		// it keeps the done button. canClick is cleared first and then set again by
		// startCardAnimation's flag-1 branch once the other hands flip back.
		@Override
		public void onClick(View arg0) {
			
			canClick = false;
			switch (betFlag) {
			case 0:				
				betLayout.setVisibility(View.GONE);				
				buttonLayout.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				textLayout.setVisibility(View.VISIBLE);
				break;
			case 1:
				
				betLayout.setVisibility(View.INVISIBLE);
				buttonLayout.setVisibility(View.VISIBLE);
				betButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				doneButton.setVisibility(View.VISIBLE);
				break;
			}
			startCardAnimation(1,clickedHand,null);

		}
	};
	
	
	
	/**
	 * Places the user's bet on the clicked hand, shows its chip and flips the other hands back.
	 * Clicks stay disabled once player 0 has no money left.
	 */
	View.OnClickListener setbetClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			betButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			betLayout.setVisibility(View.INVISIBLE);
			doneButton.setVisibility(View.VISIBLE);				
			startCardAnimation(1,clickedHand,null);
			
			// In circle 1 the amount is fixed at twice the stake already on that hand, and the
			// bar's amount is kept for the next hand. If player 0 cannot cover it, the handler
			// returns before placing chips or recording the bet, and betFlag stays unchanged.
			if(diller.circle==1){
				int stake = ((BlackPokerPlayer)diller.players[0]).findBetHand(clickedHand%Settings.HandsCount).betSum;
				if(diller.players[0].moneyInt<stake*2){
					return;
				}
				putChip(clickedHand,0,stake*2);
			}else{	
				putChip(clickedHand,0,playersBet);
			}
			// In circle 1 the chip shows twice the existing stake, while doBetOnHand receives
			// playersBet and the circle number.
			diller.players[0].doBetOnHand(diller, clickedHand%Settings.HandsCount, playersBet, diller.circle);
			switch (diller.players[0].moneyInt) {
			case 0:
				canClick = false;
				break;
			default:
				canClick = true;
				break;
			}
			betFlag++;
		}
	};

	/**
	 * Ends the user's turn and hands control to playerTurn, which continues with the next seats.
	 */
	View.OnClickListener doneClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			canClick = true;
			diller.isPlayerTurn = false;

			betLayout.setVisibility(View.INVISIBLE);
			buttonLayout.setVisibility(View.VISIBLE);
			
			doneButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			betButton.setVisibility(View.GONE);
			
			playerTurn();
		}
	};

	/**
	 * Resets the bet controls. If the game is paused at the double-down step, it resumes
	 * playerTurn. Otherwise it clears the table and starts the next hand.
	 */
	View.OnClickListener continueClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			betLayout.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.GONE);
			
			handTextView.setText("Hand # " + diller.countAnte);
			cancelButton.setVisibility(View.INVISIBLE);
			betButton.setVisibility(View.INVISIBLE);
			doneButton.setVisibility(View.GONE);
			continueButton.setVisibility(View.GONE);
			betFlag = 0;
			// Putting the bar back to 0 lets its listener recompute playersBet as 1000 when the
			// progress changes.
			betBar.setProgress(0);
			canClick=true;
			
			if (diller.isPlayerTurn && diller.circle == 1) {
				diller.isPlayerTurn = false;
				playerTurn();
			} else {
				// All views come off the table. NewRound detaches each seat layout from its parent
				// and adds those still playing back.
				table.removeAllViews();
				NewRound();
			}
		}
	};

	/**
	 * Same reset and branching as continueClickListener, but it also hides the new-hand button
	 * that winProcedure showed.
	 */
	View.OnClickListener newClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			betLayout.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.GONE);
			
			handTextView.setText("Hand # " + diller.countAnte);
			cancelButton.setVisibility(View.INVISIBLE);
			betButton.setVisibility(View.INVISIBLE);
			doneButton.setVisibility(View.GONE);
			newButton.setVisibility(View.GONE);
			betFlag = 0;
			betBar.setProgress(0);
			canClick=true;
			
			if (diller.isPlayerTurn && diller.circle == 1) {
				diller.isPlayerTurn = false;
				playerTurn();
			} else {
				table.removeAllViews();
				NewRound();
			}

		}
	};
	
	/**
	 * Accepts a click only when clicks are allowed, it is the user's turn and isStakeAvaiable
	 * allows a stake on that hand in this circle. It then flips the other hands down and opens the
	 * bet controls. The amount bar is shown only in circle 0.
	 */
	View.OnClickListener cardClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(final View view) {
			if (!canClick)return;
			if (!diller.isPlayerTurn) return;
			
			if(!diller.players[0].isStakeAvaiable(cards.get(view)%Settings.HandsCount, diller.circle)){
				return;
			}
			
			canClick = false;
			// A stack below the top bet caps the bar at the money rounded down to thousands: 3500
			// gives max 2, so bets of 1000 to 3000.
			if(diller.players[0].moneyInt<(Settings.BETTING_LEVEL+1)*5000){
				betBar.setMax(diller.players[0].moneyInt/1000-1);
			}
			clickedHand=cards.get(view)%Settings.HandsCount;
			
			startCardAnimation(0,clickedHand,null);
			
			betLayout.setVisibility(diller.circle == 0 ? View.VISIBLE : View.INVISIBLE);			
			betButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			doneButton.setVisibility(View.GONE);
			textLayout.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.VISIBLE);				
		}
	};
/*  END EVENT LISTENERS */


	@Override
	public void onResume() {
		// Hides the ad and shows it again after 8000 ms. After 800 ms it reapplies the fullscreen
		// flags and redraws the main layout. It logs the same card positions and saved money as
		// onPause.
		super.onResume();
		
		final AdView adView = ((AdView) findViewById(R.id.adView));
		adView.setVisibility(View.GONE);
		Handler handler2 = new Handler();
		handler2.postDelayed(new Runnable() {
			public void run() {	
				
				mainLayout.invalidate();
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);				
			}
		}, 800);
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final AdView adView = ((AdView) findViewById(R.id.adView));
				adView.setVisibility(View.VISIBLE);
			}
		}, 8000);

		Set<RelativeLayout> cardImages = cards.keySet();
		int i;
		String coordsMessage="cards coords\n\n";
		String moneyMessage="money\n\n";
		for(RelativeLayout cardLayout : cardImages){
			i = cards.get(cardLayout);
			int x=cardLayout.getLeft();
			int y=cardLayout.getTop();
			coordsMessage+=i+" x="+x+" y="+y+"\n\n";
		}
		if(mySavedInstanceState!=null)
		{
			for(i=0; i<Settings.PlayersCount; i++)
			{
				moneyMessage+=mySavedInstanceState.getString("namePlayer_"+i)+i+" - "+mySavedInstanceState.getInt("moneyPlayer_"+i,0)+"\n\n";
			}
		}
		ServerLog.getInstance(this).write("onResume() method\n\n"+coordsMessage+moneyMessage);
	}

	
}
