/*
 * Robolectric tests of the rules without a game screen: hand evaluation and ranking, two-card
 * scores, stakes and payouts, bot betting, random stakes, chips, dealer rotation, display types,
 * settings and statistics. Before each test the statics are reset and Diller is made again.
 * calculated_hahds is then filled with ten entries whose hand and qualityCard equal their index,
 * so hand 9 rates best until the hands are scored from real cards. card turns two-letter codes
 * into cards, and evaluate and deal place them in a seat or in Diller's hands.
 */
package com.jalreza.black_texas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.Display;

import com.jalreza.black_texas_free.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private Context context;
	private Diller diller;

	@Before
	public void freshDealer() {
		Table.defaults();
		context = RuntimeEnvironment.getApplication();
		Diller.ClearInstance();
		diller = Diller.Instance(context);
		// Hand i gets quality i, so the order is fixed and known.
		BlackPokerPlayer.calculated_hahds = new CalculatedHandData[10];
		for (int i = 0; i < 10; i++) {
			CalculatedHandData hand = new CalculatedHandData();
			hand.hand = i;
			hand.qualityCard = i;
			BlackPokerPlayer.calculated_hahds[i] = hand;
		}
	}

	@After
	public void defaults() {
		Table.defaults();
	}

	/** "ah" is the ace of hearts: rank and suit letters as the card files name them. */
	private static Card card(String code) {
		Card card = new Card();
		// Rank is the letter's index in Card.tnum and suit its index in Card.tsuit; value is rank
		// + 2, so the first rank letter is worth 2. A letter that is in neither table gives -1.
		card.n = new String(Card.tnum).indexOf(code.charAt(0));
		card.suit = new String(Card.tsuit).indexOf(code.charAt(1));
		card.value = card.n + 2;
		return card;
	}

	/** Two hole cards, then the board. */
	private PokerPlayer evaluate(String cards) {
		// Seat 1 is reused. Its hand and the board are cleared first so earlier cases leave
		// nothing behind, and analysisCards gets the total number of cards, from 2 up to 7.
		PokerPlayer player = diller.players[1];
		String[] codes = cards.split(" ");
		player.cardsOnHahd.clear();
		player.cardsOnHahd.add(card(codes[0]));
		player.cardsOnHahd.add(card(codes[1]));
		diller.openCards.clear();
		for (int i = 2; i < codes.length; i++) {
			diller.openCards.add(card(codes[i]));
		}
		player.analysisCards(codes.length);
		return player;
	}

	@Test
	public void handsAreNamedAndRanked() {
		// Each case lists the cards, the expected strongName and the expected strong. The value
		// rises with the cards inside a class as well: the five-high straight gives 171, nine-high
		// 175 and ten-high 176. Flushes with five, six and seven hearts all give 181, and two sets
		// of trips make a full house.
		String[][] cases = {
			{"ah 9c 2d 4s 7h jc kd", "High card", "12"},
			{"ah ad 2c 5s 7h jc kd", "1 Pair", "25"},
			{"ah ad kc ks 2d 5s 7h", "2 Pair", "157"},
			{"ah ad ac 2d 5s 7h 9c", "3 of a kind", "170"},
			{"ah 2d 3c 4s 5h kd 9c", "Straight", "171"},
			{"5h 6d 7c 8s 9h kd 2c", "Straight", "175"},
			{"5h 6h 7h 8h 9d tc 2s", "Straight", "176"},
			{"2h 9h 4h jh kh 5c 7d", "Flush", "181"},
			{"2h 7h 9h jh kh 3h 4d", "Flush", "181"},
			{"2h 7h 9h jh kh 3h 4h", "Flush", "181"},
			{"ah ad ac kc ks 2d 5s", "Full house", "312"},
			{"7c 7h 7d 3s 3h 3c kd", "Full house", "232"},
			{"ah ad ac as 2d 5s 7h", "4 of a kind", "325"},
			{"5h 6h 7h 8h 9h kd 2c", "Straight flush", "507"},
			{"ah 2h 3h 4h 5h kd 9c", "Straight flush", "503"},
			{"ah kh", "High card", "12"},
			{"7h 7d 7c", "3 of a kind", "163"},
		};
		for (String[] c : cases) {
			PokerPlayer player = evaluate(c[0]);
			assertEquals(c[0], c[1], player.strongName);
			assertEquals(c[0], Integer.parseInt(c[2]), player.strong);
			// The copy that takes its cards as an array rates them the same.
			String[] codes = c[0].split(" ");
			Card[] cards = new Card[codes.length];
			for (int i = 0; i < codes.length; i++) {
				cards[i] = card(codes[i]);
			}
			player.analysisCardsTest(cards, codes.length);
			assertEquals("copy " + c[0], c[1], player.strongName);
			assertEquals("copy " + c[0], Integer.parseInt(c[2]), player.strong);
		}

		// Best trips, five-high straight, six-high straight, ace-high straight, flush, lowest full house.
		String[] ascending = {"ah ad ac 2d 5s 7h 9c", "ah 2d 3c 4s 5h kd 9c", "2h 3d 4c 5s 6h kd 9c", "ah kd qc js th 2c 3d",
				"2h 9h 4h jh kh 5c 7d", "2h 2d 2c 3s 3h 5d 9c"};
		// Each hand must score strictly above the one before it.
		for (int i = 1; i < ascending.length; i++) {
			int lower = evaluate(ascending[i - 1]).strong;
			assertTrue(ascending[i], evaluate(ascending[i]).strong > lower);
		}
	}

	private void deal(String... hands) {
		// Hand i gets the first code of hands[i] in row 0 and the second in row 1 of diller.hands.
		for (int i = 0; i < 10; i++) {
			diller.hands[0][i] = card(hands[i].split(" ")[0]);
			diller.hands[1][i] = card(hands[i].split(" ")[1]);
		}
	}

	@Test
	public void twoCardHandsAreScoredAndTheTenHandsSortedWeakestFirst() {
		// Expected calcQualityCard scores for single two-card hands, e.g. ah kh gives 53 and 2h 7d
		// gives 9.
		String[][] cases = {{"ah kh", "53"}, {"qc jd", "38"}, {"7h 7d", "34"}, {"2h 7d", "9"}, {"th 9h", "41"}};
		BlackPokerPlayer player = (BlackPokerPlayer) diller.players[1];
		for (String[] c : cases) {
			player.cardsOnHahd.clear();
			player.cardsOnHahd.add(card(c[0].split(" ")[0]));
			player.cardsOnHahd.add(card(c[0].split(" ")[1]));
			assertEquals(c[0], Integer.parseInt(c[1]), player.calcQualityCard());
		}

		deal("2h 7d", "ah kh", "qc jd", "7h 7d", "3c 8s", "th 9h", "4d 9c", "kc ks", "5s 6s", "jh 2c");
		// Once calculated_hahds is cleared, calcQualityCard(2) rebuilds it from diller.hands. It
		// must come out in ascending qualityCard order, hold each of the ten hands once, and end
		// with hand 1 (ah kh).
		BlackPokerPlayer.calculated_hahds = null;
		player.calcQualityCard(2);
		Set<Integer> seen = new HashSet<Integer>();
		for (int i = 0; i < 10; i++) {
			CalculatedHandData hand = BlackPokerPlayer.calculated_hahds[i];
			seen.add(hand.hand);
			assertTrue(i == 0 || BlackPokerPlayer.calculated_hahds[i - 1].qualityCard <= hand.qualityCard);
		}
		assertEquals(10, seen.size());
		assertEquals(1, BlackPokerPlayer.calculated_hahds[9].hand);

		// With the flop kd 2s 9d, hand 7 (kc ks) makes trips, while hand 0 (2h 7d) and hand 5 (th
		// 9h) pair the board. calcQualityCard(5) records these names in dd_strongName.
		diller.openCards.addAll(Arrays.asList(card("kd"), card("2s"), card("9d")));
		player.calcQualityCard(5);
		for (CalculatedHandData hand : BlackPokerPlayer.calculated_hahds) {
			String name = hand.hand == 7 ? "3 of a kind" : hand.hand == 0 || hand.hand == 5 ? "1 Pair" : null;
			assertTrue(name == null || name.equals(hand.dd_strongName));
		}
	}

	private CalculatedHandData betOn(BlackPokerPlayer player, int hand, int sum) {
		CalculatedHandData bet = new CalculatedHandData();
		bet.hand = hand;
		bet.betSum = sum;
		player.betOnHands.add(bet);
		return bet;
	}

	@Test
	public void stakesAreTakenAndWinningBetsPaidByTheirHand() {
		BlackPokerPlayer you = (BlackPokerPlayer) diller.players[0];
		// Status 10 takes a first-round bet and sets isCall. Status 14 takes a second 2000 and
		// sets isDoubleDown, so 96000 is left and the panel shows it formatted.
		assertEquals("Bet $2000", diller.stake(10, 2000, 0));
		assertTrue(you.isCall);
		assertEquals("Raise", diller.stake(14, 2000, 0));
		assertTrue(you.isDoubleDown);
		assertEquals(96000, you.moneyInt);
		assertEquals("$96,000", you.layout.money.getText().toString());

		// Hands 3 and 5 hold kc 2d and every other hand holds 5c 2d.
		for (int i = 0; i < 10; i++) {
			diller.hands[0][i] = card(i == 3 || i == 5 ? "kc" : "5c");
			diller.hands[1][i] = card("2d");
		}
		betOn(you, 9, 1000);
		betOn(you, 8, 1000);
		betOn(you, 3, 1000);
		betOn(you, 4, 1000);
		diller.win_hands.addAll(Arrays.asList(9, 8, 3, 4, 5));
		// The bets are 1000 each on hands 9, 8, 3 and 4, all of which win, and the expected total
		// is 18000. Hand 5 wins too but carries no bet, so it adds nothing.
		assertEquals(6000 + 5000 + 3000 + 4000, you.getWonSumm());
		you.strongName = "Flush";
		// Status 7 pays the winnings into money (96000 + 18000) and returns Winner! followed by
		// strongName. Status 11 with no winning bet returns Loser. and leaves money as it is.
		assertEquals("Winner! Flush", diller.stake(7, 0, 0));
		assertEquals(96000 + 18000, you.moneyInt);

		diller.win_hands.clear();
		diller.win_hands.add(0);
		assertEquals(0, you.getWonSumm());
		assertEquals("Loser. Flush", diller.stake(11, 0, 0));
		assertEquals(114000, you.moneyInt);

		// Bet before the flop on kc 2d, a full house after the river: paid x4.
		you.betOnHands.clear();
		BlackPokerPlayer.calculated_hahds = null;
		you.calcQualityCard(2);
		// The 3000 bet goes on hand 3 in round 0, after calcQualityCard(2) has rebuilt the hands
		// from diller.hands.
		you.doBetOnHand(diller, 3, 3000, 0);
		diller.openCards.addAll(Arrays.asList(card("ks"), card("kd"), card("2h"), card("7s"), card("9h")));
		you.calcQualityCard(7);
		diller.win_hands.set(0, 3);
		// 3000 x 4 = 12000, since hand 3 (kc 2d) makes a full house with ks kd 2h.
		assertEquals(12000, you.getWonSumm());
		// A flush with the king on the same bet pays x3.
		diller.openCards.clear();
		diller.openCards.addAll(Arrays.asList(card("4c"), card("6c"), card("8c"), card("jc"), card("9h")));
		you.calcQualityCard(7);
		// 3000 x 3 = 9000.
		assertEquals(9000, you.getWonSumm());
	}

	@Test
	public void playerBetsNewHandsFirstThenDoublesOnlyThoseHands() {
		BlackPokerPlayerHuman you = (BlackPokerPlayerHuman) diller.players[0];
		// In round 0 a hand already bet on is refused, and after bets on hands 3 and 5 a third new
		// hand (6) is refused too.
		assertTrue(you.isStakeAvaiable(3, 0));
		you.doBetOnHand(diller, 3, 2000, 0);
		assertEquals(98000, you.moneyInt);
		assertFalse(you.isStakeAvaiable(3, 0));
		you.doBetOnHand(diller, 5, 1000, 0);
		assertFalse(you.isStakeAvaiable(6, 0));
		assertEquals(2, you.betOnHands.size());

		// Round 1 accepts only hands bet on before: 3 yes, 6 no. Doubling 3 takes another 2000
		// (95000) and gives status 14, and a second double is refused. The call on hand 6 leaves
		// status 13, and round 2 refuses hand 5.
		assertTrue(you.isStakeAvaiable(3, 1));
		assertFalse(you.isStakeAvaiable(6, 1));
		you.doBetOnHand(diller, 3, 2000, 1);
		assertEquals(95000, you.moneyInt);
		assertEquals(4000, you.findBetHand(3).betSum);
		assertEquals(14, you.statusInt);
		assertFalse(you.isStakeAvaiable(3, 1));
		you.doBetOnHand(diller, 6, 1000, 1);
		assertEquals(13, you.statusInt);
		assertFalse(you.isStakeAvaiable(5, 2));
	}

	@Test
	public void botsBetOnTheBestHandsAndDoubleWithinTheirMoney() {
		// In round 0 (circle 0) the bot with 1500 bets the minimum 1000 on hand 9, the best of the
		// entries set up before the test, returns 0 and sets status 10.
		BlackPokerPlayerBot poor = (BlackPokerPlayerBot) diller.players[1];
		poor.moneyInt = 1500;
		diller.circle = 0;
		assertEquals(0, poor.turn(diller));
		assertEquals(10, poor.statusInt);
		assertEquals(1, poor.betOnHands.size());
		assertEquals(9, poor.betOnHands.get(0).hand);
		assertEquals(1000, poor.betOnHands.get(0).betSum);

		// Thirty tries because the bot's choices vary. The first bet must be on hand 9, every bet
		// a multiple of 1000 on hand 8 or 9, and the total at most 4000.
		for (int round = 0; round < 30; round++) {
			BlackPokerPlayerBot bot = (BlackPokerPlayerBot) diller.players[2];
			bot.moneyInt = 4000;
			bot.betOnHands.clear();
			bot.turn(diller);
			assertEquals(9, bot.betOnHands.get(0).hand);
			for (CalculatedHandData bet : bot.betOnHands) {
				assertTrue(bet.betSum >= 1000 && bet.betSum % 1000 == 0);
				assertTrue(bet.hand >= 8);
			}
			assertTrue(bot.getBetSumm() <= 4000);
		}

		// In round 1, with dd_strong 100 on hand 9, the bot returns 0 and status 13 with its bet
		// still 1000. Once its money is set to 2000 it doubles to 2000, marks is_dd, returns 1 and
		// sets status 14.
		diller.circle = 1;
		BlackPokerPlayer.calculated_hahds[9].dd_strong = 100;
		assertEquals(0, poor.turn(diller));
		assertEquals(13, poor.statusInt);
		assertEquals(1000, poor.betOnHands.get(0).betSum);
		poor.moneyInt = 2000;
		assertEquals(1, poor.turn(diller));
		assertEquals(14, poor.statusInt);
		assertEquals(2000, poor.betOnHands.get(0).betSum);
		assertTrue(poor.betOnHands.get(0).is_dd);

		// The bets go on aces and kings before the flop; the flop gives both trips.
		deal("2h 7d", "ah ad", "qc jd", "7h 7s", "3c 8s", "th 9h", "4d 9c", "kh kd", "5s 6s", "jh 2c");
		BlackPokerPlayerBot bot = (BlackPokerPlayerBot) diller.players[3];
		// Twenty rounds: rebuild the scores from the deal, bet in round 0, add the flop ac kc 3d
		// and score again. In round 1 the bot must then double (returns 1) with every bet marked
		// is_dd.
		for (int round = 0; round < 20; round++) {
			BlackPokerPlayer.calculated_hahds = null;
			diller.openCards.clear();
			bot.betOnHands.clear();
			diller.circle = 0;
			bot.calcQualityCard(2);
			bot.turn(diller);
			diller.openCards.addAll(Arrays.asList(card("ac"), card("kc"), card("3d")));
			bot.calcQualityCard(5);
			diller.circle = 1;
			assertEquals(1, bot.turn(diller));
			for (CalculatedHandData bet : bot.betOnHands) {
				assertTrue(bet.is_dd);
			}
		}
	}

	@Test
	public void randomStakesStayWithinMoneyAndLevel() {
		PokerPlayer bot = diller.players[1];
		// With 3500, stakes run 1000 to 3000 in steps of 1000. At betting level 2 with plenty of
		// money they run 1000, 4000 and so on up to 13000, in steps of 3000.
		bot.moneyInt = 3500;
		for (int i = 0; i < 30; i++) {
			int stake = diller.game.getRandomStake(bot);
			assertTrue(stake >= 1000 && stake <= 3000 && stake % 1000 == 0);
		}
		Settings.BETTING_LEVEL = 2;
		bot.moneyInt = 100000;
		for (int i = 0; i < 30; i++) {
			int stake = diller.game.getRandomStake(bot);
			assertTrue(stake >= 1000 && stake <= 13000 && (stake - 1000) % 3000 == 0);
		}
	}

	@Test
	public void chipsFallBackToTheThousandChipInTheSeatColour() {
		diller.InitChipSet();
		// Asked for 5000 on seat 2, getChip gives a 1000 chip with the gold background, placed
		// somewhere inside x 180 to 239 and y 125 to 164. The four-argument form puts the chip
		// exactly at the given x and y.
		Chip chip = diller.game.getChip(5000, 2);
		assertEquals(Chip.CHIP_1000, chip.chip_value);
		assertTrue(chip.x >= 180 && chip.x < 240 && chip.y >= 125 && chip.y < 165);
		assertEquals(R.drawable.cap_gold, shadowOf(chip.chip_view.getBackground()).getCreatedFromResId());
		chip = diller.game.getChip(Chip.CHIP_1000, 4, 10, 20);
		assertEquals(10, chip.x);
		assertEquals(20, chip.y);
	}

	@Test
	public void dealerMovesPastPlayersOutAndShortPlayersGoOut() {
		Set<Integer> deck = new HashSet<Integer>();
		// After shuffle the deck must hold 52 distinct suit * 13 + rank cards, each with value
		// rank + 2.
		diller.shuffle();
		for (Card card : Diller.cards) {
			deck.add(card.suit * 13 + card.n);
			assertEquals(card.n + 2, card.value);
		}
		assertEquals(52, deck.size());

		// 999 puts seat 3 out with GAME_OVER, while 1000 keeps seat 4 in. A second call still
		// returns only seat 3.
		diller.players[3].moneyInt = 999;
		diller.players[4].moneyInt = 1000;
		assertEquals(Arrays.asList(diller.players[3]), diller.whoGameOut());
		assertEquals(Diller.GAME_OVER, diller.players[3].statusInt);
		assertFalse(diller.players[3].inGame);
		assertEquals(Arrays.asList(diller.players[3]), diller.whoGameOut());

		// With seats 2 and 3 out and the dealer on seat 1, NewRound moves the dealer past both to
		// seat 4. It counts three players in game and resets seat 4's status to 0, and
		// setDillerPlayer then wraps the dealer to seat 0.
		diller.players[2].moneyInt = 0;
		diller.whoGameOut();
		diller.diller_player_num = 1;
		diller.NewRound();
		assertEquals(4, diller.diller_player_num);
		assertEquals(3, diller.countPlayerInGame);
		assertFalse(diller.players[2].inGame);
		assertTrue(diller.players[4].inGame);
		assertEquals(0, diller.players[4].statusInt);
		diller.setDillerPlayer();
		assertEquals(0, diller.diller_player_num);
	}

	@Test
	public void displaySizesGiveTheirTypes() {
		Display display = ShadowDisplay.getDefaultDisplay();
		int[][] sizes = {{320, 240, DisplayManager.QVGA}, {400, 240, DisplayManager.WQVGA400},
				{432, 240, DisplayManager.WQVGA432}, {480, 320, DisplayManager.HVGA}, {800, 480, DisplayManager.WVGA800},
				{854, 480, DisplayManager.WVGA854}, {1280, 800, DisplayManager.XLARGE}};
		for (int[] size : sizes) {
			shadowOf(display).setWidth(size[0]);
			shadowOf(display).setHeight(size[1]);
			// Each width and height must be detected as its DisplayManager type.
			assertEquals(size[0] + "x" + size[1], size[2], new DisplayManager(display).detectDisplayType());
		}
	}

	@Test
	public void settingsAreSavedAndLoaded() {
		Settings.SoundOn = false;
		// Loading before anything is saved leaves SoundOn false. The saved values then come back
		// after defaults() has reset them.
		Settings.LoadSettings(context);
		assertFalse(Settings.SoundOn);
		Settings.BETTING_LEVEL = 4;
		Settings.TABLE_COLOR_INDEX = 1;
		Settings.StatTracking = 0;
		Settings.SaveSettings(context);
		Table.defaults();
		Settings.LoadSettings(context);
		assertEquals(4, Settings.BETTING_LEVEL);
		assertEquals(1, Settings.TABLE_COLOR_INDEX);
		assertEquals(0, Settings.StatTracking);
		assertFalse(Settings.SoundOn);
	}

	@Test
	public void statisticsCountOnlyWhileTrackingAndAreSaved() {
		Statistics.HANDS_PLAYED = Statistics.HANDS_WON = Statistics.CHIP_COUNT = Statistics.TOURNS_WON = 0;
		// While StatTracking is 0 no counter moves. With 1 each counter goes up, and the counts
		// survive zeroing through SaveStatistics and LoadStatistics.
		Settings.StatTracking = 0;
		Statistics.incrementHandsPlayed();
		Statistics.incrementHandsWon();
		Statistics.incrementChipCount(3000);
		Statistics.incrementTournsWonCount();
		assertEquals(0, Statistics.HANDS_PLAYED + Statistics.HANDS_WON + Statistics.CHIP_COUNT + Statistics.TOURNS_WON);
		Settings.StatTracking = 1;
		Statistics.incrementHandsPlayed();
		Statistics.incrementHandsWon();
		Statistics.incrementChipCount(3000);
		Statistics.incrementTournsWonCount();
		Statistics.SaveStatistics(context);
		Statistics.HANDS_PLAYED = Statistics.HANDS_WON = Statistics.CHIP_COUNT = Statistics.TOURNS_WON = 0;
		Statistics.LoadStatistics(context);
		assertEquals(1, Statistics.HANDS_PLAYED);
		assertEquals(1, Statistics.HANDS_WON);
		assertEquals(3000, Statistics.CHIP_COUNT);
		assertEquals(1, Statistics.TOURNS_WON);
	}
}
