/*
 * Computer player. It bets on one or two of the highest-sorted ranking entries, then on later
 * circles decides at random per bet whether to double.
 */
package com.jalreza.black_texas;

import android.content.Context;

import java.util.Random;

public class BlackPokerPlayerBot extends BlackPokerPlayer {
    int pNumber;	
	
    public BlackPokerPlayerBot(Context context, String name, int playerNumber, boolean isReplacement) {
	super(context, name, playerNumber);
	pNumber = playerNumber;
	// A replacement bot starts with 100000..199999; otherwise it starts with START_MONEY.
	moneyInt = isReplacement ? (new Random()).nextInt(100000) + 100000 : Settings.START_MONEY;
	layout.money.setText(StringUtils.formatCurrency(moneyInt));
	statusInt = Settings.ANTE;
    }

    /**
     * Returns 1 only when at least one bet was doubled, otherwise 0.
     */
    public int turn(Diller d){
	final MTRandom RND = MTRandom.Instance();
	
	// From the second circle on, the bot only decides on doubling. Each bet doubles with chance
	// (dd_strong + 39)%, dd_strong read from the shared ranking, if money covers twice the bet.
	if (d.circle > 0) {
	    // Double Down

	    boolean is_dd = false;
	    for(CalculatedHandData hand : betOnHands) {
		// nextInt(100) gives 0..99, so dd_strong 62 or more always passes the chance test.
		if (RND.nextInt(100) <= getCalculatedHandData(hand.hand).dd_strong + 38 && d.players[pNumber].moneyInt >= hand.betSum * 2) {
		    hand.betSum *= 2;	
		    hand.is_dd = true;
		    is_dd = true;
		}
	    }

	    if (is_dd)	{ 
		statusInt = Diller.DOUBLE_DOWN;
		return 1; 
	    }
	    else {
		statusInt = Diller.WAIT_FOR_CARD;	
		return 0;
	    }
	} 

			// Bet

			// place first bet

	int r = ((calculated_hahds.length - 1) - RND.nextInt(1));
	if (r < 0) r = 0;
 	// Bets copy the ranking entry so that betSum and is_dd stay per player and never touch the
 	// shared array.
 	CalculatedHandData bet = new CalculatedHandData();
	CalculatedHandData hand = calculated_hahds [r];
	bet.hand = hand.hand;
	bet.qualityCard = hand.qualityCard;
	bet.strong = hand.strong ;
	bet.strongName = hand.strongName;
	bet.dd_qualityCard = hand.dd_qualityCard;
	bet.dd_strong = hand.dd_strong ;
	bet.dd_strongName = hand.dd_strongName;
	betOnHands.add(bet);	
	bet.betSum = d.game.getRandomStake(d.players[pNumber]);

	// place second bet ?

	if (RND.nextInt(100) <= 50 && d.players[pNumber].moneyInt - bet.betSum >= 1000) {
	    int first_stake_hand = r;
	    do
	    {
		// nextInt(2) picks the last or second-to-last entry. The loop rejects the first bet's
		// index, so it ends on the second-to-last.
		r = ((calculated_hahds.length - 1) - RND.nextInt(2));
	    }
	    while(r == first_stake_hand || r < 0);
    		
	    CalculatedHandData bet1 = new CalculatedHandData();
	    hand = calculated_hahds [r];
	    bet1.hand = hand.hand;
	    bet1.qualityCard = hand.qualityCard;
	    bet1.strong = hand.strong ;
	    bet1.strongName = hand.strongName;
	    bet1.dd_qualityCard = hand.dd_qualityCard;
	    bet1.dd_strong = hand.dd_strong ;
	    bet1.dd_strongName = hand.dd_strongName;

	    betOnHands.add(bet1);	
	    // The second stake comes out of what the first leaves.
	    d.players[pNumber].moneyInt -= bet.betSum;
	    bet1.betSum = d.game.getRandomStake(d.players[pNumber]);
	    // The balance is restored at once, so the deduction only sizes the second stake.
	    d.players[pNumber].moneyInt += bet.betSum;
	}    							

	statusInt = Diller.BET;
	return 0;
    }	

}
