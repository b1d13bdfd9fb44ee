package com.renmevel.numerics;

import java.math.BigDecimal;

/**
 * A quantity without value. It remembers the kind and precision of the quantity it stands for,
 * so anything built from it (valueOf, add, aggregate, ...) is again of that kind.
 */
public class NullQuantity extends AbstractQuantity {

	private static final long serialVersionUID = 1L;

	/**
	 * A valued quantity of the kind this one stands for; only its kind and precision are used.
	 */
	private final AbstractQuantity kind;

	NullQuantity(AbstractQuantity kind) {
		// A null value marks this quantity as valueless; its precision is copied from the quantity
		// it stands for.
		super(null, kind.getPrecision());
		this.kind = kind;
	}

	@Override
	protected AbstractQuantity newQuantity(BigDecimal value, int precision) {
		return kind.newQuantity(value, precision);
	}

	@Override
	Class<?> kind() {
		// Reports the class of the quantity it stands for, not NullQuantity.
		return kind.kind();
	}

	/**
	 * Follows the rule of the kind, so a valueless sample statistic still averages.
	 */
	@Override
	public AbstractQuantity aggregate(AbstractQuantity[] quantities, int startIdx, int endIdx) {
		// Without this, the inherited aggregate would sum, even for kinds that average instead.
		return kind.aggregate(quantities, startIdx, endIdx);
	}
}
