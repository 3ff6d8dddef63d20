/*
 * Runs a round-based poker table as one shared instance: it holds the deck, the seats and the
 * per-hand betting state, and passes the game rules to a BlackPokerGame. Construction picks card
 * slot coordinates for the screen type, seeds the random source, fills the seats and builds the
 * game. NewRound is then called at the start of each hand to shuffle, move the dealer button and
 * reset the betting fields. Bets go through stake, and whoGameOut removes players who can no
 * longer afford the minimum stake.
 */
package com.jalreza.black_texas;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class Diller 
{
	public static final int ANTE 			= 0;
	public static final int SMALL_BLIND 	= 1;
	public static final int BIG_BLIND 		= 2;
	public static final int CALL 			= 3;
	public static final int FOLDED			= 4;
	public static final int RAISE			= 5;
	public static final int ALLIN			= 6;
	public static final int WINNER 		  	= 7;
	public static final int CHECK 		  	= 8;
	public static final int GAME_OVER	  	= 9;
	public static final int BET	 		  	= 10;
	public static final int LOSER	 	  	= 11;
	public static final int WINNER_ALL_FOLDED = 12;
	public static final int WAIT_FOR_CARD   = 13;
	public static final int DOUBLE_DOWN		= 14;
	
	/**
	 * Shared by all instances, built once by InitCards and reordered in place by shuffle, so
	 * ClearInstance leaves the deck as it was.
	 */
	public static Card[] 	cards 	= null;
	
	/**
	 * Read once when the class is first loaded, so GameScreen's size must be set before Diller is
	 * first used; later size changes are not seen here or in the seat arrays built from these
	 * values.
	 */
	public static int height = GameScreen.height;
	public static int width = GameScreen.width;

	public static final String[] bot_names = new String[] 
		{"Kate", 	"Alex",  "Bailey",  "Campbell",  "Devon",  "Ash", "Jamie",  "Kasey",  "Reese",  "Riley", "Markiz", "Julia", "Charlie", "Mark",
		 "Kaer", "Dylan", "Jessie",  "Phoenix", "Sidney", "Shea"};

	// Seat positions on screen: {x, y, 0, 0}
	public static final int player[] 	= new int[] {width/2-40, 	StartScreen.FREE_VERSION ? (int)(height - 92*DisplayManager.density) : 5, 0, 0};
	public static final int bot1[] 		= new int[] {5, height/4-20, 0, 0};
	public static final int bot2[] 		= new int[] {5, height/2+40, 0, 0};
	public static final int bot2Large[] 		= new int[] {5, height - height/4 - 40, 0, 0};
	
	public static final int bot3[] 		= new int[] {width-95, height/4-20, 0, 0};
	public static final int bot4[] 		= new int[] {width-95, height/2+40, 0, 0};
	public static final int bot4Large[] 		= new int[] {width-95, height - height/4 - 40, 0, 0};
	
	private static boolean bLarge = GameScreen.DISPLAY_TYPE == DisplayManager.XLARGE;
	/**
	 * Each row is a seat's {x, y, 0, 0}, by seat index; on XLARGE screens seats 2 and 4 use the
	 * variants placed a quarter of the height up from the bottom.
	 */
	public static final int 			player_coords[][] 	= new int[][] {player, bot1, bLarge ? bot2Large : bot2, bot3, bLarge ? bot4Large : bot4};
	
	/**
	 * -1 means no dealer yet, which makes setDillerPlayer pick a random seat.
	 */
	public				int 			diller_player_num = -1;
	/**
	 * Card slot positions by slot index; the constructor replaces this table for each display type
	 * in its switch, so this one stays only when the type matches none of the cases.
	 */
	int[][] cards_coords ={{175,   height+70,  60, width-60},
																						  {-5,  height/2+110, height/2-100, height/2-10},
																						  {55,  height/2+110, height/2, height/2-10},
																						  {115, height/2+110, height/2+100, height/2-10},
																						  {175, height/2+110, height, height/2-10},
																						  {-5,  height+70, 60, width-60},
																						  {55,  height+70,   60, width-60},
																						  {115, height+70,   60, width-60},
																						  {-65, height/2+165, 60, height/2-10},
																						  {235, height/2+165, 60, width-60}
	};
	private static Diller	mInstance = null;
	public BlackPokerGame game;
	public PokerPlayer[] players;
	public int   ante;
	public int   bet;
	public int   small_blind;
	public int   big_blind;
	public int   countAnte;
	public int   callSumm;
	public int   circle;
	public int	 top_card   = 2;
	public ArrayList<Chip> chips_pull     = new ArrayList<Chip>();
	public boolean		   ALLTurn		  = false;
	public boolean		   AllIn		  = false;
	public boolean		   isRaise		  = false;
	public boolean		   goNextRound	  = true;
	public boolean		   stopRound	  = false;
	public int			   countPlayerInGame = 0;
	/**
	 * Indexed by seat in NewRound, so the table can hold at most 10 seats.
	 */
	public boolean         correctBankSumm[] = new boolean [10];
	public int			   currentPlayer  = 0;
	public int 			   countCard	  = 0;
	public int			   raiseSumm      = 0;
	public boolean    	   isPlayerTurn;
	public ArrayList<Card> openCards      = new ArrayList<Card>();
	private MTRandom RND;
	public Card[][] hands = new Card[2][10];
	public Vector<Integer> win_hands = new Vector<Integer>();
	public Context context;
	
	/**
	 * Creates the single instance lazily; the context is used only on the first call, and later
	 * calls return the same object until ClearInstance.
	 */
	public static Diller Instance(Context context)
	{
		mInstance = mInstance == null ? new Diller(context) : mInstance;
		return mInstance;
	}
	
	public static void ClearInstance()
	{
		mInstance = null;
	}
	public Diller(Context context)
	{
		System.out.println("Display TYPE: " + GameScreen.DISPLAY_TYPE);
		System.out.println("DISPLAY HEIGHT: " + height);
		System.out.println("DISPLAY WIDTH: " + width);
		// Rows 0-3 and 4-7 are two lines of four slots and rows 8-9 sit at the sides; in the free
		// version most types subtract dY or 2*dY from the row heights, while the side slots keep
		// theirs.
		switch (GameScreen.DISPLAY_TYPE)
		{
			case DisplayManager.QVGA:
			case DisplayManager.HVGA:
			{
				int dY = StartScreen.FREE_VERSION ? 10 : 0;
				cards_coords = new int[][]{{-5,  height/2+110 - dY, 0, 0},
										   {70,  height/2+110 - dY, 0, 0},
										   {150, height/2+110 - dY, 0, 0},
										   {220, height/2+110 - dY, 0, 0},
										   {-5,  height+80-2*dY, 0, 0},
										   {70,  height+80-2*dY, 0, 0},
										   {150, height+80-2*dY, 0, 0},
										   {220, height+80-2*dY, 0, 0},
										   {-70, height/2+170, 0, 0},
										   {290, height/2+170, 0, 0}
				};
				
			}break;
			
			case DisplayManager.WQVGA400:
			{
				int dY = StartScreen.FREE_VERSION ? 13 : 0;
				cards_coords = new int[][]{{-15,  height/2+140 - dY, 0, 0},
										   {40,  height/2+140 - dY, 0, 0},
										   {95, height/2+140 - dY, 0, 0},
										   {150, height/2+140 - dY, 0, 0},
										   {-15,  height/2+240 - 2*dY, 0, 0},
										   {40,  height/2+240 - 2*dY, 0, 0},
										   {95, height/2+240 - 2*dY, 0, 0},
										   {150, height/2+240 - 2*dY, 0, 0},
										   {-75, height/2+190, 0, 0},
										   {210, height/2+190, 0, 0}
				};
			}break;
			case DisplayManager.WQVGA432:
			{
				int dY = StartScreen.FREE_VERSION ? 13 : 0;
				cards_coords = new int[][]{{-15,  height/2+140 - dY, 0, 0},
										   {50,  height/2+140 - dY, 0, 0},
										   {115, height/2+140 - dY, 0, 0},
										   {180, height/2+140 - dY, 0, 0},
										   {-15,  height/2+240 - 2*dY, 0, 0},
										   {50,  height/2+240 - 2*dY, 0, 0},
										   {115, height/2+240 - 2*dY, 0, 0},
										   {180, height/2+240 - 2*dY, 0, 0},
										   {-75, height/2+190, 0, 0},
										   {245, height/2+190, 0, 0}
				};
			}break;
			case DisplayManager.WVGA800:
			{
				int dY = StartScreen.FREE_VERSION ? 40 : 0;
				cards_coords = new int[][]{{35,  height/2+60, 0, 0},
						{180,  height/2+60, 0, 0},
						{325, height/2+60, 0, 0},
						{475, height/2+60, 0, 0},
						{35,   height+40-dY, 0, 0},
						{180,  height+40-dY, 0, 0},
						{325,  height+40-dY, 0, 0},
						{475,  height+40-dY, 0, 0},
						{-100, height/2+150, 0, 0},
						{625,  height/2+150, 0, 0}
				};
				
			}break;
			case DisplayManager.WVGA854:
			{
				int dY = StartScreen.FREE_VERSION ? 40 : 0;
				cards_coords = new int[][]{{60,  height/2+60, 0, 0},
						                   {210,  height/2+60, 0, 0},
						                   {360, height/2+60, 0, 0},
						                   {510, height/2+60, 0, 0},
						                   {60,   height+40-dY, 0, 0},
						                   {210,  height+40-dY, 0, 0},
						                   {360,  height+40-dY, 0, 0},
						                   {510,  height+40-dY, 0, 0},
						                   {-100, height/2+150, 0, 0},
						                   {675,  height/2+150, 0, 0}
				};
			}break;
			case DisplayManager.XLARGE:
			{
				// Spaces four slots evenly between margins of a tenth of the width: for width
				// 1280, papWidth is 91, pstepX0 is 128 and pstepXdefault is (1280-256-364)/3 =
				// 220, which gives x = 128, 348, 568 and 788.
				int papWidth = width/14;
				int papHeight = height/6;
				int pstepX0 = width/10;
				int pstepXdefault = (width - 2*pstepX0 - 4*papWidth)/3;
				int pstepY0 = height/5+200;
				int pstepY1 = height/2 - papHeight/2+200;
				int pstepY2 = height - height/5 -papHeight+200;
				cards_coords = new int[][]{{pstepXdefault*0+pstepX0,  pstepY0, 0, 0},
										   {pstepXdefault*1+pstepX0,  pstepY0, 0, 0},
										   {pstepXdefault*2+pstepX0,  pstepY0, 0, 0},
										   {pstepXdefault*3+pstepX0,  pstepY0, 0, 0},
										   {pstepXdefault*0+pstepX0,  pstepY2, 0, 0},
										   {pstepXdefault*1+pstepX0,  pstepY2, 0, 0},
										   {pstepXdefault*2+pstepX0,  pstepY2, 0, 0},
										   {pstepXdefault*3+pstepX0,  pstepY2, 0, 0},
										   {-95, pstepY1, 0, 0},
										   {width-papWidth-110-30, pstepY1, 0, 0}
				};
			}break;
		}
		
		// Seeded here and again from the clock on every shuffle.
		RND = MTRandom.Instance();
		RND.setSeed(System.currentTimeMillis());
		this.context = context;
		// The array has to exist before InitGame, because its InitPlayers fills it.
		players = new PokerPlayer[Settings.PlayersCount];
		InitGame();
	}
	
	public void InitGame()
	{
		// Builds a fresh game on each call but keeps the deck if one exists; the dealer reset to
		// -1 makes the first NewRound pick a random dealer.
		game = new BlackPokerGame(context);
		if (cards == null) InitCards();
		InitPlayers(Settings.PlayersCount);
		diller_player_num = -1;
		countAnte = 1;
		ante = Settings.ANTE;
	}
	
	/**
	 * Prepares a new hand and returns the previous dealer seat, which is -1 on the first hand. The
	 * opening bet is four antes: ante 10 gives bet and callSumm 40. Each player is reset by the
	 * game before being counted, so countPlayerInGame reflects their state after the reset.
	 */
	public int NewRound()
	{
		int old_diller  = diller_player_num;
		shuffle();
		setDillerPlayer();
		top_card = 2;
		circle 		   = 0;
		bet 	 	   = ante*4;
		callSumm 	   = bet;
		countAnte++;
		ALLTurn   	   = false;
		AllIn 	  	   = false;
		isRaise	  	   = false;
		goNextRound	   = true;
		stopRound   = false;
		countPlayerInGame = 0;
		countCard = 0;
		currentPlayer  = 0;
		raiseSumm      = 0;
		chips_pull.clear();
		openCards.clear();
		game.NewRound();
		for (int i = 0; i < players.length; i++)
		{
			game.ResetPlayer(players[i]);
			// Count Rest players
			if (players[i].inGame) countPlayerInGame++;
			// Reset correctBankSumm flags
			correctBankSumm[i] = false;
		}
		
		return old_diller;
	}
	
	/**
	 * Seats 1 to PlayersCount-1 get bots with distinct names, drawn by rejection from the 20 bot
	 * names, so more than 20 bots would never leave the loop. Seat 0 gets the human, named YOU
	 * when the stored name is empty.
	 */
	private void InitPlayers(int pnum)
	{
		int r;
		Vector<Integer> pList = new Vector<Integer>();
		for (int i = 1; i < Settings.PlayersCount; i++)
		{
			// Pick a bot name not used yet
			while (true)
			{
				r = RND.nextInt(20);
				if (pList.indexOf(r) < 0) break;  
			}
			pList.add(r);
			players[i] = game.GetBotPlayer(bot_names[r], i, false);
		}
		players[0] = game.GetHumanPlayer(Settings.PlayerName.compareTo("") == 0 ? "YOU" : Settings.PlayerName, 0);
	}
	
	/**
	 * Replaces one seat with a new bot whose name no one at the table uses; a seated name outside
	 * bot_names adds -1, which no draw matches.
	 */
	public void reInitPlayers(int whomToReplace) {		
		int r;
		Vector<Integer> pList = new Vector<Integer>();
		// The names of the players at the table are taken.
		for (int i = 0; i < Settings.PlayersCount; i++)
			pList.add(Arrays.asList(bot_names).indexOf(players[i].displayName));
		while (true)
		{
			r = RND.nextInt(20);
			if (pList.indexOf(r) < 0) break;  
		}
		pList.add(r);
		players[whomToReplace] = game.GetBotPlayer(bot_names[r], whomToReplace, true);
	}
	
	/**
	 * On the first hand this picks a random seat, and afterwards it moves one seat on with
	 * wrap-around. It then skips seats not in game, so at least one player must be in game. With 5
	 * seats, dealer 4 and seat 0 out, the button goes to seat 1.
	 */
	public void setDillerPlayer() {		
		diller_player_num = diller_player_num < 0 ? RND.nextInt(Settings.PlayersCount) : ++diller_player_num % Settings.PlayersCount;
		while (!players[diller_player_num].inGame) diller_player_num = ++diller_player_num % Settings.PlayersCount;
	}
	
	private void InitCards()
	{
		// Builds the deck suit by suit, so a card's index is suit*(CardsCount/4)+n; its value is
		// n+2, so a 52-card deck has values 2 to 14 in each suit.
		cards = new Card[Settings.CardsCount];
		int count = 0;
		for (int i = 0; i < 4; i++)
			for (int n = 0; n < Settings.CardsCount/4; n++)
			{
				Card card    = new Card();
				card.suit      = i;
				card.n         = n;
				card.value     = n+2;
				card.inGame    = false;
				cards[count] = card;
				
				count++;
			}
	}

	public void InitChipSet()
	{
		game.InitChipSet();
	}

	/**
	 * Reseeds from the clock, then runs CardsCount full Fisher-Yates passes; each pass walks from
	 * the end down and swaps slot i-1 with a random slot in 0..i-1.
	 */
	void shuffle()
	{
		// Shuffle cards
		RND.setSeed(System.currentTimeMillis());
		for (int k = 0; k < Settings.CardsCount; k++)
		{
			for (int i = Settings.CardsCount; i > 0; i--)
			{
				int j = RND.nextInt(i);
				Card t = cards[i-1];
				cards[i-1] = cards[j];
				cards[j] = t;
			}
		}
	}
	
	/**
	 * Delegates to the game, passing the current call amount and the player at seat pnum; the
	 * returned text comes from the game.
	 */
	public String stake(int type, int summ, int pnum) {		
		return game.stake(type, summ, callSumm, players[pnum]);
	}
	
	/**
	 * Marks each player whose money is below the game's minimum stake as out and returns them; a
	 * player marked out on an earlier call is returned again while still below it.
	 */
	public Vector<PokerPlayer> whoGameOut() {
		Vector<PokerPlayer> lostPlayers = new Vector<PokerPlayer>();
		for (PokerPlayer player : players) {
			if (player.moneyInt < game.getMinStake()) {
				player.statusInt = GAME_OVER;
				player.inGame = false;
				lostPlayers.add(player);
			}
		}
		return lostPlayers;
	}
	
	/**
	 * Wraps a seat index into range: with 5 seats, 5 gives 0 and 7 gives 2.
	 */
	public int setNextPlayer(int num) {		
		return (num % Settings.PlayersCount);
	}
}
