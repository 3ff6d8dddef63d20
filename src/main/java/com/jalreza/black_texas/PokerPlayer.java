package com.jalreza.black_texas;

import android.content.Context;

public abstract class PokerPlayer extends Player{
	public int qualityCard;
	/**
	 * Every player starts with Settings.START_MONEY.
	 */
	public int moneyInt = Settings.START_MONEY;
	public int summInPot = 0;
	protected Context mContext;

	public PlayerLayout layout = null;
	
	//What is the value of the best card combination
	public int strong;
	public String strongName;
	public int statusInt;
	
	/**
	 * The PlayerLayout is built here, before any subclass constructor body runs, so it can only
	 * read fields that are already set by this point.
	 */
	public PokerPlayer(Context context, String name, int anumber) {
		super(name, anumber);
		mContext = context;
		layout = new PlayerLayout(context, this);
	}
	
	public boolean isStakeAvaiable(int hand, int circle) {
		return true;
	}
	
	public abstract int turn(Diller diller) ;
	
	public abstract void calcQualityCard(int numCard);
	public void doBetOnHand(Diller diller, int hand,int summ, int circle) {		
	}
	
    /**
     * Evaluates the 2 hole cards plus numCard-2 open board cards from Diller. It sets qualityCard,
     * strong and strongName. numCard must be at most 7, and openCards must hold at least numCard-2
     * cards. Ranks n are 0..12 and suits are 0..3.
     */
    public void analysisCards(int numCard){
    	//будем нумеровать карты европейским методом, начиная с 0 (2-0,3-1,...)
    	Card[] curCards=new Card[7];
    	curCards[0]=new Card();curCards[1]=new Card();curCards[2]=new Card();
    	curCards[3]=new Card();curCards[4]=new Card();curCards[5]=new Card();
    	curCards[6]=new Card();
    	//В cardN[13] считаются комбинации для всех номеров, в cardSuit[4] - масти,
		//  в astraigthSuit[4] считаются масти для стритов
    	int cardN[]=new int[13];
		int cardSuit[]=new int[4];
    	int astraigthSuit[]=new int[4];
    	int pair[]={-1,-1,-1};
    	//если стрит,то присвоим сюда номер самой большой
    	int straigth=-1;
    	//если стрит-флеш,то присвоим сюда номер самой большой
    	int straigthSuit=-1;
    	int three[]={-1,-1}, four=-1,count=0;

    	//сначала перемeстим значения всех карт в обычный массив
    		curCards[0].n=(cardsOnHahd.get(0)).n;
    		curCards[1].n=(cardsOnHahd.get(1)).n;
    	    curCards[0].suit=(cardsOnHahd.get(0)).suit;
    		curCards[1].suit=(cardsOnHahd.get(1)).suit;
    		// Board cards fill slots 2 and up.
    		for (int i=2; i<numCard; i++){
    			curCards[i].n=(Diller.Instance(mContext).openCards.get(i-2)).n;
    			curCards[i].suit=(Diller.Instance(mContext).openCards.get(i-2)).suit;
    		}
    		

    		
    	//теперь считаем комбинации
    	   for (int i=0; i<numCard; i++){
    		  cardN[curCards[i].n]++;
    		  cardSuit[curCards[i].suit]++;
    	   }
    		
    	   // count is the run of consecutive ranks held. When count >= 5 at rank i, ranks i-4..i
    	   // are all present and straigth keeps the highest i. An ace also counts below the 2, so
    	   // A-2-3-4-5 is a straight topped by the 5 (i = 3).
    	   count = (cardN[12]>0) ? 1 : 0;
    	   for (int i=0; i<13; i++){
    			if (cardN[i]>0)count++;else count=0;
    			if (count>=5) {
    				straigth=i;
    				astraigthSuit=new int[4];
    				for (int j=0; j<5; j++)
    					for (int k=0; k<numCard; k++)
    						if (curCards[k].n==(i-j+13)%13)astraigthSuit[curCards[k].suit]++;
    				for (int j=0; j<4; j++)
    					if (astraigthSuit[j]>=5) straigthSuit=i;
    				   }
    			// Ranks are scanned upward, so pair[] and three[] fill in ascending rank order.
    			// That is at most 3 pairs and 2 trips.
    			switch (cardN[i]){
    				case 2: for (int j=0; j<3; j++) if (pair[j]==-1){pair[j]=i;break;}
    					break;
    				case 3: for (int j=0; j<2; j++) if (three[j]==-1){three[j]=i;break;}
    					break;
    				case 4: four=i;
    					break;
    			}
    		}
    	   
    	   if (four>=0) {
    		   qualityCard=90+four;
    		   this.strong=313+four;
    		   strongName="4 of a kind";}

    	   //выясняем комбинации
    	   else if (three[0]>=0){
    		   if (pair[0]==-1 && three[1]==-1) {
    			   qualityCard=70+Math.max(three[0],three[1]);
    			   this.strong=158+Math.max(three[0],three[1]);
    			   strongName="3 of a kind";}
    		   else {   
    			   qualityCard=90+Math.max(three[0],three[1]);
    			   // strong = 181 + 10*trips + highest pair, where the lower of two trips counts as
    			   // the pair. For example, trips rank 3 with pair rank 11 gives 181+30+11 = 222.
    			   this.strong=181+Math.max(three[0],three[1])*10+Math.max(Math.max(Math.max(pair[0],pair[1]),pair[2]),Math.min(three[0],three[1]));
    			   strongName="Full house";
    		   }
    		}
    	   else if (pair[0]>=0){
    		   if (pair[1]>=0) {
    			   qualityCard=60+Math.max(Math.max(pair[0],pair[1]),pair[2]);
    			   
    			   // strong = 10*top pair + 26 + second pair. For example, pairs 3 and 7 give
    			   // 70+26+3 = 99. The maximum, 12 and 11, gives 157, just under 158 for the
    			   // lowest trips.
    			   int tmp = Math.max(Math.max(pair[0],pair[1]),pair[2]);
    			   this.strong=tmp*10+26;
    			   if(tmp==pair[0]){
    				   this.strong+=Math.max(pair[1],pair[2]);
    			   }else if(tmp==pair[1]){
    				   this.strong+=Math.max(pair[0],pair[2]);
    			   }else{
    				   this.strong+=Math.max(pair[1],pair[0]);
    			   }
    			   
    			   strongName="2 Pair";}
    		   else {
    			   qualityCard=45+pair[0];
    			   this.strong=13+pair[0];
    			   strongName="1 Pair";}
    		   }
    	   else {
    		   // For high card, strong uses only the hole cards.
    		   this.strong=Math.max(cardsOnHahd.get(0).n,cardsOnHahd.get(1).n);
    		   // In this branch every cardN is at most 1. So one ace gives 44, king 43, queen 42,
    		   // jack 41, and lower ranks 40.
    		   qualityCard=40+Math.max(0,Math.max(Math.max(cardN[12]*4,cardN[11]*3),Math.max(cardN[10]*2,cardN[9])));
   			   strongName="High card";}

    	   
    	   // A straight flush overrides every earlier result. A top rank of 12 is named a royal
    	   // flush.
    	   if (straigthSuit>0) {
    		   qualityCard=95+straigthSuit;
    		   this.strong=500+straigthSuit;
    		   if (straigthSuit==12){
    			   strongName="Royal flush";
    		   }else{
    			   strongName="Straight flush";
    		   }
    	   }
    	   else if (straigth>0) {qualityCard=(qualityCard<80+straigth) ? 80+straigth : qualityCard;
    		   // 171 for A-2-3-4-5 up to 180 for ace high, above the best trips (170).
    		   this.strong=straigth+168;
    		   strongName="Straight";
    			   
    	   }
   
    	   
    		// Needs a suit with five or more cards and no straight flush. strong is fixed at 181
    		// whatever the ranks, and this overrides a straight.
    		for (int i=0; i<4; i++) 
    		  if ((cardSuit[i]>=5)&&(straigthSuit<=0)) {
    			  this.strong=181;
    			strongName="Flush";
    			  
    			  qualityCard=(85>qualityCard) ? 85 : qualityCard;
    			  break;}   	
    }   	
	
	
/**
 * Same evaluation as analysisCards, but on a caller-supplied array whose first two entries act as
 * hole cards.
 */
public void analysisCardsTest(Card curCards[], int numCard){
       //будем нумеровать карты европейским методом, начиная с 0 (2-0,3-1,...)  	
    	//В cardN[13] считаются комбинации для всех номеров, в cardSuit[4] - масти,
		//  в astraigthSuit[4] считаются масти для стритов
    	int cardN[]=new int[13];
		int cardSuit[]=new int[4];
    	int astraigthSuit[]=new int[4];
    	int pair[]={-1,-1,-1};
    	//если стрит,то присвоим сюда номер самой большой
    	int straigth=-1;
    	//если стрит-флеш,то присвоим сюда номер самой большой
    	int straigthSuit=-1;
    	int three[]={-1,-1}, four=-1,count=0;
    	       
    	//теперь считаем комбинации
    	   for (int i=0; i<numCard; i++){
    		  cardN[curCards[i].n]++;
    		  cardSuit[curCards[i].suit]++;
    	   }
    		
    	   count = (cardN[12]>0) ? 1 : 0;
    	   for (int i=0; i<13; i++){
    			if (cardN[i]>0)count++;else count=0;
    			if (count>=5) {
    				straigth=i;
    				astraigthSuit=new int[4];
    				for (int j=0; j<5; j++)
    					for (int k=0; k<numCard; k++)
    						if (curCards[k].n==(i-j+13)%13)
    							astraigthSuit[curCards[k].suit]++;
    				for (int j=0; j<4; j++)
    					if (astraigthSuit[j]>=5) 
    						straigthSuit=i;
    				   }
    			switch (cardN[i]){
    				case 2: for (int j=0; j<3; j++) if (pair[j]==-1){pair[j]=i;break;}
    					break;
    				case 3: for (int j=0; j<2; j++) if (three[j]==-1){three[j]=i;break;}
    					break;
    				case 4: four=i;
    					break;
    			}
    		}
    	   
    	   if (four>=0) {
    		   qualityCard=90+four;
    		   this.strong=313+four;
    		   strongName="4 of a kind";}

    	   //выясняем комбинации
    	   else if (three[0]>=0){
    		   if (pair[0]==-1 && three[1]==-1) {
    			   qualityCard=70+Math.max(three[0],three[1]);
    			   this.strong=158+Math.max(three[0],three[1]);
    			   strongName="3 of a kind";}
    		   else {   
    			   qualityCard=90+Math.max(three[0],three[1]);
    			   this.strong=181+Math.max(three[0],three[1])*10+Math.max(Math.max(Math.max(pair[0],pair[1]),pair[2]),Math.min(three[0],three[1]));
    			   strongName="Full house";
    		   }
    		}
    	   else if (pair[0]>=0){
    		   if (pair[1]>=0) {
    			   qualityCard=60+Math.max(Math.max(pair[0],pair[1]),pair[2]);
    			   
    			   int tmp = Math.max(Math.max(pair[0],pair[1]),pair[2]);
    			   this.strong=tmp*10+26;
    			   if(tmp==pair[0]){
    				   this.strong+=Math.max(pair[1],pair[2]);
    			   }else if(tmp==pair[1]){
    				   this.strong+=Math.max(pair[0],pair[2]);
    			   }else{
    				   this.strong+=Math.max(pair[1],pair[0]);
    			   }
    			   
    			   strongName="2 Pair";}
    		   else {
    			   qualityCard=45+pair[0];
    			   this.strong=13+pair[0];
    			   strongName="1 Pair";}
    		   }
    	   else {
    		   this.strong=Math.max(curCards[0].n,curCards[1].n);
    		   qualityCard=40+Math.max(0,Math.max(Math.max(cardN[12]*4,cardN[11]*3),Math.max(cardN[10]*2,cardN[9])));
   			   strongName="High card";}

    	   
    	   if (straigthSuit>0) {
    		   qualityCard=95+straigthSuit;
    		   this.strong=500+straigthSuit;
    		   if (straigthSuit==12){
    			   strongName="Royal flush";
    		   }else{
    			   strongName="Straight flush";
    		   }
    	   }
    	   else if (straigth>0) {qualityCard=(qualityCard<80+straigth) ? 80+straigth : qualityCard;
    		   this.strong=straigth+168;
    		   strongName="Straight";
    			   
    	   }
   
    	   
    		for (int i=0; i<4; i++) 
    		  if ((cardSuit[i]>=5)&&(straigthSuit<=0)) {
    			  this.strong=181;
    			strongName="Flush";
    			  
    			  qualityCard=(85>qualityCard) ? 85 : qualityCard;
    			  break;}   	
	
	
}
	
}
