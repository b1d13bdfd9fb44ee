package com.renmevel.util.javax;

/**
 * Null-safe Object helpers.
 */
public class Objects {

	/**
	 * The object's toString(), or "null" for null.
	 */
	public static String toString(Object o) {
		// The parameter is Object, so the char[] overload of valueOf is never chosen here.
		return String.valueOf(o);
	}
}
