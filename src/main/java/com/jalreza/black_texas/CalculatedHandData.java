/*
 * Ratings of one hand from the two-card deal and from later card counts, plus the stake and
 * double-down flag once it is bet on.
 */
package com.jalreza.black_texas;

public class CalculatedHandData {
	public int hand; //номер расклада
	public int qualityCard;
	public int dd_qualityCard;
	public int strong=0;
    public int dd_strong=0;
	public int betSum=0;
	public String strongName="";
	public String dd_strongName="";
	public boolean is_dd=false;
}
