/*
 * Player driven by the user's taps. turn does nothing; betting arrives through doBetOnHand, and
 * isStakeAvaiable and CanMakeDD gate which actions are allowed.
 */
package com.jalreza.black_texas;

import android.content.Context;

public class BlackPokerPlayerHuman extends BlackPokerPlayer {
    
    public BlackPokerPlayerHuman(Context context, String name, int playerNumber) {
	super(context, name, playerNumber);
	moneyInt = 100000;	
	layout.money.setText(StringUtils.formatCurrency(moneyInt));
    }
    
    public int turn(Diller diller){
	return 0;
    }	
	
    /**
     * With no bets it returns false. Otherwise doubling is allowed on ante counts divisible by 5,
     * or when any bet's dd_strong exceeds 12.
     */
    public boolean CanMakeDD(Diller diller){
        boolean result = false;
        for(CalculatedHandData hand : betOnHands) {
            if (diller.countAnte % 5 == 0 || diller.countAnte % 10 == 0 || hand.dd_strong > 12) {
        	result = true;
        	break;
            }	
        }
        return result;
    }
    
    @Override
    public boolean isStakeAvaiable(int hand, int circle) {
	final CalculatedHandData mhand = findBetHand(hand); 
		
	// Circle 0 allows up to two bets on distinct hands. Circle 1 allows doubling a hand already
	// bet on and not yet doubled; later circles allow nothing.
	switch (circle) {		
	case 0:
	    return mhand == null && betOnHands.size() < 2;
	case 1:
	    return mhand != null && !mhand.is_dd;
	default: 
	    return false;
	}

    }

    @Override
    public void doBetOnHand(Diller diller, int nhand, int summ, int circle) {
	if (circle == 0) {
	    final CalculatedHandData bet = new CalculatedHandData();		
	    // Nothing is bet when the ranking has no entry for nhand.
	    final CalculatedHandData mhand = getCalculatedHandData(nhand); 

	    if (mhand != null) {
		bet.hand = mhand.hand;
		bet.qualityCard = mhand.qualityCard;
		bet.strong = mhand.strong;
		bet.strongName = mhand.strongName;
		bet.dd_qualityCard = mhand.dd_qualityCard;
		bet.dd_strong = mhand.dd_strong;
		bet.dd_strongName = mhand.dd_strongName;								 							
		bet.betSum = summ;
		betOnHands.add(bet);								
		diller.stake(Diller.BET, summ, number);
	    }
	} else {
	    CalculatedHandData bet = findBetHand(nhand);
	    if (bet != null) {
		// stake receives the old betSum before it doubles, so the extra charge equals the original
		// stake. Example: 2000 costs another 2000 and becomes 4000.
		diller.stake(Diller.DOUBLE_DOWN, bet.betSum, number);
		bet.betSum *= 2;
		bet.is_dd = true;
		statusInt = Diller.DOUBLE_DOWN;
	    } else { 
		statusInt = Diller.WAIT_FOR_CARD;
	    }
	}

    }


}
