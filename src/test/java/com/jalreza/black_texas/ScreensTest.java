/*
 * Robolectric tests of the screens around the table, at 800x480 landscape: splash, menu, game
 * list, settings, statistics and about, plus SoundManager. Each test checks which activity a
 * button starts, what the screen reads from and writes to the settings and statistics preferences,
 * and when buttons appear. Static settings are reset before and after each test.
 */
package com.jalreza.black_texas;

import static com.jalreza.black_texas.Table.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.jalreza.black_texas_free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ScreensTest {

	@Before
	@After
	public void reset() {
		defaults();
	}

	private static SharedPreferences prefs(String name) {
		// The preferences file under the given name, opened in mode 0.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	private static String started(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so the checks must follow the
		// clicks in order.
		return next(activity).getComponent().getClassName();
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void splashLoadsSettingsPlaysItsSoundAndStartsTheMenu() throws Exception {
		ShadowSoundPool sounds = sounds();
		// Stored before the splash starts, so reading back 2 shows that the splash loads settings.
		prefs("settings").edit().putInt("BETTING_LEVEL", 2).commit();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals(2, Settings.BETTING_LEVEL);
		assertTrue(sounds.wasResourcePlayed(R.raw.splash));
		View start = splash.findViewById(R.id.ibStart);
		// The start button is still invisible at 1400 ms and visible 100 ms later.
		idle(1400);
		assertEquals(View.INVISIBLE, start.getVisibility());
		idle(100);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		assertEquals(StartScreen.class.getName(), started(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void menuMeasuresLoadsStatisticsOpensScreensAndAsksBeforeExit() {
		// The 9 stored here must reach Statistics when the menu opens.
		prefs("statistics").edit().putInt("HANDS_PLAYED", 9).commit();
		StartScreen menu = menu();
		assertEquals("version 1.0", text(menu, R.id.tvVersion));
		// Single game and statistics are disabled, the statistics button carrying an animation,
		// while tournament stays enabled.
		assertFalse(menu.findViewById(R.id.single_game_button).isEnabled());
		assertFalse(menu.findViewById(R.id.statistics_button).isEnabled());
		assertNotNull(menu.findViewById(R.id.statistics_button).getAnimation());
		assertTrue(menu.findViewById(R.id.tournament_button).isEnabled());
		// The menu stores the 800x480 screen size in GameScreen's statics and detects the type
		// WVGA800.
		assertEquals(800, GameScreen.width);
		assertEquals(480, GameScreen.height);
		assertEquals(DisplayManager.WVGA800, GameScreen.DISPLAY_TYPE);
		assertEquals(9, Statistics.HANDS_PLAYED);

		click(menu, R.id.tournament_button);
		assertEquals(GameListActivity.class.getName(), started(menu));
		click(menu, R.id.about_button);
		assertTrue(next(menu).getBooleanExtra("isFullVersion", false));
		click(menu, R.id.settings_button);
		assertEquals(SettingsScreen.class.getName(), started(menu));
		shadowOf(menu).clickMenuItem(R.id.settings);
		assertEquals(SettingsScreen.class.getName(), started(menu));

		// Back asks for confirmation first; Yes finishes the menu.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit confirm", shadowOf(exit).getTitle());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void gameListReturnsTheFirstTypeAndIgnoresTheSecondInTheFreeEdition() {
		StartScreen menu = menu();
		click(menu, R.id.tournament_button);
		Intent request = next(menu);
		GameListActivity list = Robolectric.buildActivity(GameListActivity.class, request).setup().get();
		ListView items = list.findViewById(R.id.list);
		// Two game types are listed. Tapping the second, animated item leaves the list open;
		// tapping the first finishes it with RESULT_OK.
		assertEquals(2, items.getCount());
		assertNotNull(items.getChildAt(1).getAnimation());

		items.performItemClick(items.getChildAt(1), 1, 1);
		idle(400);
		assertFalse(list.isFinishing());
		items.performItemClick(items.getChildAt(0), 0, 0);
		idle(400);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

		// Handing that result back to the menu makes it start GameScreen with GAME_TYPE 1.
		shadowOf(menu).receiveResult(request, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		Intent game = next(menu);
		assertEquals(GameScreen.class.getName(), game.getComponent().getClassName());
		assertEquals(1, game.getIntExtra("GAME_TYPE", 0));
	}

	@Test
	public void settingsAreStoredOnBackAndReachANewTable() {
		SettingsScreen screen = Robolectric.buildActivity(SettingsScreen.class).setup().get();
		((SeekBar) screen.findViewById(R.id.sbBetLevel)).setProgress(3);
		// Progress 3 reads as 4k to 20k, but BETTING_LEVEL keeps its default until Back stores the
		// choices.
		assertEquals("Betting levels: from 4k to 20k", text(screen, R.id.TextViewBetLevel));
		click(screen, R.id.tbStatTracking);
		click(screen, R.id.tbSound);
		click(screen, R.id.BlueTableButton);
		assertEquals("Blue", text(screen, R.id.btTableColor));
		assertEquals(Settings.DEFAULT_BETTING_LEVEL, Settings.BETTING_LEVEL);

		// Back is consumed (returns true), finishes the screen and stores level, tracking, sound
		// and colour; Blue is colour index 2.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(screen.isFinishing());
		assertEquals(3, Settings.BETTING_LEVEL);
		assertEquals(0, Settings.StatTracking);
		assertFalse(Settings.SoundOn);
		assertEquals(2, Settings.TABLE_COLOR_INDEX);
		assertEquals(3, prefs("settings").getInt("BETTING_LEVEL", -1));
		assertEquals(2, prefs("settings").getInt("TABLE_COLOR_INDEX", -1));

		// A new table shows the blue background and, at level 3, a bet bar with max 19.
		GameScreen game = open(type(1)).get();
		Drawable table = game.findViewById(R.id.MainLayout).getBackground();
		assertEquals(R.drawable.table_blue, shadowOf(table).getCreatedFromResId());
		assertEquals(19, ((SeekBar) game.findViewById(R.id.betBar)).getMax());
	}

	@Test
	public void statisticsShowTheStoredCounters() {
		// The tourney count is read from PTS_WON, and hands won shows as a share of hands played:
		// 3 of 12 is 25%.
		prefs("statistics").edit().putInt("HANDS_PLAYED", 12).putInt("HANDS_WON", 3)
				.putInt("CHIP_COUNT", 4500).putInt("PTS_WON", 2).commit();
		StatisticsScreen screen = Robolectric.buildActivity(StatisticsScreen.class).setup().get();
		assertEquals("12", text(screen, R.id.HandsPlayedValue));
		assertEquals("3 (25%)", text(screen, R.id.HandsWonValue));
		assertEquals("$4,500", text(screen, R.id.ChipCountValue));
		assertEquals("2", text(screen, R.id.TourneysWonValue));
	}

	@Test
	public void aboutShowsTheFullOrTheFreeText() {
		// Opened from the About button, the screen shows the card image and the long text.
		// showAbout(false) gives the short text, a hidden image and the name INFO.
		StartScreen menu = menu();
		click(menu, R.id.about_button);
		AboutScreen full = Robolectric.buildActivity(AboutScreen.class, next(menu)).setup().get();
		assertEquals(View.VISIBLE, full.findViewById(R.id.ImageViewCards).getVisibility());
		assertEquals(full.getString(R.string.longDescr), text(full, R.id.TextViewDescription));

		menu.showAbout(false);
		AboutScreen free = Robolectric.buildActivity(AboutScreen.class, next(menu)).setup().get();
		assertEquals(View.GONE, free.findViewById(R.id.ImageViewCards).getVisibility());
		assertEquals(free.getString(R.string.shortDescr), text(free, R.id.TextViewDescription));
		assertEquals("INFO", text(free, R.id.TextViewName));
	}

	@Test
	public void soundsPlayOnlyWhileSoundIsOn() throws Exception {
		ShadowSoundPool sounds = sounds();
		SoundManager manager = new SoundManager(RuntimeEnvironment.getApplication());
		// playSound plays nothing while SoundOn is false.
		Settings.SoundOn = false;
		manager.playSound(SoundManager.PLACE_CARDS);
		assertFalse(sounds.wasResourcePlayed(R.raw.place_cards));
		Settings.SoundOn = true;
		manager.playSound(SoundManager.PLACE_CARDS);
		manager.playSound(SoundManager.CARD_SHUFFLE);
		assertTrue(sounds.wasResourcePlayed(R.raw.place_cards));
		assertTrue(sounds.wasResourcePlayed(R.raw.card_shuffle));
	}
}
