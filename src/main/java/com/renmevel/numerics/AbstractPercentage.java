package com.renmevel.numerics;

import java.math.BigDecimal;

/**
 * A percentage held in percent units, so 25 means a quarter. A percentage may have no value,
 * which is not the same as zero percent.
 */
public abstract class AbstractPercentage extends AbstractNumber {

	private static final long serialVersionUID = 1L;

	protected AbstractPercentage(BigDecimal value, int precision) {
		super(value, precision);
	}

	/**
	 * A percentage of this kind with the given value (null for none) at the given precision.
	 */
	protected abstract AbstractPercentage newPercentage(BigDecimal value, int precision);

	@Override
	AbstractPercentage build(BigDecimal newValue, int newPrecision) {
		// Unlike quantities and rates, a null value is passed straight on, so the valueless
		// percentage is still of this class.
		return newPercentage(newValue, newPrecision);
	}

	/**
	 * Same kind and precision as this percentage with the given value; null gives a percentage
	 * without value.
	 */
	public AbstractPercentage valueOf(BigDecimal newValue) {
		return newPercentage(newValue, getPrecision());
	}

	/**
	 * Splits this percentage over the weights, one share per weight at this precision; the
	 * shares add up to this percentage, e.g. 100 over four equal weights gives 25 each.
	 */
	public AbstractNumber[] spread(double[] weights) {
		// A valueless percentage gives null shares, and valueOf turns each into a percentage
		// without value.
		BigDecimal[] shares = Spreader.split(toBigDecimal(), weights, getPrecision());
		AbstractNumber[] results = new AbstractNumber[shares.length];
		for (int idx = 0; idx < shares.length; idx++) {
			results[idx] = valueOf(shares[idx]);
		}
		return results;
	}

	/**
	 * Change from base to main in percent of base, at the given precision: base 100 and main 120
	 * give 20. Without value when either has none or the base is zero.
	 */
	public AbstractPercentage variancePercent(AbstractQuantity base, AbstractQuantity main, int resultPrecision) {
		// A zero base is checked before the division below, where BigDecimal would throw
		// ArithmeticException.
		if (base == null || main == null || base.isNull() || main.isNull() || base.isZero()) {
			return newPercentage(null, resultPrecision);
		}
		BigDecimal change = main.toBigDecimal().subtract(base.toBigDecimal());
		// The ratio keeps two more decimals than the result because percent units use them up:
		// base 100 and main 120 at precision 2 give 0.2000, that is 20.00 percent.
		BigDecimal ratio = change.divide(base.toBigDecimal(), resultPrecision + 2, ROUNDING);
		return newPercentage(toPercentUnits(ratio), resultPrecision);
	}

	/**
	 * A value as a fixed-point long with the given number of decimals, rounded: 25.0 with 3
	 * decimals gives 25000, 0.01 gives 10.
	 */
	public static long toLongBits(int decimals, double value) {
		// BigDecimal.valueOf takes the double's shortest decimal form, so 0.01 is moved to exactly
		// 10 rather than to a binary expansion just below it.
		return BigDecimal.valueOf(value).movePointRight(decimals).setScale(0, ROUNDING).longValue();
	}

	/**
	 * Reverse of toLongBits: 25000 with 3 decimals gives 25.0.
	 */
	public static double toDoubleBits(int decimals, long bits) {
		return BigDecimal.valueOf(bits, decimals).doubleValue();
	}
}
