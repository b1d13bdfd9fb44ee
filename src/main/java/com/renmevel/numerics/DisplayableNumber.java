package com.renmevel.numerics;

/**
 * A number together with the text it is shown as; the value of a NUMERIC entry cell.
 */
public interface DisplayableNumber {

	/**
	 * The number behind the text; getDisplay is empty when this number has no value.
	 */
	public AbstractNumber getNumber();

	/**
	 * The number formatted for display; empty when it has no value.
	 */
	public String getDisplay();
}
