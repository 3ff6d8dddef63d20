package com.jalreza.black_texas;

/**
 * Rules hooks used by the dealer and players: chip creation, stakes, round resets and player
 * factories.
 */
public interface PokerGame {
	public Chip getChip(int value, int chipID);
	public Chip getChip(int value, int chipID, int x, int y);
	public int getMinStake();
	public String stake(int hand, int summ, int circle, PokerPlayer player);
	
	public void InitChipSet();
	public void NewRound();
	PokerPlayer GetBotPlayer(String s, int i, boolean f);
	PokerPlayer GetHumanPlayer(String s, int i);
	boolean isPlayerHand(int temp);
	public void ResetPlayer(PokerPlayer player);
	public int getRandomStake(PokerPlayer player);
	boolean isHandOpen(int temp, int circle);
	
}
