package com.renmevel.numerics;

import java.math.BigDecimal;

/**
 * The value or weight of a key performance indicator.
 */
public class KeyIndicatorQuantity extends AbstractQuantity {

	private static final long serialVersionUID = 1L;

	protected KeyIndicatorQuantity(BigDecimal value, int precision) {
		super(value, precision);
	}

	/**
	 * An indicator value at the given precision; a null value gives a NullQuantity.
	 */
	public static AbstractQuantity create(Number value, int precision) {
		// The zero quantity serves only as a template, so valueOf gives this kind, or a
		// NullQuantity for null.
		return new KeyIndicatorQuantity(BigDecimal.ZERO, precision).valueOf(toDecimal(value));
	}

	@Override
	protected AbstractQuantity newQuantity(BigDecimal value, int precision) {
		return new KeyIndicatorQuantity(value, precision);
	}
}
