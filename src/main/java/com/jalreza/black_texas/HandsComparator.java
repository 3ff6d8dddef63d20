/*
 * Orders calculated hands by ascending qualityCard, so lower values sort first.
 */
package com.jalreza.black_texas;

import java.util.Comparator;

public class HandsComparator implements Comparator<CalculatedHandData> {
	
	@Override
	public int compare(CalculatedHandData object1, CalculatedHandData object2) {
		return object1.qualityCard-object2.qualityCard;
	}
}
