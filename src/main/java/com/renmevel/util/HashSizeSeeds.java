package com.renmevel.util;

/**
 * Initial capacities for hash based collections.
 */
public class HashSizeSeeds {

	/**
	 * Capacity that holds the given number of entries under the default load factor of 0.75
	 * without rehashing: 1 gives 2, 12 gives 17, 89 gives 119.
	 */
	public static int initialSize(int expectedEntries) {
		// Truncating can round down, so the +1 keeps the entries under 0.75 of the capacity.
		return (int) (expectedEntries / 0.75f) + 1;
	}
}
