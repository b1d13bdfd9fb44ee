package com.renmevel.util.javax;

/**
 * Null-safe String helpers.
 */
public class Strings {

	/**
	 * True when both are null or both hold the same text.
	 */
	public static boolean equals(String a, String b) {
		// Case matters: "a" and "A" are not equal.
		return a == null ? b == null : a.equals(b);
	}
}
