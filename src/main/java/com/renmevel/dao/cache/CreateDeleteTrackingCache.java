package com.renmevel.dao.cache;

import com.renmevel.domain.DimensionInterface;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * tracks deletes and creates for a session
 */
public interface CreateDeleteTrackingCache<T> {

    /**
     * dims are the item's dimension coordinates; implementations may use them as a key.
     */
    public abstract void addCreated(T item,List<DimensionInterface> dims);

    public abstract void addDeleted(T item,List<DimensionInterface> dims);

    public abstract Set<T> getAllDeleted();

    public abstract List<T> getAllCreated();

    /**
     * clears all caches
     */
    public abstract void cleanUp();
    
    /**
     * Applies tracked deletes and creates to a collection already loaded for the session.
     */
    public  Collection<T> synchronizeCollection(Collection<T> c,List<Set<DimensionInterface>> dims);
} //end class

//end CreateDeleteTrackingCache
