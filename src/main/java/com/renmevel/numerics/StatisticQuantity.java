package com.renmevel.numerics;

import java.math.BigDecimal;

/**
 * A count or measure that adds up over time, such as patient days or hours.
 */
public class StatisticQuantity extends AbstractQuantity {

	private static final long serialVersionUID = 1L;

	protected StatisticQuantity(BigDecimal value, int precision) {
		super(value, precision);
	}

	/**
	 * A statistic at the given precision; a null value gives a NullQuantity of statistics.
	 */
	public static AbstractQuantity create(Number value, int precision) {
		// The zero instance only carries the kind and precision; valueOf makes the quantity.
		return new StatisticQuantity(BigDecimal.ZERO, precision).valueOf(toDecimal(value));
	}

	/**
	 * A statistic keeping the value exactly as given: its precision is the value's own scale, so
	 * 12.345 has precision 3. A null value gives a NullQuantity of precision 0.
	 */
	public static AbstractQuantity create(Number value) {
		BigDecimal decimal = toDecimal(value);
		// Math.max keeps a negative scale out: 1.2E+3 has scale -2 and gets precision 0.
		return create(decimal, decimal == null ? 0 : Math.max(0, decimal.scale()));
	}

	@Override
	protected AbstractQuantity newQuantity(BigDecimal value, int precision) {
		// Quantities derived from this one stay statistics.
		return new StatisticQuantity(value, precision);
	}
}
