package com.renmevel.numerics;

import java.math.BigDecimal;

/**
 * Splits a total over weights so that the rounded shares add up to the total exactly.
 */
final class Spreader {

	private Spreader() {
	}

	/**
	 * Each share is the rounded running target minus the rounded target before it: total 100
	 * over weights 1, 1, 1 at precision 2 gives 33.33, 33.34, 33.33. A null total gives null
	 * shares; weights that are all zero count as equal weights.
	 */
	static BigDecimal[] split(BigDecimal total, double[] weights, int precision) {
		BigDecimal[] shares = new BigDecimal[weights.length];
		// With no weights the result is an empty array; with a null total every share stays null.
		if (total == null || weights.length == 0) {
			return shares;
		}
		BigDecimal[] parts = new BigDecimal[weights.length];
		BigDecimal weightSum = BigDecimal.ZERO;
		for (int idx = 0; idx < weights.length; idx++) {
			// BigDecimal.valueOf keeps a weight such as 0.1 as its decimal form, not its binary
			// expansion.
			parts[idx] = BigDecimal.valueOf(weights[idx]);
			weightSum = weightSum.add(parts[idx]);
		}
		// Any weights that add up to zero are replaced by equal weights, not only weights that are
		// all zero: 1 and -1 also split evenly.
		if (weightSum.signum() == 0) {
			for (int idx = 0; idx < parts.length; idx++) {
				parts[idx] = BigDecimal.ONE;
			}
			weightSum = BigDecimal.valueOf(parts.length);
		}
		BigDecimal runningWeight = BigDecimal.ZERO;
		// The starting target has the share precision, so the first share has the same scale as
		// the rest.
		BigDecimal previousTarget = BigDecimal.ZERO.setScale(precision);
		for (int idx = 0; idx < parts.length; idx++) {
			runningWeight = runningWeight.add(parts[idx]);
			// The last target is the rounded total itself, so rounding in the weight ratios cannot
			// leave anything unspread.
			BigDecimal target = (idx == parts.length - 1)
					? total.setScale(precision, AbstractNumber.ROUNDING)
					: total.multiply(runningWeight).divide(weightSum, precision, AbstractNumber.ROUNDING);
			// Shares are differences of running targets, so they add up to the last target:
			// targets 33.33, 66.67 and 100.00 give 33.33, 33.34 and 33.33.
			shares[idx] = target.subtract(previousTarget);
			previousTarget = target;
		}
		return shares;
	}
}
