package com.renmevel.context;

import com.renmevel.i18n.NegativeFormatStyle;

/**
 * Display settings for numbers, set once from the global configuration when it is loaded
 * (SpreadPrecision.initFromGlobal) and read by the number formatters. Until then the defaults
 * below apply: two decimals for every kind but rates (six), and a leading minus sign.
 */
public class BootInitializedNumericDisplay {

	/**
	 * Volatile, so a value set by one thread is seen by every thread that reads it afterwards. The
	 * setters accept any int, including zero and negatives.
	 */
	private static volatile int currencyDecimalPlaces = 2;

	private static volatile int fteDecimalPlaces = 2;

	private static volatile int hoursDecimalPlaces = 2;

	private static volatile int percentDecimalPlaces = 2;

	/**
	 * Rates get six decimals by default, for example 0.012345 rather than 0.01.
	 */
	private static volatile int rateDecimalPlaces = 6;

	private static volatile int chargesDecimalPlaces = 2;

	private static volatile NegativeFormatStyle negativeStyle = NegativeFormatStyle.NEGATIVE_SIGN;

	/**
	 * Only static state; no instance is ever made.
	 */
	private BootInitializedNumericDisplay() {
	}

	public static int getCurrencyDecimalPlaces() {
		return currencyDecimalPlaces;
	}

	public static void setCurrencyDecimalPlaces(int places) {
		currencyDecimalPlaces = places;
	}

	public static int getFteDecimalPlaces() {
		return fteDecimalPlaces;
	}

	public static void setFteDecimalPlaces(int places) {
		fteDecimalPlaces = places;
	}

	public static int getHoursDecimalPlaces() {
		return hoursDecimalPlaces;
	}

	public static void setHoursDecimalPlaces(int places) {
		hoursDecimalPlaces = places;
	}

	public static int getPercentDecimalPlaces() {
		return percentDecimalPlaces;
	}

	public static void setPercentDecimalPlaces(int places) {
		percentDecimalPlaces = places;
	}

	public static int getRateDecimalPlaces() {
		return rateDecimalPlaces;
	}

	public static void setRateDecimalPlaces(int places) {
		rateDecimalPlaces = places;
	}

	public static int getChargesDecimalPlaces() {
		return chargesDecimalPlaces;
	}

	public static void setChargesDecimalPlaces(int places) {
		chargesDecimalPlaces = places;
	}

	public static NegativeFormatStyle getNegativeStyle() {
		return negativeStyle;
	}

	/**
	 * A null style is kept as the leading minus sign.
	 */
	public static void setNegativeStyle(NegativeFormatStyle style) {
		negativeStyle = (style == null) ? NegativeFormatStyle.NEGATIVE_SIGN : style;
	}
}
