package com.renmevel.numerics;

import com.renmevel.domain.numerics.SpreadPrecision;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;

/**
 * Makes numbers by kind, for code that holds the kind as a class or as an example number. One
 * shared instance, reached through instance().
 */
public class NumericsFactory {

	private static final NumericsFactory INSTANCE = new NumericsFactory();

	/**
	 * Decimals of the per-hour factor made by getFTEPerHours, so 1 over 2080 hours stays exact
	 * enough for any FTE precision.
	 */
	private static final int FTE_FACTOR_PRECISION = 16;

	private NumericsFactory() {
	}

	public static NumericsFactory instance() {
		return INSTANCE;
	}

	/**
	 * A number of the given class (MoneyQuantity, StatisticQuantity, Percentage, MoneyPerStatistic,
	 * ... : any class with a static create(Number, int)) holding the value at the precision.
	 */
	public AbstractNumber create(Class<?> numberClass, Double value, int precision) {
		try {
			// getMethod finds only a public create taking exactly (Number, int). It is invoked
			// with no target, so it must be static.
			Method create = numberClass.getMethod("create", Number.class, int.class);
			return (AbstractNumber) create.invoke(null, value, precision);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("Not a numeric class: " + numberClass, e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException("Not a numeric class: " + numberClass, e);
		} catch (InvocationTargetException e) {
			// The cause thrown inside create is passed on in place of the reflection wrapper, so
			// the real failure shows.
			throw new IllegalArgumentException("Could not create " + numberClass + " of " + value, e.getCause());
		}
	}

	/**
	 * A copy of the example number, same kind and value, at the given precision.
	 */
	public AbstractNumber create(AbstractNumber example, int precision) {
		// build keeps the example's kind, so a quantity without value comes back as a NullQuantity
		// and a rate without value as a NullRate.
		return example.build(example.toBigDecimal(), precision);
	}

	/**
	 * A quantity of the example's kind and precision holding the value.
	 */
	public AbstractQuantity getQuantity(AbstractQuantity example, double value) {
		// The double is boxed so that it can go through the same conversion as the other create
		// methods.
		return example.valueOf(AbstractNumber.toDecimal(Double.valueOf(value)));
	}

	public AbstractQuantity getMoneyQuantity(Double value, int precision) {
		return MoneyQuantity.create(value, precision);
	}

	public AbstractQuantity getMoneyQuantityNull(int precision) {
		return MoneyQuantity.create(null, precision);
	}

	public AbstractRate getMoneyPerStatistic(double value, int precision) {
		return MoneyPerStatistic.create(value, precision);
	}

	public AbstractRate getMoneyPerStatisticNull(int precision) {
		return MoneyPerStatistic.create(null, precision);
	}

	public AbstractRate getHoursPerStatisticNull(int precision) {
		return HoursPerStatistic.create(null, precision);
	}

	public AbstractRate getStatisticPerStatisticNull(int precision) {
		return StatisticPerStatistic.create(null, precision);
	}

	public AbstractPercentage getPercentageNull(int precision) {
		return Percentage.create(null, precision);
	}

	/**
	 * A rate of the given rate class at the configured rate precision; a null value gives a
	 * NullRate of that class, which is not the same as a zero rate.
	 */
	public AbstractRate getRate(Class<?> rateClass, Double value) {
		// The precision always comes from SpreadPrecision; callers cannot choose it.
		return (AbstractRate) create(rateClass, value, SpreadPrecision.instance().getRatePrecision());
	}

	/**
	 * The factor that turns hours into FTEs: one over the FTE divisor, so 1040 hours against a
	 * divisor of 2080 give 0.5 FTE. A NullRate when the divisor has no value or is zero.
	 */
	public AbstractRate getFTEPerHours(AbstractQuantity fteDivisor) {
		// fteDivisor must not be null. The numerator is 1 in the divisor's kind, and 16 decimals
		// make 1 over 2080 equal 0.0004807692307692; times 1040 that rounds back to 0.50 at any
		// everyday FTE precision.
		return StatisticPerStatistic.create(fteDivisor.valueOf(BigDecimal.ONE), fteDivisor, FTE_FACTOR_PRECISION);
	}

	/**
	 * The factor that turns FTEs into hours: the FTE divisor itself, so 0.5 FTE against 2080
	 * gives 1040 hours.
	 */
	public AbstractRate getHoursPerFTE(AbstractQuantity fteDivisor) {
		// A valueless divisor gives a NullRate; otherwise the rate keeps the divisor's value and
		// precision.
		return StatisticPerStatistic.create(fteDivisor.isNull() ? null : fteDivisor.toBigDecimal(), fteDivisor.getPrecision());
	}
}
