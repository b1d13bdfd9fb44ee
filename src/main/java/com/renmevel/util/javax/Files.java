package com.renmevel.util.javax;

import java.util.UUID;

/**
 * File name helpers.
 */
public class Files {

	/**
	 * A new random name, unique in practice, made of a letter and 32 hex digits, so it is also a
	 * valid file name and XML name.
	 */
	public static String getRandomFilename() {
		// The UUID text without its four hyphens is 32 hex digits. The leading letter keeps the
		// name from starting with a digit.
		return "f" + UUID.randomUUID().toString().replace("-", "");
	}
}
