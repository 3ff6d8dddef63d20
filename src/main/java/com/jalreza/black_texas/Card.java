/*
 * Playing card. n indexes CardKind from ck2 at 0 to ckA at 12, and suit indexes CardSuit. It also
 * holds its view, value and in-game flag, and loads one shared card-back image.
 */
package com.jalreza.black_texas;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.InputStream;

public final class Card {
	public static enum CardSuit {	
		csSpades,   // ♠   0		tsuit[0]='d'
		csHearts,   // ♥   1		tsuit[1]='c'
		csDiamonds, // ♦   2		tsuit[2]='h'  	
		csClubs     // ♣   3		tsuit[3]='s'
	};
	
	public static enum CardKind {
		ck2,
		ck3,
		ck4,
		ck5,
		ck6,
		ck7,
		ck8,
		ck9,
		ck10,
		ckJ,
		ckQ,
		ckK,
		ckA,
	};
	
	
	/**
	 * One character per suit index and per rank index, in the same order as n and suit.
	 */
	public static final char[] tsuit = {'d','c','h','s'};
	public static final char[] tnum = {'2','3','4','5','6','7','8','9','t','j','q','k','a'};
	
	public int n; 	// Properties (number) 
	public int suit; 	// Properties (suit)
	public int value;
	public ImageView card_view;
	public boolean inGame;
	
    private static Drawable card_back_img = null;
	
	/**
	 * Loaded once from assets and cached. On failure it returns null and tries again on the next
	 * call.
	 */
	public static Drawable getCardBackDrawable(Context context) {
		if (card_back_img == null) {
			try (InputStream stream = context.getResources().getAssets().open("cards/back.png"))
			{
				card_back_img = Drawable.createFromStream(stream, null);
			}
			catch (Exception e) {	
				card_back_img = null;
				e.printStackTrace();}
		}
		return card_back_img;

	}
	
	
	public CardSuit getCardSuit(){
		return CardSuit.values()[suit];
	}
	
	public CardKind getCardKind(){
		// n outside 0..12 throws ArrayIndexOutOfBoundsException.
		return CardKind.values()[n];
	}	
}
