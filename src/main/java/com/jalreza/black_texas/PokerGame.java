/*
 * Contract a poker variant fulfils for the table: making chip views, stake rules and the minimum
 * stake, creating bot and human players, resetting rounds and chips, and which hands and cards
 * count.
 */
package com.jalreza.black_texas;

public interface PokerGame {
	public Chip getChip(int value, int playerNum);
	public Chip getChip(int value, int playerNum, int chipX, int chipY);
	public int getMinStake();
	public String stake(int type, int summ, int callSumm, PokerPlayer player);
	
	public void InitChipSet();
	public void NewRound();
	PokerPlayer GetBotPlayer(String name, int number, boolean isReplacement);
	PokerPlayer GetHumanPlayer(String name, int number);
	boolean isPlayerHand(int hand);
	public void ResetPlayer(PokerPlayer player);
	public int getRandomStake(PokerPlayer player);
	boolean isHandOpen(int hand, int card);
	
}
