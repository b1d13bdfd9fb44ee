package com.renmevel.numerics;

import java.math.BigDecimal;

/**
 * Hours per unit of a statistic; applied to a volume it gives hours, held as a statistic.
 */
public class HoursPerStatistic extends AbstractRate {

	private static final long serialVersionUID = 1L;

	protected HoursPerStatistic(BigDecimal value, int precision) {
		super(value, precision);
	}

	/**
	 * A rate of the given value at the given precision; null gives a NullRate of this kind.
	 */
	public static AbstractRate create(Number value, int precision) {
		// The zero rate serves only as a template for kind and precision; a null value gives a
		// NullRate.
		return new HoursPerStatistic(BigDecimal.ZERO, precision).valueOf(toDecimal(value));
	}

	@Override
	protected AbstractRate newRate(BigDecimal value, int precision) {
		return new HoursPerStatistic(value, precision);
	}

	@Override
	protected AbstractQuantity newAmount(BigDecimal value, int precision) {
		// Hours have no kind of their own and are held as a StatisticQuantity.
		return new StatisticQuantity(value, precision);
	}

	/**
	 * Hours keep at least two decimals.
	 */
	@Override
	protected int getAmountPrecision() {
		return 2;
	}
}
