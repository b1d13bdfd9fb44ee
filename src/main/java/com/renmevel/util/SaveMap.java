package com.renmevel.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values queued for a later save, kept in the order they were put. The application context
 * holds one instance as the security save queue.
 */
public class SaveMap {

	/**
	 * The single instance is shared, hence synchronized. A LinkedHashMap keeps a replaced key at
	 * its first position.
	 */
	private final Map<String, String> savedValues = Collections.synchronizedMap(new LinkedHashMap<String, String>());

	/**
	 * Queues the value under the key; a value queued earlier under the same key is replaced.
	 */
	public void putSavedValues(String key, String value) {
		savedValues.put(key, value);
	}
}
