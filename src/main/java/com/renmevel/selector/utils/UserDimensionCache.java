package com.renmevel.selector.utils;

import com.renmevel.util.cache.SimpleCache;

import java.util.List;

/**
 * Cache object designed to handle caching of select dimensions between transactions and methods calls
 * within the scope of a single user's session.
 * 
 * @param <T> The type of objects contained in the dimension List.
 */
public class UserDimensionCache<T> extends SimpleCache<String, SimpleCache<Integer, List<T>>> { 

	public UserDimensionCache(String cacheId, boolean isManagedByCleaner) {
		super(cacheId, isManagedByCleaner);
	}

	/**
	 * @param userName String username that owns the dimension value
	 * @param key DimensionCacheKey for the current dimension and associated modifiers for a 'unique' value
	 * @return Cached dimension value associated with the userName and DimensionCacheKey.  null if user or
	 * 			key are null; cached value may also be null
	 */
	public List<T> getValue(final String userName, final DimensionCacheKey key) {
		
		// A null user or key is a miss rather than an error.
		if (userName == null || key == null) {
			//garbage in
			return null;
		}
		
		SimpleCache<Integer, List<T>> midVal = this.get(userName);
		
		if (midVal == null) {
			return null;
		} else {
			// Entries are stored under the key's hash code, so two distinct keys with equal hash
			// codes read and overwrite the same entry.
			return midVal.get(key.hashCode());	
		}	 
	}
	
	/**
	 * Puts the dimension value of a given DimensionCacheKey into the cache for the specified userName.  Does
	 * nothing if the user, the key or the objects to be cached are null.
	 * 
	 * @param userName String username that owns the dim value
	 * @param key DimensionCacheKey referencing the cached dimension values
	 * @param dimVals List<T> to be cached under the given DimensionCacheKey
	 */
	public void putValue(final String userName, final DimensionCacheKey key, final List<T> dimVals) {
		
		if (userName == null || key == null || dimVals == null) {
			//no user or dims to cache
			return;
		}
		
		SimpleCache<Integer, List<T>> midVal = this.get(userName);
		
		if (midVal == null) {
			// The per-user cache is created on the first put and named after the user.
			midVal = init(userName);
		}

		midVal.put(key.hashCode(), dimVals);
		// The user's inner cache is put back even when it already existed.
		this.put(userName, midVal);
		   
	}
	
	/**
	 * Removes all cached dimension values for the userName
	 * @param userName String for user to clear objects from cache
	 */
	public void clear(String userName) {
		this.remove(userName);
	}
	
	private SimpleCache<Integer, List<T>> init(String userName) {
		if (userName == null) {
			return null;
		}
		// The inner cache takes the same cleaner setting as this outer cache.
		return new SimpleCache<Integer, List<T>>(userName, isManagedByCleaner());
	}

	
}
