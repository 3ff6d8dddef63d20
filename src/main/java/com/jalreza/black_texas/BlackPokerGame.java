/*
 * The PokerGame implementation for this variant. It creates bot and human BlackPokerPlayers and
 * chips, and turns stake types into money changes and log messages. It also clears the shared hand
 * ranking at each new round and sets the stake sizes and which hands are open.
 */
package com.jalreza.black_texas;

import android.content.Context;

public class BlackPokerGame implements PokerGame {
    private Context mcontext;

    public BlackPokerGame(Context context) {
	mcontext = context;
    }

    public PokerPlayer GetBotPlayer(String name, int number, boolean isReplacement) {
	return new BlackPokerPlayerBot(mcontext, name, number, isReplacement);
    }

    public PokerPlayer GetHumanPlayer(String name, int number) {
	return new BlackPokerPlayerHuman(mcontext, name, number);
    }

    public void InitChipSet() {
	BPChip.InitChipSet();
    }

    /**
     * Clears the player's bets, log, pot share and call flag before a round.
     */
    public void ResetPlayer(PokerPlayer player) {
	if(!(player instanceof BlackPokerPlayer)) {
	    throw new IllegalArgumentException("Player is not instance of BlackPokerPlayer");
	}
	BlackPokerPlayer bpPlayer = (BlackPokerPlayer)player;
	bpPlayer.betOnHands.clear();
	bpPlayer.layout.log.setText("");	
	bpPlayer.summInPot = 0;
	bpPlayer.isCall = false;
	// GAME_OVER marks a player who is out; that player stays out, and everyone else re-enters
	// with status 0.
	bpPlayer.inGame = bpPlayer.statusInt != Diller.GAME_OVER;
	bpPlayer.statusInt = bpPlayer.inGame ? 0 : Diller.GAME_OVER;
    }

    public Chip getChip(int value, int playerNum) {
	return new BPChip(mcontext, value, playerNum);
    }

    public Chip getChip(int value, int playerNum, int chipX, int chipY) {
	return new BPChip(mcontext, value, playerNum, chipX, chipY);
    }

    public String stake(int type, int summ, int callSumm, PokerPlayer player) {
	if(!(player instanceof BlackPokerPlayer)) {
	    throw new IllegalArgumentException("Player is not instance of BlackPokerPlayer");
	}
	
	BlackPokerPlayer th_player = (BlackPokerPlayer)player;
	String message = "";
	
	// WAIT_FOR_CARD is shown as a check and DOUBLE_DOWN as a raise. Any other type returns an
	// empty string.
	switch ( type ) {
	// Only BET sets isCall, which BlackPokerPlayer.calcQualityCard clears again on later card
	// counts.
	case Diller.BET:
	    th_player.moneyInt -= summ;
	    th_player.layout.money.setText(StringUtils.formatCurrency(th_player.moneyInt));
	    message = String.format("Bet $%d", summ);
	    th_player.isCall = true;
	    break;
	case Diller.WAIT_FOR_CARD:
	    message = "Check"; 
	    break;
	case Diller.DOUBLE_DOWN:
	    th_player.moneyInt -= summ;						
	    th_player.layout.money.setText(StringUtils.formatCurrency(th_player.moneyInt));				
	    message = "Raise";
	    th_player.isDoubleDown = true;
	    break;
	// Winnings come from getWonSumm, which pays only bets on hands listed in the dealer's
	// win_hands. The stakes themselves were already subtracted under BET and DOUBLE_DOWN.
	case Diller.WINNER:		 							
	    th_player.moneyInt += th_player.getWonSumm();	
	    th_player.layout.money.setText(StringUtils.formatCurrency(th_player.moneyInt));				
	    message = String.format("Winner! %s", th_player.strongName);
	    break;
	case Diller.LOSER:
	    message = String.format("Loser. %s", th_player.strongName); 
	    break;
	default:
	    break;
	}

	return message;
    }

    public void NewRound() {
	// Nulling the shared ranking makes the next two-card calcQualityCard rebuild it for the new
	// deal.
	BlackPokerPlayer.calculated_hahds = null; 
    }
    
    public int getMinStake() {
	return 1000;
    }

    public int getRandomStake(PokerPlayer player) {
	final int min_stake = getMinStake();
	final MTRandom RND = MTRandom.Instance();
	// A short stack stakes a random multiple of 1000 up to its whole money; otherwise the stake is
	// 1000 plus 0..4 steps of (BETTING_LEVEL+1)*1000. Example: BETTING_LEVEL 0 and 3500 money is
	// under 5000, so nextInt(3) gives 1000, 2000 or 3000. With 20000 money the stake is one of
	// 1000..5000.
	return player.moneyInt < (Settings.BETTING_LEVEL + 1) * 5000 ? RND.nextInt(player.moneyInt/min_stake)*min_stake + min_stake : RND.nextInt(5)*(Settings.BETTING_LEVEL + 1)*min_stake + min_stake;
    }
    
    public boolean isHandOpen(int hand, int card) {
	// Hands below HandsCount-2 show both cards. Hand HandsCount-2 shows only card 0, and higher
	// hands show none.
	return hand < Settings.HandsCount - 2 || (hand == Settings.HandsCount - 2 && card == 0);
    }

    public boolean isPlayerHand(int hand) {
	return hand == 0;
    }

}
