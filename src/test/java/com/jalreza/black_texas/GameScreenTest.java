/*
 * Robolectric tests that play whole hands on the game screen at an 800x480 landscape size. They
 * check money, cards, texts, dialogs and saved state against the shared Diller instance and its
 * players. Each test starts and ends with defaults(), so static settings and statistics changed by
 * one test do not reach the next. The waits passed to idle let the timed steps of a hand happen
 * before the checks that follow.
 */
package com.jalreza.black_texas;

import static com.jalreza.black_texas.Table.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.ads.AdView;
import com.jalreza.black_texas_free.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameScreenTest {

	@Before
	@After
	public void reset() {
		defaults();
	}

	@Test
	public void handIsDealtBetDoubledPlayedPaidAndCounted() {
		// Read before the screen opens so the final check counts only this hand.
		int played = Statistics.HANDS_PLAYED;
		GameScreen game = open(type(1)).get();
		Diller diller = Diller.Instance(game);
		BlackPokerPlayer you = (BlackPokerPlayer) diller.players[0];
		List<RelativeLayout> cards = cards(game);
		// Twenty card views, two for each of the ten hands: card k belongs to hand k % 10, as the
		// loop after the river shows. Only the first card shows its face at this point.
		assertEquals(20, cards.size());
		assertEquals(View.VISIBLE, cards.get(0).findViewById(R.id.cardImage).getVisibility());
		assertNotEquals(View.VISIBLE, cards.get(19).findViewById(R.id.cardImage).getVisibility());

		// Card 13 picks hand 3, and bar progress 2 reads as a 3000 bet, so at this level progress
		// p means (p + 1) * 1000.
		cards.get(13).performClick();
		((SeekBar) game.findViewById(R.id.betBar)).setProgress(2);
		assertEquals("Bet: 3000", text(game, R.id.betTextView));
		click(game, R.id.betButton);
		cards.get(14).performClick();
		idle(500);
		((SeekBar) game.findViewById(R.id.betBar)).setProgress(0);
		press(game, R.id.betButton);
		assertNull(game.findViewById(R.id.betButton).getAnimation());
		click(game, R.id.doneButton);
		// The start money of 100000, less 3000 on hand 3 and 1000 on hand 4, leaves 96000.
		assertEquals(96000, you.moneyInt);
		for (int p = 1; p < 5; p++) {
			BlackPokerPlayer bot = (BlackPokerPlayer) diller.players[p];
			// Each bot bets on one or two hands, and its money is the start money less the sum of
			// those bets.
			assertTrue(bot.betOnHands.size() == 1 || bot.betOnHands.size() == 2);
			assertEquals(Settings.START_MONEY - bot.getBetSumm(), bot.moneyInt);
		}
		idle(3000);
		// After the wait the flop is out and the screen offers the double-down round.
		assertEquals(3, diller.openCards.size());
		assertEquals("Double Down bet: ", text(game, R.id.handTextView));

		// Doubling hand 3, which was bet on in the first round, takes another 3000 (93000) and
		// makes its bet 6000.
		cards.get(13).performClick();
		idle(500);
		click(game, R.id.betButton);
		assertEquals(93000, you.moneyInt);
		assertEquals(6000, you.findBetHand(3).betSum);
		click(game, R.id.doneButton);
		idle(5000);

		assertEquals(5, diller.openCards.size());
		// After the turn and river, money is what was left plus the winnings that getWonSumm
		// reports.
		assertEquals(93000 + you.getWonSumm(), you.moneyInt);
		// The expected text takes dd_strongName from the calculated_hahds entry of the first
		// winning hand; combination stays empty if no entry matches.
		int winner = diller.win_hands.get(0);
		String combination = "";
		for (CalculatedHandData hand : BlackPokerPlayer.calculated_hahds) {
			combination = hand.hand == winner ? hand.dd_strongName : combination;
		}
		assertEquals("Winning combination: " + combination, text(game, R.id.handTextView));
		assertEquals(played + 1, Statistics.HANDS_PLAYED);
		// The -1 default would show up here if the hand were not also written to the statistics
		// preferences.
		assertEquals(played + 1, game.getSharedPreferences("statistics", 0).getInt("HANDS_PLAYED", -1));

		idle(1600);
		for (int k = 0; k < 20; k++) {
			// A card holds its face, its back and five chips; the cards of losing hands get a grey cover.
			assertEquals("card " + k, diller.win_hands.contains(k % 10), cards.get(k).getChildCount() == 7);
		}
		assertEquals(View.VISIBLE, game.findViewById(R.id.newButton).getVisibility());

		// A new hand raises the ante count by one, deals twenty fresh cards and gives the player
		// the turn; the default bet is 1000.
		int ante = diller.countAnte;
		click(game, R.id.newButton);
		idle(DEAL_MS);
		assertEquals(ante + 1, diller.countAnte);
		assertEquals(20, cards(game).size());
		assertTrue(diller.isPlayerTurn);
		int money = you.moneyInt;
		cards(game).get(10).performClick();
		assertEquals("Bet: 1000", text(game, R.id.betTextView));
		click(game, R.id.betButton);
		assertEquals(money - 1000, you.moneyInt);
	}

	/**
	 * Waits long enough for the end-of-game dialog, then returns the newest dialog shown.
	 */
	private static AlertDialog dialogAfter() {
		idle(3600);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * With no money and no bets, the seat goes out when the hand is settled.
	 */
	private static void bust(PokerPlayer player) {
		((BlackPokerPlayer) player).betOnHands.clear();
		player.moneyInt = 0;
	}

	@Test
	public void playerOutLosesAndYesPlaysTheSameTypeAgain() {
		GameScreen game = open(type(1)).get();
		bet(game, 2);
		bust(Diller.Instance(game).players[0]);
		finish(game);
		AlertDialog dialog = dialogAfter();
		assertEquals("You Lost!", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1);
		assertTrue(game.isFinishing());
		Intent again = shadowOf(game).getNextStartedActivity();
		assertEquals(GameScreen.class.getName(), again.getComponent().getClassName());
		assertEquals(1, again.getIntExtra("GAME_TYPE", 0));
	}

	/** The three other bots are out already; the last one goes out on this hand. */
	@Test
	public void lastBotOutWinsTheTournamentWhicheverSeatDeals() {
		// Runs with the dealer on seat 3 and then on seat 4. Dealing moves the dealer one seat on
		// and wraps, so 3 becomes 4 and 4 becomes 0.
		for (int before : new int[] {3, 4}) {
			menu();
			Diller.ClearInstance();
			Diller diller = Diller.Instance(RuntimeEnvironment.getApplication());
			// Seats 1 to 3 are emptied and put out through whoGameOut one at a time, leaving the
			// player and seat 4.
			for (int p = 1; p < 4; p++) {
				bust(diller.players[p]);
				diller.whoGameOut();
			}
			diller.diller_player_num = before;
			int won = Statistics.TOURNS_WON;
			GameScreen game = deal(type(1)).get();
			assertEquals((before + 1) % 5, diller.diller_player_num);
			bet(game, 2);
			bust(diller.players[4]);
			finish(game);
			AlertDialog dialog = dialogAfter();
			assertEquals("dealer " + diller.diller_player_num, "You Won!", shadowOf(dialog).getTitle());
			assertEquals(won + 1, Statistics.TOURNS_WON);
			// The last bot's panel is taken off the table layout.
			assertNull(diller.players[4].layout.getParent());
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			idle(1);
			assertTrue(game.isFinishing());
		}
	}

	@Test
	public void fullTableReplacesTenBustedBotsThenCanBeWon() {
		// All four bots are busted in each of four hands. The test expects ten refills in total,
		// after which the player is shown as the winner.
		GameScreen game = open(type(2)).get();
		Diller diller = Diller.Instance(game);
		int replaced = 0;
		for (int hand = 1; hand <= 4; hand++) {
			bet(game, 2);
			Set<PokerPlayer> bots = new HashSet<PokerPlayer>();
			for (int p = 1; p < 5; p++) {
				bust(diller.players[p]);
				bots.add(diller.players[p]);
			}
			finish(game);
			for (int p = 1; p < 5; p++) {
				PokerPlayer bot = diller.players[p];
				// Seats are compared by object: a seat whose object changed after finish was
				// refilled, and the new bot must be in play with its money shown.
				if (!bots.contains(bot)) {
					replaced++;
					assertTrue(bot.inGame);
					assertEquals(StringUtils.formatCurrency(bot.moneyInt), bot.layout.money.getText().toString());
				}
			}
			if (hand < 4) {
				assertEquals(View.VISIBLE, game.findViewById(R.id.newButton).getVisibility());
				click(game, R.id.newButton);
				idle(DEAL_MS);
			}
		}
		assertEquals(10, replaced);
		assertEquals("You Won!", shadowOf(dialogAfter()).getTitle());
	}

	@Test
	public void singleGameWinnerIsAmongTheHandsBetOn() {
		// The Intent has no GAME_TYPE extra. Continue plays the hand to its end and then
		// disappears.
		GameScreen game = open(new Intent()).get();
		Diller diller = Diller.Instance(game);
		bet(game, 4);
		press(game, R.id.continueButton);
		idle(5000);
		assertEquals(View.GONE, game.findViewById(R.id.continueButton).getVisibility());
		assertNull(game.findViewById(R.id.continueButton).getAnimation());
		Set<Integer> betOn = new HashSet<Integer>();
		for (PokerPlayer player : diller.players) {
			for (CalculatedHandData bet : ((BlackPokerPlayer) player).betOnHands) {
				betOn.add(bet.hand);
			}
		}
		assertTrue(betOn.contains(4));
		assertFalse(diller.win_hands.isEmpty());
		// Hand 4, bet on by the player, is among the hands bet on, and every winning hand must be
		// one of them.
		assertTrue(betOn.containsAll(diller.win_hands));
	}

	@Test
	public void betBarFollowsTheBettingLevelAndThePlayersMoney() {
		// Level 1 gives a bar with max 9. With only 3500 the player can cover three 1000 steps, so
		// max drops to 2.
		Settings.BETTING_LEVEL = 1;
		GameScreen game = open(type(1)).get();
		SeekBar bar = game.findViewById(R.id.betBar);
		assertEquals(9, bar.getMax());
		Diller.Instance(game).players[0].moneyInt = 3500;
		cards(game).get(10).performClick();
		assertEquals(2, bar.getMax());
		bar.setProgress(2);
		assertEquals("Bet: 3000", text(game, R.id.betTextView));
	}

	/**
	 * Message of the newest ServerLog entry; get throws if nothing was logged under that tag.
	 */
	private static String lastLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ServerLog");
		return logs.get(logs.size() - 1).msg;
	}

	/** Each seat's panel is on the table showing the seat's name and money, a seat that is out off it. */
	private static void assertPanels(GameScreen game, Diller diller, int out) {
		for (int p = 0; p < 5; p++) {
			PlayerLayout panel = diller.players[p].layout;
			// The seat given as out must have no parent; every other panel must sit in the
			// GametScreen view.
			assertEquals("seat " + p, p == out ? null : game.findViewById(R.id.GametScreen), panel.getParent());
			assertEquals(diller.players[p].displayName, panel.name.getText().toString());
			assertEquals(StringUtils.formatCurrency(diller.players[p].moneyInt), panel.money.getText().toString());
		}
	}

	@Test
	public void stateIsSavedRestoredAndLogged() {
		ActivityController<GameScreen> table = open(type(1));
		Diller diller = Diller.Instance(table.get());
		bet(table.get(), 2);
		// Seat 3 is busted first, so both the recreated screen and the one rebuilt from a bundle
		// must keep it off the table.
		bust(diller.players[3]);
		finish(table.get());
		idle(1600);
		diller.players[2].moneyInt = 54242;
		table.pause();
		// The pause entry must carry x= and y= coordinates; (?s) lets .* cross line breaks.
		assertTrue(lastLog().matches("(?s)onPause\\(\\) method.*\\d+ x=\\d+ y=.*"));

		GameScreen game = table.resume().recreate().get();
		String resumed = lastLog();
		// In the resume entry, seat 2's name is followed by 2 - 54242, the money set just before
		// pausing.
		assertTrue(resumed, resumed.startsWith("onResume() method") && resumed.contains(diller.players[2].displayName + "2 - 54242"));
		idle(DEAL_MS);
		assertEquals(20, cards(game).size());
		assertPanels(game, diller, 3);
		assertFalse(diller.players[3].inGame);
		bet(game, 2);
		finish(game);
		assertEquals(5, diller.openCards.size());
		assertTrue(text(game, R.id.handTextView).startsWith("Winning combination: "));

		// The state is saved to a bundle and a new screen is built from it after ClearInstance, so
		// names, money and the dealer seat must come back without the old Diller.
		Bundle state = new Bundle();
		table.saveInstanceState(state);
		assertEquals(diller.diller_player_num, state.getInt("Dealer"));
		Diller.ClearInstance();
		game = ActivityController.of(new GameScreen(), type(1)).setup(state).get();
		Diller restored = Diller.Instance(RuntimeEnvironment.getApplication());
		for (int p = 0; p < 5; p++) {
			assertEquals(diller.players[p].displayName, restored.players[p].displayName);
			assertEquals(diller.players[p].moneyInt, restored.players[p].moneyInt);
		}
		idle(DEAL_MS);
		assertPanels(game, restored, 3);
	}

	@Test
	public void freeEditionLoadsTheBannerAndShowsItAgainAfterResume() {
		// The banner has the text Ad and is hidden at first; it must be visible after the further
		// wait.
		AdView ad = open(type(1)).get().findViewById(R.id.adView);
		assertEquals("Ad", ad.getText().toString());
		assertEquals(View.GONE, ad.getVisibility());
		idle(8000 - DEAL_MS);
		assertEquals(View.VISIBLE, ad.getVisibility());
	}
}
