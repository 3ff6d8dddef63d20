package com.jalreza.black_texas;

import org.apache.commons.math3.random.MersenneTwister;

/**
 * The Mersenne Twister that the dealer, the chips, the stakes and the bots share. Instance creates
 * it on the first call and returns the same one afterwards.
 */
public class MTRandom extends MersenneTwister {
	private static MTRandom mInstance = null;

	public static MTRandom Instance()
	{
		mInstance = (mInstance == null) ? new MTRandom() : mInstance;
		return mInstance;
	}
}
