package com.jalreza.black_texas;

import java.util.ArrayList;

public class Player {
	public String displayName;	//Player name
	public boolean inGame;		//Is this player still in game (at the current game round)

	/**
	 * Hole cards; analysisCards reads indices 0 and 1.
	 */
	public ArrayList<Card> cardsOnHahd = new ArrayList<Card>();
	/**
	 * Seat index: it picks the row of Diller.player_coords and the chip colour.
	 */
	public int number;
	
	public Player(String name, int anumber) {
		displayName = name;
		inGame = true;
		number = anumber;
	}
}
