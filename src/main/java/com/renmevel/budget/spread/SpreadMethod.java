package com.renmevel.budget.spread;

public interface SpreadMethod
{

	public Spread getType();

	public boolean isHistorical();

	/**
	 * Returns the distribution weights for the requested range of buckets.
	 * 
	 * @param offset
	 * @param numberOfBuckets
	 *            the buckets are assumed to be consecutive
	 * @return the weights starting at offset and continuing on for numberOfBuckets.
	 */
	public double[] getWeights(int offset, int numberOfBuckets);
	/**
	 * Indicates that the spread is read only.
	 */	
	public boolean isReadOnly();

	public static class Distro
	{
		/**
		 * Returns the original array itself when the whole range is asked for, so callers must not
		 * modify it; otherwise copies count entries from offset, and arraycopy throws when that
		 * range passes the end.
		 */
		static double[] getDistroSubset(double[] orig, int offset, int count)
		{
			if (offset == 0 && count == orig.length)
				return orig;

			double[] subDistro = new double[count];
			System.arraycopy(orig, offset, subDistro, 0, count);
			return subDistro;
		}
	}
}
