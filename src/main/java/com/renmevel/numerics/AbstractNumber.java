package com.renmevel.numerics;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * A numeric value held as a BigDecimal whose scale is the number's precision, or no value at all
 * (isNull). Values are rounded half up to the precision when a number is made, so 1234.567 at
 * precision 2 is 1234.57. Numbers never change; every operation returns a new number of the kind
 * (money, statistic, rate, percentage, ...) of the number it was called on.
 */
public abstract class AbstractNumber extends Number implements Comparable<AbstractNumber>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Rounding used whenever a value is brought to a precision.
	 */
	protected static final RoundingMode ROUNDING = RoundingMode.HALF_UP;

	/**
	 * Decimals kept by a ratio worked out between two numbers (division, percent of), unless the
	 * number it is called on already has more.
	 */
	protected static final int CALC_PRECISION = 8;

	private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

	/**
	 * Null when the number has no value.
	 */
	private final BigDecimal value;

	private final int precision;

	protected AbstractNumber(BigDecimal value, int precision) {
		this.precision = precision;
		// HALF_UP rounding: 2.5 at precision 0 gives 3. A negative precision rounds to tens, so
		// 1234 at -1 gives 1.23E+3.
		this.value = (value == null) ? null : value.setScale(precision, ROUNDING);
	}

	/**
	 * Number of decimals the value is held at.
	 */
	public int getPrecision() {
		return precision;
	}

	/**
	 * True when the number has no value, which is not the same as zero.
	 */
	public boolean isNull() {
		return value == null;
	}

	/**
	 * True only for a value equal to zero; a number without value is not zero.
	 */
	public boolean isZero() {
		// signum ignores scale, so 0.00 counts as zero.
		return value != null && value.signum() == 0;
	}

	/**
	 * The value at the number's precision, or null when it has none.
	 */
	public BigDecimal toBigDecimal() {
		return value;
	}

	/**
	 * A number without value reads as 0 through the Number accessors; check isNull first where
	 * the difference matters.
	 */
	@Override
	public double doubleValue() {
		return value == null ? 0d : value.doubleValue();
	}

	@Override
	public float floatValue() {
		return value == null ? 0f : value.floatValue();
	}

	/**
	 * Drops the fraction, so 0.5 gives 0.
	 */
	@Override
	public long longValue() {
		return value == null ? 0L : value.longValue();
	}

	@Override
	public int intValue() {
		// Narrows like BigDecimal.intValue, keeping only the low 32 bits of the whole part beyond
		// the int range.
		return value == null ? 0 : value.intValue();
	}

	/**
	 * Orders by value; numbers without value come before all others and equal each other.
	 */
	public int compareTo(AbstractNumber other) {
		if (other == null || other.isNull()) {
			// A null argument counts as no value, so a valued number compared with null gives 1.
			return isNull() ? 0 : 1;
		}
		if (isNull()) {
			return -1;
		}
		// BigDecimal.compareTo ignores scale, so 2.5 against 2.50 gives 0.
		return value.compareTo(other.value);
	}

	/**
	 * Equal when both are of the same kind and hold the same value whatever the precision (2.5
	 * equals 2.50), or when both are of the same kind and have no value.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AbstractNumber)) {
			return false;
		}
		AbstractNumber other = (AbstractNumber) obj;
		// Kind is checked as well as value, so a money of 5 and a rate of 5 are not equal.
		return kind() == other.kind() && compareTo(other) == 0;
	}

	@Override
	public int hashCode() {
		// Hashing the double makes 2.5 and 2.50 hash alike, as equals requires.
		// BigDecimal.hashCode depends on scale and would differ.
		return kind().hashCode() * 31 + (value == null ? 0 : Double.valueOf(value.doubleValue()).hashCode());
	}

	/**
	 * The plain value, e.g. 1234.50, or "null" for a number without value.
	 */
	@Override
	public String toString() {
		// toPlainString keeps trailing zeros and never uses an exponent, so 1.23E+3 prints as
		// 1230.
		return value == null ? "null" : value.toPlainString();
	}

	/**
	 * Class of the concrete numbers this number stands for; the null kinds answer the class of
	 * the kind they carry.
	 */
	Class<?> kind() {
		// equals and hashCode both use this, so an override changes both.
		return getClass();
	}

	/**
	 * Same kind as this number, with the given value (null for none) at the given precision.
	 */
	abstract AbstractNumber build(BigDecimal newValue, int newPrecision);

	/**
	 * Converts any Number to a BigDecimal without going through binary fractions where it can: a
	 * Float or Double keeps its shortest decimal form, so 82.1f is 82.1. Null, NaN and infinite
	 * values (from a double division by zero) give null, so such a number has no value.
	 */
	static BigDecimal toDecimal(Number number) {
		if (number == null) {
			return null;
		}
		if (number instanceof AbstractNumber) {
			return ((AbstractNumber) number).toBigDecimal();
		}
		if (number instanceof BigDecimal) {
			// Returned with its own scale. The constructor brings it to the precision.
			return (BigDecimal) number;
		}
		if (number instanceof BigInteger) {
			return new BigDecimal((BigInteger) number);
		}
		if (number instanceof Double || number instanceof Float) {
			double dbl = number.doubleValue();
			if (Double.isNaN(dbl) || Double.isInfinite(dbl)) {
				return null;
			}
			// Float.toString(82.1f) is "82.1", where new BigDecimal(82.1f) would give
			// 82.0999984741...
			return new BigDecimal(number.toString());
		}
		if (number instanceof Long || number instanceof Integer || number instanceof Short || number instanceof Byte) {
			// Whole numbers convert exactly through their long value, at scale 0.
			return BigDecimal.valueOf(number.longValue());
		}
		// Any other Number goes through its text, which must parse as a decimal or BigDecimal
		// throws NumberFormatException.
		return new BigDecimal(number.toString());
	}

	/**
	 * Percent units to a factor, e.g. 25 gives 0.25.
	 */
	static BigDecimal toFactor(BigDecimal percent) {
		// Dividing by 100 always terminates, so the exact divide never throws. 12.5 gives 0.125.
		return percent.divide(HUNDRED);
	}

	/**
	 * A factor to percent units, e.g. 0.25 gives 25.
	 */
	static BigDecimal toPercentUnits(BigDecimal factor) {
		// The scale is kept, so 0.125 gives 12.500.
		return factor.multiply(HUNDRED);
	}
}
