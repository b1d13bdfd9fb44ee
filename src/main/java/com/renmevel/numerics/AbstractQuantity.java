package com.renmevel.numerics;

import java.math.BigDecimal;

/**
 * An amount of something: money, a statistic, hours. Null values propagate as follows: a number
 * without value (or a null reference) adds as nothing, so a null total plus 5 is 5; multiplying,
 * dividing or applying a percentage to a null value gives a null value. Results keep the kind
 * and, unless stated otherwise, the precision of the quantity the operation is called on.
 */
public abstract class AbstractQuantity extends AbstractNumber {

	private static final long serialVersionUID = 1L;

	protected AbstractQuantity(BigDecimal value, int precision) {
		super(value, precision);
	}

	/**
	 * A quantity of this kind holding the given (non-null) value at the given precision.
	 */
	protected abstract AbstractQuantity newQuantity(BigDecimal value, int precision);

	@Override
	AbstractQuantity build(BigDecimal newValue, int newPrecision) {
		if (newValue == null) {
			// A null value is wrapped around a zero quantity of this kind, so the valueless result
			// keeps this kind and the requested precision.
			return new NullQuantity(newQuantity(BigDecimal.ZERO, newPrecision));
		}
		return newQuantity(newValue, newPrecision);
	}

	/**
	 * Same kind and precision as this quantity with the given value; null gives a quantity
	 * without value of this kind.
	 */
	public AbstractQuantity valueOf(BigDecimal newValue) {
		return build(newValue, getPrecision());
	}

	/**
	 * Sum at this quantity's precision. A null or valueless operand leaves the other side as it
	 * is, so only two valueless operands give a valueless sum.
	 */
	public AbstractQuantity add(AbstractQuantity other) {
		if (other == null || other.isNull()) {
			// This quantity is returned itself, not a copy, so its precision stays even when the
			// other side has more decimals.
			return this;
		}
		if (isNull()) {
			// valueOf keeps this side's kind and precision even though the value comes from the
			// other side.
			return valueOf(other.toBigDecimal());
		}
		return valueOf(toBigDecimal().add(other.toBigDecimal()));
	}

	/**
	 * The same quantity with the sign turned; a valueless quantity stays valueless.
	 */
	public AbstractQuantity negate() {
		return isNull() ? this : valueOf(toBigDecimal().negate());
	}

	/**
	 * Product, kept at the larger of the two precisions so no decimals are lost (3 x 12.34 is
	 * 37.02). Valueless when either side has no value.
	 */
	public AbstractQuantity multiply(AbstractQuantity other) {
		// The precision is worked out before the null check, so a valueless product also carries
		// the larger precision.
		int resultPrecision = Math.max(getPrecision(), other == null ? 0 : other.getPrecision());
		if (isNull() || other == null || other.isNull()) {
			return build(null, resultPrecision);
		}
		return build(toBigDecimal().multiply(other.toBigDecimal()), resultPrecision);
	}

	/**
	 * Quotient with at least CALC_PRECISION decimals, e.g. 30 over 120 gives 0.25. Valueless when
	 * either side has no value or the divisor is zero.
	 */
	public AbstractQuantity dividedBy(AbstractQuantity divisor) {
		int resultPrecision = Math.max(getPrecision(), CALC_PRECISION);
		// A zero divisor is checked here, because BigDecimal.divide would throw
		// ArithmeticException.
		if (isNull() || divisor == null || divisor.isNull() || divisor.isZero()) {
			return build(null, resultPrecision);
		}
		return build(toBigDecimal().divide(divisor.toBigDecimal(), resultPrecision, ROUNDING), resultPrecision);
	}

	/**
	 * What percent the other quantity is of this one: this is the base, so base 1000 and other
	 * 1100 give 110. Without value when either has none or this base is zero.
	 */
	public AbstractPercentage percentOf(AbstractQuantity other) {
		if (isNull() || isZero() || other == null || other.isNull()) {
			return Percentage.create(null, CALC_PRECISION);
		}
		// Two extra decimals, because percent units use them up: 1100 over 1000 is 1.10 before it
		// becomes 110.
		BigDecimal ratio = other.toBigDecimal().divide(toBigDecimal(), CALC_PRECISION + 2, ROUNDING);
		return Percentage.create(toPercentUnits(ratio), CALC_PRECISION);
	}

	/**
	 * This quantity times the percentage, at this quantity's precision: 500 with 110 percent
	 * gives 550.
	 */
	public AbstractQuantity percentApplied(AbstractPercentage percent) {
		return percentApplied(percent, getPrecision());
	}

	/**
	 * This quantity times the percentage at the given precision; valueless when either has no
	 * value.
	 */
	public AbstractQuantity percentApplied(AbstractPercentage percent, int resultPrecision) {
		if (isNull() || percent == null || percent.isNull()) {
			return build(null, resultPrecision);
		}
		return build(toBigDecimal().multiply(toFactor(percent.toBigDecimal())), resultPrecision);
	}

	/**
	 * This quantity raised by the percentage, e.g. 1000 by 5 percent gives 1050. A percentage
	 * without value raises by nothing.
	 */
	public AbstractQuantity increaseBy(AbstractPercentage percent) {
		if (isNull() || percent == null || percent.isNull()) {
			// This quantity itself is returned unchanged, not a copy.
			return this;
		}
		BigDecimal raise = toBigDecimal().multiply(toFactor(percent.toBigDecimal()));
		return valueOf(toBigDecimal().add(raise));
	}

	/**
	 * Total of all the quantities, in this quantity's kind and precision.
	 */
	public AbstractQuantity aggregate(AbstractQuantity[] quantities) {
		// An empty array gives endIdx -1, so the loop never runs and the total has no value; a
		// null array throws NullPointerException.
		return aggregate(quantities, 0, quantities.length - 1);
	}

	/**
	 * Total of the quantities from startIdx to endIdx, both included, in this quantity's kind and
	 * precision. Null references and valueless entries are skipped; when all are, the total has
	 * no value.
	 */
	public AbstractQuantity aggregate(AbstractQuantity[] quantities, int startIdx, int endIdx) {
		// The sum starts as null rather than zero, so a range with no valued entry totals to no
		// value rather than 0.
		BigDecimal sum = null;
		for (int idx = startIdx; idx <= endIdx; idx++) {
			AbstractQuantity item = quantities[idx];
			if (item != null && !item.isNull()) {
				sum = (sum == null) ? item.toBigDecimal() : sum.add(item.toBigDecimal());
			}
		}
		return valueOf(sum);
	}

	/**
	 * Mean of the valued quantities from startIdx to endIdx, both included, at this quantity's
	 * precision; entries without value do not count. Without value when none has one.
	 */
	public AbstractQuantity average(AbstractQuantity[] quantities, int startIdx, int endIdx) {
		BigDecimal sum = null;
		int count = 0;
		for (int idx = startIdx; idx <= endIdx; idx++) {
			AbstractQuantity item = quantities[idx];
			if (item != null && !item.isNull()) {
				sum = (sum == null) ? item.toBigDecimal() : sum.add(item.toBigDecimal());
				count++;
			}
		}
		if (sum == null) {
			return valueOf(null);
		}
		// count is at least 1 here, because sum is only set together with count. The mean is
		// rounded to this quantity's precision.
		return valueOf(sum.divide(BigDecimal.valueOf(count), getPrecision(), ROUNDING));
	}

	/**
	 * Splits this quantity over the weights, one share per weight in this kind and precision. The
	 * shares always add up to this quantity: rounding left over from one share is carried into
	 * the next. Weights that are all zero split evenly. A valueless quantity gives valueless
	 * shares.
	 */
	public AbstractNumber[] spread(double[] weights) {
		// Spreader gives null shares for a null total, and valueOf turns each into a valueless
		// quantity of this kind.
		BigDecimal[] shares = Spreader.split(toBigDecimal(), weights, getPrecision());
		AbstractNumber[] results = new AbstractNumber[shares.length];
		for (int idx = 0; idx < shares.length; idx++) {
			results[idx] = valueOf(shares[idx]);
		}
		return results;
	}

	/**
	 * True when both arrays hold the same values from startIdx on; valueless entries and null
	 * references match each other only.
	 */
	public static boolean compareArray(AbstractQuantity[] first, AbstractQuantity[] second, int startIdx) {
		return compareArray(first, second, startIdx, 0d);
	}

	/**
	 * As compareArray, but values that differ by no more than tolerance count as the same, so
	 * with 0.49 the values 10 and 10.4 match.
	 */
	public static boolean compareArray(AbstractQuantity[] first, AbstractQuantity[] second, int startIdx, double tolerance) {
		if (first == null || second == null) {
			// Two null arrays match; a null array and a non-null one never match.
			return first == second;
		}
		if (first.length != second.length) {
			return false;
		}
		BigDecimal allowed = BigDecimal.valueOf(tolerance);
		// Entries before startIdx are not compared, but the lengths must still be equal.
		for (int idx = startIdx; idx < first.length; idx++) {
			boolean firstEmpty = first[idx] == null || first[idx].isNull();
			boolean secondEmpty = second[idx] == null || second[idx].isNull();
			if (firstEmpty || secondEmpty) {
				if (firstEmpty != secondEmpty) {
					return false;
				}
				continue;
			}
			BigDecimal diff = first[idx].toBigDecimal().subtract(second[idx].toBigDecimal()).abs();
			// A difference exactly equal to the tolerance still counts as a match.
			if (diff.compareTo(allowed) > 0) {
				return false;
			}
		}
		return true;
	}
}
