/*
 * Pairs a number with a formatter and formats only when the display is asked for, so nothing
 * formatted is stored.
 */
package com.renmevel.i18n.impl;

import com.renmevel.i18n.NumericFormatter;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.DisplayableNumber;

/**
 * A number shown through the formatter it was built with.
 */
public class SimpleDisplayableNumber implements DisplayableNumber {

	private final NumericFormatter formatter;

	private final AbstractNumber number;

	public SimpleDisplayableNumber(NumericFormatter formatter, AbstractNumber number) {
		this.formatter = formatter;
		this.number = number;
	}

	public AbstractNumber getNumber() {
		return number;
	}

	public String getDisplay() {
		// With BasicNumberFormatter, a null number or one without value gives an empty text.
		return formatter.format(number);
	}

	@Override
	public String toString() {
		// String concatenation therefore shows the formatted text, not the plain value.
		return getDisplay();
	}
}
