package com.renmevel.numerics;

import java.math.BigDecimal;

/**
 * An amount of money.
 */
public class MoneyQuantity extends AbstractQuantity {

	private static final long serialVersionUID = 1L;

	protected MoneyQuantity(BigDecimal value, int precision) {
		super(value, precision);
	}

	/**
	 * Money at the given precision; a null value gives a NullQuantity of money.
	 */
	public static AbstractQuantity create(Number value, int precision) {
		// The zero quantity serves only as a template, so a null value still gives a valueless
		// quantity of money.
		return new MoneyQuantity(BigDecimal.ZERO, precision).valueOf(toDecimal(value));
	}

	@Override
	protected AbstractQuantity newQuantity(BigDecimal value, int precision) {
		return new MoneyQuantity(value, precision);
	}
}
