package com.jalreza.black_texas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalreza.black_texas_free.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Plays a table as a person would: the menu measures the display, the table deals, a hand is
 * tapped and bet on, and the hand is played to its end.
 */
final class Table {
	/** Splash 1.4 s, a 0.5 s pause, then 20 cards of 0.2 s each. */
	static final int DEAL_MS = 7000;

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static StartScreen menu() {
		return Robolectric.buildActivity(StartScreen.class).setup().get();
	}

	/** A new table as the menu starts it (a fresh dealer), dealt and waiting for the player. */
	static ActivityController<GameScreen> open(Intent intent) {
		menu();
		Diller.ClearInstance();
		return deal(intent);
	}

	/** The table on the dealer that is there now. */
	static ActivityController<GameScreen> deal(Intent intent) {
		ActivityController<GameScreen> table = Robolectric.buildActivity(GameScreen.class, intent).setup();
		idle(DEAL_MS);
		return table;
	}

	static Intent type(int gameType) {
		return new Intent(RuntimeEnvironment.getApplication(), GameScreen.class).putExtra("GAME_TYPE", gameType);
	}

	/** The dealt cards in deal order: index = row * 10 + hand. */
	static List<RelativeLayout> cards(Activity game) {
		ViewGroup table = game.findViewById(R.id.GametScreen);
		List<RelativeLayout> cards = new ArrayList<RelativeLayout>();
		for (int i = 0; i < table.getChildCount(); i++) {
			if (table.getChildAt(i) instanceof RelativeLayout) {
				cards.add((RelativeLayout) table.getChildAt(i));
			}
		}
		return cards;
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** A finger down and up on the button; it clicks 500 ms later. */
	static void press(Activity activity, int id) {
		View button = activity.findViewById(id);
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		idle(600);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the hand, bets what the bar shows, then Done; the bots bet and the flop comes. */
	static void bet(Activity game, int hand) {
		cards(game).get(10 + hand).performClick();
		idle(500);
		click(game, R.id.betButton);
		idle(500);
		click(game, R.id.doneButton);
		idle(3000);
	}

	/** From the double-down step, Continue: the bots double, the turn and the river decide. */
	static void finish(Activity game) {
		click(game, R.id.continueButton);
		idle(5000);
	}

	static ShadowSoundPool sounds() throws Exception {
		new SoundManager(RuntimeEnvironment.getApplication());
		Field pool = SoundManager.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(null));
		sounds.clearPlayed();
		return sounds;
	}

	static void defaults() {
		Settings.BETTING_LEVEL = Settings.DEFAULT_BETTING_LEVEL;
		Settings.TABLE_COLOR_INDEX = Settings.DEFAULT_TABLE_COLOR_INDEX;
		Settings.StatTracking = 1;
		Settings.SoundOn = true;
	}
}
