package com.renmevel.numerics;

import java.math.BigDecimal;

/**
 * A percentage in percent units (25 is a quarter).
 */
public class Percentage extends AbstractPercentage {

	private static final long serialVersionUID = 1L;

	/**
	 * Precision of a percentage made without one and without a value to take it from.
	 */
	private static final int DEFAULT_PRECISION = 2;

	protected Percentage(BigDecimal value, int precision) {
		super(value, precision);
	}

	/**
	 * A percentage of value percent at the given precision; null gives one without value.
	 */
	public static AbstractPercentage create(Number value, int precision) {
		// Unlike the quantity kinds, a null value stays inside a Percentage itself and is not
		// wrapped in another class.
		return new Percentage(toDecimal(value), precision);
	}

	/**
	 * A percentage keeping the value exactly as given: its precision is the value's own scale.
	 * Null gives one without value at precision 2.
	 */
	public static AbstractPercentage create(Number value) {
		BigDecimal decimal = toDecimal(value);
		// A negative scale, as in 1E+2, gives precision 0 instead of a negative precision.
		return new Percentage(decimal, decimal == null ? DEFAULT_PRECISION : Math.max(0, decimal.scale()));
	}

	/**
	 * A percentage from a calculated ratio, so 0.3 gives 30 percent; kept at CALC_PRECISION.
	 * Null gives one without value.
	 */
	public static AbstractPercentage createFromCalc(BigDecimal ratio) {
		// Only a non-null ratio is converted to percent units; null becomes a percentage without
		// value.
		return new Percentage(ratio == null ? null : toPercentUnits(ratio), CALC_PRECISION);
	}

	@Override
	protected AbstractPercentage newPercentage(BigDecimal value, int precision) {
		return new Percentage(value, precision);
	}
}
