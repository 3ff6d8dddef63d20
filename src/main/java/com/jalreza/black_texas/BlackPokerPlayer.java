/*
 * Shared logic for this variant's players. On the two-card deal it rates each of ten two-card
 * hands once and keeps them in a static ranking sorted by HandsComparator, which every player
 * reads. Later card counts add the dd_* ratings to that same ranking. Bets are copies of ranking
 * entries held in betOnHands, and payouts check them against the dealer's win_hands.
 */
package com.jalreza.black_texas;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class BlackPokerPlayer extends PokerPlayer {
    /**
     * Static, so all players share one ranking per round. BlackPokerGame.NewRound resets it to
     * null.
     */
    public static CalculatedHandData[] calculated_hahds = null;
    public boolean isCall;
    public boolean isDoubleDown;

    public ArrayList <CalculatedHandData> betOnHands = new ArrayList<CalculatedHandData>();

    public BlackPokerPlayer(Context context, String name, int playerNumber) {
	super(context, name, playerNumber);
    }
    
    /**
     * Case 2 builds the ranking only when it is null, so only the first player to ask in a round
     * computes it. Any other numCard needs that array already filled.
     */
    public void calcQualityCard(int numCard) {
	final Diller diller  = Diller.Instance(mContext);	
	switch ( numCard ) {
        case 2:
            if (BlackPokerPlayer.calculated_hahds == null) {
		BlackPokerPlayer.calculated_hahds = new CalculatedHandData[10];
		for (int i = 0; i < 10; i++) {
		    cardsOnHahd.clear();
		    // Hand i is made of card i from each of the dealer's two hand rows.
		    cardsOnHahd.add(diller.hands [0][i]);
		    cardsOnHahd.add(diller.hands [1][i]);
		    qualityCard = calcQualityCard();
		    final CalculatedHandData hand_data = new CalculatedHandData();
		    hand_data.hand = i;
		    hand_data.qualityCard = qualityCard;
		    hand_data.strong = strong;
		    hand_data.strongName = strongName;
		    hand_data.dd_qualityCard = -1;
		    BlackPokerPlayer.calculated_hahds[i] = hand_data;
		}
		// After sorting, the array index no longer equals the hand number, so lookups go through
		// getCalculatedHandData.
		Arrays.sort(BlackPokerPlayer.calculated_hahds, new HandsComparator());			
            }
            break;
        default:
	    for (int i = 0; i < 10; i++) {
		cardsOnHahd.clear();
		cardsOnHahd.add(diller.hands [0][BlackPokerPlayer.calculated_hahds[i].hand]);
		cardsOnHahd.add(diller.hands [1][BlackPokerPlayer.calculated_hahds[i].hand]);
		// analysisCards updates qualityCard, strong and strongName, which are copied into the dd_*
		// fields of the shared entry.
		analysisCards(numCard);		
		final CalculatedHandData hand_data = BlackPokerPlayer.calculated_hahds[i];
		hand_data.dd_qualityCard = qualityCard;
		hand_data.dd_strong = strong;
		hand_data.dd_strongName = strongName;
	    }
	    isDoubleDown = false;	
	    isCall = false;
	    break;
	}			
    }	
    
    /**
     * Rates the two cards in cardsOnHahd by the sum of their value fields plus bonuses chosen by
     * the higher card and the gap to the lower. Suited connected cards add 15. An offsuit pair
     * adds 20 and offsuit connected cards add 10. Example: offsuit A and K get +7 because K is at
     * least ck10, and +10 for the row, so +17 over the card values.
     */
    public int calcQualityCard(){
    	
    	
    	Card Card1;
    	Card Card2;
    	
    	
    	// Card1 is always the lower rank, so each case tests only how high the lower card reaches.
    	if(cardsOnHahd.get(0).n <= cardsOnHahd.get(1).n){
    		Card1 = cardsOnHahd.get(0);
    		Card2 = cardsOnHahd.get(1);
    	}else{
    		Card1 = cardsOnHahd.get(1);
    		Card2 = cardsOnHahd.get(0);			
    	}
    	boolean isSuited = Card1.suit == Card2.suit;
    	boolean isPair = Card1.n == Card2.n;
    	boolean isRow = Card2.n - Card1.n == 1;   						
    	
    	int value =   Card2.value + Card1.value;
    	
    	
    	if (isSuited){
    		switch (Card2.getCardKind()) {
    		case ckK:
    			value += 10;
    			break;
    		case ckA:
    			value += 11;
    			break;
    		case ck10:
    			value += Card1.getCardKind().compareTo(Card.CardKind.ck9) >= 0 ? 7 : 0;
    			break;
    		case ckJ:
    			value += Card1.getCardKind().compareTo(Card.CardKind.ck7) >= 0 ? 8 : 0;
    			break;
    		case ckQ:
    			value += Card1.getCardKind().compareTo(Card.CardKind.ck8) >= 0 ? 9 : 0;
    			break;
    		case ck9:
    			value += Card1.getCardKind().compareTo(Card.CardKind.ck6) >= 0 ? 6 : 0;
    			break;
    		case ck8:
    			value += Card1.getCardKind().compareTo(Card.CardKind.ck6) >= 0 ? 5 : 0;
    			break;
    		case ck7:
    			value += Card1.getCardKind().compareTo(Card.CardKind.ck5) >= 0 ? 4 : 0;
    			break;
    		case ck6:
    			value += Card1.getCardKind().compareTo(Card.CardKind.ck5) == 0 ? 3 : 0;
    			break;
    		case ck5:
    			value += Card1.getCardKind().compareTo(Card.CardKind.ck4) == 0 ? 2 : 0;
    			break;
    		default:
    			break;
    		}            	
    		value += isRow ? 15 : 0;   							      																	
    	}else{
    		
    		switch (Card2.getCardKind()) {
    		case ckA:
    			value += Card1.getCardKind().compareTo(Card.CardKind.ck10) >= 0 ? 7 : 0;  
    			break;
    		case ckK:
    			value += Card1.getCardKind().compareTo(Card.CardKind.ck9) >= 0 ? 6 : 0;   					
    			break;
    		case ckQ:
    			value += Card1.getCardKind().compareTo(Card.CardKind.ck9) >= 0 ? 5 : 0;
    			break;
    		case ckJ:
    			value += Card1.getCardKind().compareTo(Card.CardKind.ck8) >= 0 ? 4 : 0;
    			break;
    		case  ck10:
    			value += Card1.getCardKind().compareTo(Card.CardKind.ck8) >= 0 ? 3 : 0;
    			break;
    		case ck9:
    			value += Card1.getCardKind().compareTo(Card.CardKind.ck7) >= 0 ? 2 : 0;
    			break;
    		case ck8:
    			value += Card1.getCardKind().compareTo(Card.CardKind.ck7) == 0 ? 1 : 0;
    			break;
    		default:
    			break;
    		}            	
    		value += isPair ? 20 : 0;
    		value += isRow ? 10 : 0;					
    	}
		return value;
    }
    
    /**
     * Linear search by hand number; returns null when no entry has that number.
     */
    protected CalculatedHandData getCalculatedHandData(int hand) {
	CalculatedHandData result = null;
	
	for(int i = 0; i<calculated_hahds.length; i++) 
	{
	    if (calculated_hahds[i].hand == hand) {
		result = calculated_hahds[i];
		break;
	    }
	}
	return result;
    }
    
    public int getBetSumm() {
	int result = 0;
	for(CalculatedHandData hand : betOnHands) { 
	    result += hand.betSum;
	}
	return result;
    }

    /**
     * Highest rank among the hand's two cards and every non-null open card, with ck2 as the floor.
     */
    private Card.CardKind getMaxCard(int hand) {
	Card.CardKind maxcard = Card.CardKind.ck2;
	final Diller diller = Diller.Instance(mContext);
	
	for(int i = 0; i < 2; i++) {
	    final Card.CardKind card = diller.hands [i][hand].getCardKind();
	    if (card.compareTo(maxcard) > 0) {
		maxcard = card;
	    }
	}

	for(Card ccard : diller.openCards) {
	    if (ccard != null) {
		final Card.CardKind card = ccard.getCardKind(); 
		if (card.compareTo(maxcard) > 0) {
		    maxcard = card;
		}    
	    }
	}
	return maxcard;
    }

    /**
     * Multipliers: hand 9 ×6, hand 8 ×5, ×3 when the hand's dd_strong in the shared ranking is
     * below 182 (a flush or less) and the top card is above 8, otherwise ×4. Example: 2000
     * doubled to 4000 on hand 9 pays 24000.
     */
    private int getHandWonSumm(CalculatedHandData hand) {
	int result = hand.betSum;

	if (hand.hand == 9) {
	    result *= 6;
	} else if (hand.hand == 8) {
	    result *= 5;
	} else if (getCalculatedHandData(hand.hand).dd_strong < 182 && (getMaxCard(hand.hand).compareTo(Card.CardKind.ck8) > 0)) {
	    result *= 3;
	} else {
	    result *= 4;
	}
	
	return result;
    }
    
    public int getWonSumm(){
	int result = 0;
	final Diller diller = Diller.Instance(mContext);
	
	for(CalculatedHandData hand : betOnHands) { 
	    if (diller.win_hands.indexOf(hand.hand) > -1) {
		result += getHandWonSumm(hand);
	    }
	}
	return result;
    }

    public CalculatedHandData findBetHand(int hand) {
	CalculatedHandData result = null;
	for(CalculatedHandData bet : betOnHands) {
	    if (bet.hand == hand) {
		result = bet;
		break;
	    }
	}
	return result;
    }

    /**
     * Fills the shared ranking with a fresh array whose slot 0 holds the result of
     * analysisCardsTest on a fixed seven-card set. The other nine slots stay null.
     */
    public void calcQualityCardTest() {
        Diller.Instance(mContext);	
        
        BlackPokerPlayer.calculated_hahds = new CalculatedHandData[10];
        
        Card test_cards [] = new Card[7];
        
        test_cards [0] = new Card();
        test_cards [0].n = 3;        
        test_cards [0].suit = 0;
        
        test_cards [1] = new Card();
        test_cards [1].n = 9;        
        test_cards [1].suit = 0;
        
        test_cards [2] = new Card();
        test_cards [2].n = 11;        
        test_cards [2].suit = 1;

        test_cards [3] = new Card();
        test_cards [3].n = 0;        
        test_cards [3].suit = 1;

        test_cards [4] = new Card();
        test_cards [4].n = 7;        
        test_cards [4].suit = 3;

        test_cards [5] = new Card();
        test_cards [5].n = 4;        
        test_cards [5].suit = 3;
        
        test_cards [6] = new Card();
        test_cards [6].n = 6;        
        test_cards [6].suit = 3;
        
        analysisCardsTest(test_cards, 7);	
        
        	final CalculatedHandData hand_data = new CalculatedHandData();
			hand_data.hand = 0;
			hand_data.qualityCard = qualityCard;
			hand_data.strong = strong;
			hand_data.strongName = strongName;
			BlackPokerPlayer.calculated_hahds[0] = hand_data;
    }

}
