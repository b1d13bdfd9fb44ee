package com.renmevel.numerics;

import java.math.BigDecimal;

/**
 * A statistic that does not add up over time, such as an average census: combining periods
 * averages them instead of summing them.
 */
public class SampleStatisticQuantity extends StatisticQuantity {

	private static final long serialVersionUID = 1L;

	protected SampleStatisticQuantity(BigDecimal value, int precision) {
		super(value, precision);
	}

	/**
	 * A sample statistic at the given precision; a null value gives a NullQuantity of sample
	 * statistics.
	 */
	public static AbstractQuantity create(Number value, int precision) {
		// The zero quantity serves only as a template, so a null value gives a NullQuantity that
		// still averages.
		return new SampleStatisticQuantity(BigDecimal.ZERO, precision).valueOf(toDecimal(value));
	}

	@Override
	protected AbstractQuantity newQuantity(BigDecimal value, int precision) {
		return new SampleStatisticQuantity(value, precision);
	}

	/**
	 * Combining periods of a sample gives their average, e.g. 10 and 20 give 15.
	 */
	@Override
	public AbstractQuantity aggregate(AbstractQuantity[] quantities, int startIdx, int endIdx) {
		// average skips entries without value, so 10, a valueless entry and 20 give 15. When none
		// has a value, the result has none.
		return average(quantities, startIdx, endIdx);
	}
}
