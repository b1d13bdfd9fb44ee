package com.renmevel.util.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named in-memory cache of values by key. It is safe for use by several threads; null keys are
 * allowed.
 *
 * @param <K> key type
 * @param <V> value type
 */
public class SimpleCache<K, V> {

	private final String cacheId;
	private final boolean managedByCleaner;
	/**
	 * A synchronized HashMap rather than a ConcurrentHashMap, which would reject the null keys
	 * this cache allows.
	 */
	private final Map<K, V> entries = Collections.synchronizedMap(new HashMap<K, V>());

	/**
	 * @param cacheId name under which the cache manager keeps the cache
	 * @param isManagedByCleaner whether the cache is one that a periodic cleaner may empty
	 */
	public SimpleCache(String cacheId, boolean isManagedByCleaner) {
		this.cacheId = cacheId;
		this.managedByCleaner = isManagedByCleaner;
	}

	public String getCacheId() {
		return cacheId;
	}

	/**
	 * Only reported here. This class never empties itself.
	 */
	public boolean isManagedByCleaner() {
		return managedByCleaner;
	}

	/**
	 * The value cached under the key, or null.
	 */
	public V get(K key) {
		return entries.get(key);
	}

	/**
	 * Caches the value under the key, replacing any earlier value.
	 */
	public void put(K key, V value) {
		entries.put(key, value);
	}

	public void remove(K key) {
		entries.remove(key);
	}

	public void clear() {
		entries.clear();
	}

	/**
	 * A copy of all cached values.
	 */
	public List<V> getAll() {
		// Copying iterates the values view, and that needs the map's own lock. Without it, a
		// concurrent put can throw ConcurrentModificationException.
		synchronized (entries) {
			return new ArrayList<V>(entries.values());
		}
	}
}
