package com.renmevel.numerics;

import java.math.BigDecimal;

/**
 * A rate without value. It remembers the kind and precision of the rate it stands for, so
 * valueOf on it gives a valued rate of that kind, and applying it gives an amount without value
 * of the kind that rate measures.
 */
public class NullRate extends AbstractRate {

	private static final long serialVersionUID = 1L;

	/**
	 * A valued rate of the kind this one stands for; only its kind and precision are used.
	 */
	private final AbstractRate kind;

	NullRate(AbstractRate kind) {
		// A null value marks this rate as valueless; its precision is copied from the rate it
		// stands for.
		super(null, kind.getPrecision());
		this.kind = kind;
	}

	@Override
	protected AbstractRate newRate(BigDecimal value, int precision) {
		return kind.newRate(value, precision);
	}

	@Override
	protected AbstractQuantity newAmount(BigDecimal value, int precision) {
		// Applying a NullRate gives a valueless amount of the measured kind, because newAmount
		// comes from the rate it stands for.
		return kind.newAmount(value, precision);
	}

	@Override
	protected int getAmountPrecision() {
		return kind.getAmountPrecision();
	}

	@Override
	Class<?> kind() {
		// Reports the class of the rate it stands for, not NullRate.
		return kind.kind();
	}
}
