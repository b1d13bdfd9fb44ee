package com.renmevel.util.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The one registry of the application's caches, by cache name.
 */
public class CacheManager {

	/**
	 * Created eagerly when the class loads. The private constructor allows no other instance.
	 */
	private static final CacheManager INSTANCE = new CacheManager();

	/**
	 * Lets threads register and look up caches without an outer lock. ConcurrentHashMap rejects a
	 * null cache name.
	 */
	private final ConcurrentHashMap<String, SimpleCache<?, ?>> caches = new ConcurrentHashMap<String, SimpleCache<?, ?>>();

	private CacheManager() {
	}

	public static CacheManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Registers the cache under its name; a cache registered earlier under the same name is
	 * replaced.
	 */
	public void addCache(SimpleCache<?, ?> cache) {
		caches.put(cache.getCacheId(), cache);
	}

	/**
	 * The cache registered under the name, or null.
	 */
	public SimpleCache<?, ?> getCache(String cacheId) {
		return caches.get(cacheId);
	}
}
