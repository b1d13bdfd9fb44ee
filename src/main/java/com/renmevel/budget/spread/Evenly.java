package com.renmevel.budget.spread;

import java.util.Arrays;

/**
 * Configures the distribution as an equal value for each time bucket.
 */

public class Evenly extends AbstractSpreadMethod
{

	public Evenly()
	{
		// Passes no granularity, since equal weights do not depend on it.
		super(null);
	}

	/**
	 * Offset is ignored; any count yields that many weights of 1, and a count of 0 yields an empty
	 * array.
	 */
	public double[] getWeights(int offset, int numberOfBuckets)
	{
		double[] distro = new double[numberOfBuckets];
		Arrays.fill(distro, 1);
		return distro;
	}

	public Spread getType()
	{
		return Spread.EVENLY;
	}

}
