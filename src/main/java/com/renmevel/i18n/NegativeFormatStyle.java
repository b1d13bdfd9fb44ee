package com.renmevel.i18n;

/**
 * How negative numbers are shown: with a leading minus sign (-1,234.50) or in parentheses
 * ((1,234.50)), as accountants often do.
 */
public enum NegativeFormatStyle {
	NEGATIVE_SIGN,
	/**
	 * Only this constant changes the format, while NEGATIVE_SIGN keeps the locale's own negative
	 * form.
	 */
	PARENTHESES
}
