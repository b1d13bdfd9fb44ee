package com.renmevel.i18n.impl;

import com.renmevel.context.BootInitializedNumericDisplay;
import com.renmevel.i18n.NegativeFormatStyle;
import com.renmevel.i18n.NumericFormatter;
import com.renmevel.numerics.AbstractNumber;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats numbers with the grouping and decimal signs of a locale, rounding half up, and shows
 * negatives in the style set at start-up (BootInitializedNumericDisplay). Without a display
 * precision, a numeric value shows its own precision, a BigDecimal its scale, a whole number no
 * decimals and any other number up to MAX_FREE_DECIMALS decimals.
 */
public class BasicNumberFormatter implements NumericFormatter {

	private static final int MAX_FREE_DECIMALS = 8;

	private final Locale locale;

	/**
	 * Null until set: each number then shows its own decimals.
	 */
	private final Integer displayPrecision;

	private final NegativeFormatStyle negativeStyle;

	public BasicNumberFormatter(Locale locale) {
		this(locale, null, BootInitializedNumericDisplay.getNegativeStyle());
	}

	private BasicNumberFormatter(Locale locale, Integer displayPrecision, NegativeFormatStyle negativeStyle) {
		this.locale = locale;
		this.displayPrecision = displayPrecision;
		this.negativeStyle = negativeStyle;
	}

	/**
	 * Leaves this formatter as it is and returns a new one with the precision.
	 */
	public NumericFormatter setDisplayPrecision(int precision) {
		return new BasicNumberFormatter(locale, Integer.valueOf(precision), negativeStyle);
	}

	public String format(Number number) {
		if (number == null) {
			return "";
		}
		if (number instanceof AbstractNumber && ((AbstractNumber) number).isNull()) {
			return "";
		}
		// Built per call because DecimalFormat is not thread safe and is changed below. The cast
		// relies on the locale's number instance being a DecimalFormat.
		DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(locale);
		format.setRoundingMode(RoundingMode.HALF_UP);
		format.setGroupingUsed(true);
		int minDecimals;
		int maxDecimals;
		if (displayPrecision != null) {
			// A negative precision is clamped to 0, so -2 shows no decimals.
			minDecimals = maxDecimals = Math.max(0, displayPrecision.intValue());
		} else if (number instanceof AbstractNumber) {
			minDecimals = maxDecimals = Math.max(0, ((AbstractNumber) number).getPrecision());
		} else if (number instanceof BigDecimal) {
			// A scale of 3 shows 1.500 as "1.500". A negative scale, as in 1E+3, shows no
			// decimals.
			minDecimals = maxDecimals = Math.max(0, ((BigDecimal) number).scale());
		} else if (number instanceof Double || number instanceof Float) {
			// Trailing zeros are dropped, so 2.5d shows "2.5" and 1/3d shows "0.33333333".
			minDecimals = 0;
			maxDecimals = MAX_FREE_DECIMALS;
		} else {
			// Long, Integer, BigInteger and any other number show no decimals.
			minDecimals = maxDecimals = 0;
		}
		format.setMinimumFractionDigits(minDecimals);
		format.setMaximumFractionDigits(maxDecimals);
		if (negativeStyle == NegativeFormatStyle.PARENTHESES) {
			// Only the negative form changes, so in an English locale -1234.5 at precision 2 shows
			// "(1,234.50)".
			format.setNegativePrefix("(");
			format.setNegativeSuffix(")");
		}
		Object value = number;
		if (number instanceof AbstractNumber) {
			// Formats the exact BigDecimal rather than a double, so large values keep every digit.
			value = ((AbstractNumber) number).toBigDecimal();
		} else if (number instanceof Float) {
			// through its decimal text, so 0.1f shows as 0.1 and not as 0.10000000149
			value = new BigDecimal(number.toString());
		}
		return format.format(value);
	}
}
