/*
 * Holds four integer values (hands played, hands won, chip count and points won). All four start
 * at zero and return to zero through resetAllValues. Each can be set on its own, and the class
 * offers no getters.
 */
package com.jalreza.black_texas;

public class StatisticUpload {
	private int handsPlayedValue;
	private int handsWonValue;
	private int chipCountValue;
	private int ptsWonValue;

    public StatisticUpload(){
        handsPlayedValue = 0;
        handsWonValue = 0;
        chipCountValue = 0;
        ptsWonValue = 0;
    }

    public void setHandsPlayed(int val){
        this.handsPlayedValue = val;
    }

    public void setHandsWon(int val){
        this.handsWonValue = val;
    }

    public void setChipCount(int val){
        this.chipCountValue = val;
    }

    public void setPtsWon(int val){
        this.ptsWonValue = val;
    }

    public void resetAllValues(){
        handsPlayedValue = 0;
        handsWonValue = 0;
        chipCountValue = 0;
        ptsWonValue = 0;
    }
}
