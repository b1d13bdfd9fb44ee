package com.renmevel.numerics;

import java.math.BigDecimal;

/**
 * One statistic per unit of another, such as encounters per patient day; applied to a volume it
 * gives a statistic.
 */
public class StatisticPerStatistic extends AbstractRate {

	/**
	 * Kept fixed so that stored forms of this rate stay readable.
	 */
	private static final long serialVersionUID = 1L;

	protected StatisticPerStatistic(BigDecimal value, int precision) {
		super(value, precision);
	}

	/**
	 * A rate of the given value at the given precision; null gives a NullRate of this kind.
	 */
	public static AbstractRate create(Number value, int precision) {
		// The zero rate only carries the kind and precision; valueOf builds the result from the
		// converted value.
		return new StatisticPerStatistic(BigDecimal.ZERO, precision).valueOf(toDecimal(value));
	}

	/**
	 * The rate numerator over denominator at the given precision, e.g. 12.5 over 100 gives
	 * 0.125; a NullRate when either has no value or the denominator is zero.
	 */
	public static AbstractRate create(AbstractQuantity numerator, AbstractQuantity denominator, int precision) {
		return new StatisticPerStatistic(BigDecimal.ZERO, precision).ratio(numerator, denominator, precision);
	}

	@Override
	protected AbstractRate newRate(BigDecimal value, int precision) {
		// Rates derived from this one stay this kind.
		return new StatisticPerStatistic(value, precision);
	}

	@Override
	protected AbstractQuantity newAmount(BigDecimal value, int precision) {
		// A rate applied to a volume gives a statistic, so amounts come back as StatisticQuantity.
		return new StatisticQuantity(value, precision);
	}

	/**
	 * A statistic keeps at least whole units.
	 */
	@Override
	protected int getAmountPrecision() {
		return 0;
	}
}
