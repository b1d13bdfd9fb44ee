package com.renmevel.budget.spread;

import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.Percentage;

/**
 * Build the percentages to be applied to quantities based on a
 * {@link SpreadMethod} rules.
 * 
 * 
 */
public class SpreadPercentages {
	/** Total of the spread percentages */
	public static final int TOTAL_PERCENTAGE = 100;

	private SpreadMethod spread;
	private AbstractPercentage pct;

	/**
	 * Create the spread percentage generator
	 * 
	 * @param spread
	 *            the method of spreading
	 * @param precision
	 *            the amount of precision
	 */
	public SpreadPercentages(SpreadMethod spread, int precision) {
		// Zero precision is allowed; only negative values are rejected.
		if (precision < 0) {
			throw new IllegalArgumentException("Precision must be >= 0");
		}
		this.spread = spread;
		// Every spread is scaled to a total of 100 at the given precision.
		this.pct = Percentage.create(Float.valueOf(TOTAL_PERCENTAGE), precision);
	}

	/**
	 * @param startIndex
	 *            index of the first period to apply the spread
	 * @param numEntries
	 *            number of periods to apply the spread to
	 * @return an array of AbtractNumbers
	 */
	public AbstractNumber[] getPercentages(int startIndex, int numEntries) {
		// The weight array length decides how many percentages come back, so numEntries must fit
		// the spread method's range.
		double[] weights = spread.getWeights(startIndex, numEntries);
		return pct.spread(weights);
	}

}
