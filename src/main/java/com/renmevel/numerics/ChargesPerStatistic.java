package com.renmevel.numerics;

import java.math.BigDecimal;

/**
 * Charge volume per unit of a statistic, such as charge items per encounter; applied to a volume
 * it gives the charge volume, held as a statistic.
 */
public class ChargesPerStatistic extends AbstractRate {

	private static final long serialVersionUID = 1L;

	protected ChargesPerStatistic(BigDecimal value, int precision) {
		super(value, precision);
	}

	/**
	 * A rate of the given value at the given precision; null gives a NullRate of this kind.
	 */
	public static AbstractRate create(Number value, int precision) {
		// The zero rate serves only as a template, so valueOf gives this kind at the given
		// precision, or a NullRate for null.
		return new ChargesPerStatistic(BigDecimal.ZERO, precision).valueOf(toDecimal(value));
	}

	/**
	 * The rate numerator over denominator at the given precision, e.g. 12.5 over 100 gives
	 * 0.125; a NullRate when either has no value or the denominator is zero.
	 */
	public static AbstractRate create(AbstractQuantity numerator, AbstractQuantity denominator, int precision) {
		// ratio uses the given precision with no MIN_CALCULATED_PRECISION floor, so the 0.125
		// example needs precision 3 or more.
		return new ChargesPerStatistic(BigDecimal.ZERO, precision).ratio(numerator, denominator, precision);
	}

	@Override
	protected AbstractRate newRate(BigDecimal value, int precision) {
		return new ChargesPerStatistic(value, precision);
	}

	@Override
	protected AbstractQuantity newAmount(BigDecimal value, int precision) {
		// The charge volume is a count, so it is held as a StatisticQuantity, not as money.
		return new StatisticQuantity(value, precision);
	}

	/**
	 * Charges keep at least two decimals.
	 */
	@Override
	protected int getAmountPrecision() {
		return 2;
	}
}
