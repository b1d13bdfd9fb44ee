package com.renmevel.numerics;

/**
 * Recasts raw numbers (such as the shares of a spread) into the kind and precision of a template
 * number.
 */
public class NumericDistiller {

	/**
	 * The raw value as a quantity of the template's kind and precision; a null reference or a
	 * number without value gives a quantity without value.
	 */
	public static AbstractQuantity convertToQuantity(AbstractQuantity template, AbstractNumber raw) {
		// Only raw's value is used; its own kind and precision are dropped in favour of the
		// template's.
		return template.valueOf(raw == null ? null : raw.toBigDecimal());
	}

	/**
	 * The raw value as a percentage of the template's kind and precision.
	 */
	public static AbstractPercentage convertToPercentage(AbstractPercentage template, AbstractNumber raw) {
		// A null raw gives a percentage without value, still of the template's kind and precision.
		return template.valueOf(raw == null ? null : raw.toBigDecimal());
	}

	/**
	 * The raw value as a rate of the template's kind and precision.
	 */
	public static AbstractRate convertToRate(AbstractRate template, AbstractNumber raw) {
		return template.valueOf(raw == null ? null : raw.toBigDecimal());
	}
}
