package com.renmevel.numerics;

import java.math.BigDecimal;

/**
 * An amount per unit of volume, such as money per patient day. Applying a rate to a volume gives
 * the amount, and an amount over a volume gives back the rate. A rate may have no value (see
 * NullRate); applying such a rate gives an amount without value.
 */
public abstract class AbstractRate extends AbstractNumber {

	private static final long serialVersionUID = 1L;

	/**
	 * Least number of decimals kept by a rate worked out from an amount and a volume, so an
	 * example rate made at precision 0 still gives 25.37 for 52740 over 2079.
	 */
	protected static final int MIN_CALCULATED_PRECISION = 6;

	protected AbstractRate(BigDecimal value, int precision) {
		super(value, precision);
	}

	/**
	 * A rate of this kind holding the given (non-null) value at the given precision.
	 */
	protected abstract AbstractRate newRate(BigDecimal value, int precision);

	/**
	 * A quantity of the kind this rate measures (its numerator), with the given (non-null) value.
	 */
	protected abstract AbstractQuantity newAmount(BigDecimal value, int precision);

	/**
	 * Least number of decimals of an amount given by apply without a precision.
	 */
	protected abstract int getAmountPrecision();

	@Override
	AbstractRate build(BigDecimal newValue, int newPrecision) {
		if (newValue == null) {
			// A null value is wrapped around a zero rate of this kind, so the NullRate still knows
			// its kind, amount kind and precision.
			return new NullRate(newRate(BigDecimal.ZERO, newPrecision));
		}
		return newRate(newValue, newPrecision);
	}

	/**
	 * Same kind and precision as this rate with the given value; null gives a NullRate of this
	 * kind.
	 */
	public AbstractRate valueOf(BigDecimal newValue) {
		return build(newValue, getPrecision());
	}

	/**
	 * The rate of this kind that turns volume into amount: 52000 over 2080 gives 25. Kept at this
	 * rate's precision, but at no fewer than MIN_CALCULATED_PRECISION decimals. A NullRate when
	 * either is missing or without value, or when the volume is zero.
	 */
	public AbstractRate valueOf(AbstractQuantity amount, AbstractQuantity volume) {
		// The floor of MIN_CALCULATED_PRECISION decimals applies only here; ratio itself keeps
		// whatever precision it is given.
		return ratio(amount, volume, Math.max(getPrecision(), MIN_CALCULATED_PRECISION));
	}

	AbstractRate ratio(AbstractQuantity amount, AbstractQuantity volume, int resultPrecision) {
		// A zero volume is checked before dividing, because BigDecimal.divide would throw
		// ArithmeticException.
		if (amount == null || volume == null || amount.isNull() || volume.isNull() || volume.isZero()) {
			return build(null, resultPrecision);
		}
		return build(amount.toBigDecimal().divide(volume.toBigDecimal(), resultPrecision, ROUNDING), resultPrecision);
	}

	/**
	 * The amount for the volume, e.g. 2 per unit over 80 units gives 160; kept at the volume's
	 * precision or at getAmountPrecision, whichever has more decimals.
	 */
	public AbstractQuantity apply(AbstractQuantity volume) {
		// A null volume counts as precision 0, so getAmountPrecision decides; the amount has no
		// value anyway.
		int volumePrecision = (volume == null) ? 0 : volume.getPrecision();
		return apply(volume, Math.max(volumePrecision, getAmountPrecision()));
	}

	/**
	 * The amount for the volume at the given precision; without value when the rate or the
	 * volume has none.
	 */
	public AbstractQuantity apply(AbstractQuantity volume, int resultPrecision) {
		if (isNull() || volume == null || volume.isNull()) {
			// The valueless result is of the measured kind (for example money), not of this rate's
			// kind.
			return new NullQuantity(newAmount(BigDecimal.ZERO, resultPrecision));
		}
		return newAmount(toBigDecimal().multiply(volume.toBigDecimal()), resultPrecision);
	}

	/**
	 * Same as apply: the rate times the volume.
	 */
	public AbstractQuantity multiply(AbstractQuantity volume) {
		return apply(volume);
	}

	/**
	 * The rate plus the quantity's value, e.g. 10 with -12 gives -2. A null or valueless operand
	 * leaves the other side as it is.
	 */
	public AbstractRate add(AbstractQuantity quantity) {
		if (quantity == null || quantity.isNull()) {
			return this;
		}
		if (isNull()) {
			// The value comes from the quantity, but the result stays a rate of this kind and
			// precision.
			return valueOf(quantity.toBigDecimal());
		}
		return valueOf(toBigDecimal().add(quantity.toBigDecimal()));
	}

	/**
	 * The rate raised by the percentage, e.g. 10 by 5 percent gives 10.5. A percentage without
	 * value raises by nothing.
	 */
	public AbstractRate increaseBy(AbstractPercentage percent) {
		if (isNull() || percent == null || percent.isNull()) {
			return this;
		}
		BigDecimal raise = toBigDecimal().multiply(toFactor(percent.toBigDecimal()));
		return valueOf(toBigDecimal().add(raise));
	}

	/**
	 * True when every rate from startIdx to endIdx, both included, has the same value (or all
	 * have none).
	 */
	public boolean areTheSame(AbstractRate[] rates, int startIdx, int endIdx) {
		AbstractRate first = rates[startIdx];
		for (int idx = startIdx + 1; idx <= endIdx; idx++) {
			AbstractRate other = rates[idx];
			// A null reference matches only another null reference. A range of one entry (startIdx
			// equal to endIdx) always matches.
			if (first == null || other == null) {
				if (first != other) {
					return false;
				}
			} else if (first.compareTo(other) != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Mean of the valued rates from startIdx to endIdx, both included, in this kind and
	 * precision; a NullRate when none has a value.
	 */
	public AbstractRate average(AbstractRate[] rates, int startIdx, int endIdx) {
		BigDecimal sum = null;
		int count = 0;
		for (int idx = startIdx; idx <= endIdx; idx++) {
			AbstractRate item = rates[idx];
			if (item != null && !item.isNull()) {
				sum = (sum == null) ? item.toBigDecimal() : sum.add(item.toBigDecimal());
				count++;
			}
		}
		if (sum == null) {
			return valueOf(null);
		}
		// count is at least 1 here. The mean is rounded to this rate's precision.
		return valueOf(sum.divide(BigDecimal.valueOf(count), getPrecision(), ROUNDING));
	}
}
