package com.renmevel.i18n;

/**
 * Turns numbers into display text for one locale.
 */
public interface NumericFormatter {

	/**
	 * A formatter like this one that shows every number with exactly the given number of
	 * decimals.
	 */
	public NumericFormatter setDisplayPrecision(int precision);

	/**
	 * The number as display text; null, or a numeric value without value, gives an empty text.
	 */
	public String format(Number number);
}
