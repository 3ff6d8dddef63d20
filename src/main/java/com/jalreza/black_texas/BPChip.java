/*
 * Chip shown on the table for a player's stake, coloured by player number. Its value is limited to
 * the chip set that InitChipSet installs, which holds only 1000.
 */
package com.jalreza.black_texas;

import android.content.Context;

import com.jalreza.black_texas_free.R;

import java.util.Vector;

public class BPChip extends Chip {
	
	protected static MTRandom RND = MTRandom.Instance();	
	
	/**
	 * Indexed by player number, so player_num must be 0..4.
	 */
	public static final int[] player_chips = {
		R.drawable.cap_black,    
		R.drawable.cap_blue,     
		R.drawable.cap_gold,     
		R.drawable.cap_green,
		R.drawable.cap_red    
    };	
	
	/**
	 * A value not in chip_set, or any value before InitChipSet has run, falls back to CHIP_1000.
	 * The position is random: x in 180..239 and y in 125..164.
	 */
	public BPChip(Context context, int VALUE, int player_num){
		super(context, chip_set!=null && chip_set.indexOf(VALUE)>=0 ? VALUE : CHIP_1000, player_chips[player_num], 180+RND.nextInt(60), 125+RND.nextInt(40));			
	}	
	
	public BPChip(Context context, int VALUE, int player_num, int cx, int cy) {
		super(context, chip_set!=null && chip_set.indexOf(VALUE)>=0 ? VALUE : CHIP_1000, player_chips[player_num], cx, cy);			
	}
	
	/**
	 * The chip set and chip_sum_values are replaced with a single 1000 denomination.
	 */
	public static void InitChipSet() {
		chip_set = new Vector<>(); 
		chip_set.add(CHIP_1000);   		
		
		chip_sum_values = new int[]{1000};
	}
	
}
