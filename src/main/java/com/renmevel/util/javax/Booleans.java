package com.renmevel.util.javax;

/**
 * Null-safe Boolean helpers.
 */
public class Booleans {

	/**
	 * True only for Boolean.TRUE; null and false give false.
	 */
	public static boolean isTrue(Boolean value) {
		// Called on the constant, so a null argument cannot throw.
		return Boolean.TRUE.equals(value);
	}
}
