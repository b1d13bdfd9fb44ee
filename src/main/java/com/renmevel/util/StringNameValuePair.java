package com.renmevel.util;

import java.util.ArrayList;
import java.util.List;

/**
 * One named string value, such as a directory attribute and its value.
 */
public class StringNameValuePair {

	private String name;
	private String value;

	public StringNameValuePair() {
	}

	public StringNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the first pair of the array with the given name, or null when none has it.
	 */
	public static StringNameValuePair getPairFromArray(String name, StringNameValuePair[] pairs) {
		for (StringNameValuePair pair : pairs) {
			// Null entries are skipped. The first pair whose name equals the given one is
			// returned, and later duplicates are ignored.
			if (pair != null && name.equals(pair.getName())) {
				return pair;
			}
		}
		return null;
	}

	/**
	 * Returns a new array holding every pair of the given one except those with the given name,
	 * in their original order. The given array is left unchanged.
	 */
	public static StringNameValuePair[] removePairFromArray(String name, StringNameValuePair[] pairs) {
		// Sized for the case where nothing is removed.
		List<StringNameValuePair> kept = new ArrayList<StringNameValuePair>(pairs.length);
		for (StringNameValuePair pair : pairs) {
			// Null entries are kept, so the result can still hold nulls.
			if (pair == null || !name.equals(pair.getName())) {
				kept.add(pair);
			}
		}
		return kept.toArray(new StringNameValuePair[kept.size()]);
	}
}
