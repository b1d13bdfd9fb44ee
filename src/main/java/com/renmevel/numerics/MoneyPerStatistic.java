package com.renmevel.numerics;

import java.math.BigDecimal;

/**
 * Money per unit of a statistic, such as a wage rate (money per hour); applied to a volume it
 * gives money.
 */
public class MoneyPerStatistic extends AbstractRate {

	private static final long serialVersionUID = 1L;

	protected MoneyPerStatistic(BigDecimal value, int precision) {
		super(value, precision);
	}

	/**
	 * A rate of the given value at the given precision; null gives a NullRate of this kind.
	 */
	public static AbstractRate create(Number value, int precision) {
		// The zero rate serves only as a template for kind and precision; a null value gives a
		// NullRate.
		return new MoneyPerStatistic(BigDecimal.ZERO, precision).valueOf(toDecimal(value));
	}

	@Override
	protected AbstractRate newRate(BigDecimal value, int precision) {
		return new MoneyPerStatistic(value, precision);
	}

	@Override
	protected AbstractQuantity newAmount(BigDecimal value, int precision) {
		// Applying this rate gives a MoneyQuantity, so the amount is money.
		return new MoneyQuantity(value, precision);
	}

	/**
	 * Money keeps at least cents.
	 */
	@Override
	protected int getAmountPrecision() {
		return 2;
	}
}
