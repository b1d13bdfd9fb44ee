package com.renmevel.dao.cache;

import com.renmevel.domain.DimensionInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * implementation of CreateDeleteTrackingCache.
 */
public class CreateDeleteTrackingCacheImpl<T> implements CreateDeleteTrackingCache<T> {

    /**
     * Keyed by the coordinate list, so a second create at equal coordinates replaces the earlier
     * item. Keys rely on List equality and must not be mutated after insertion.
     */
    Map<List<DimensionInterface>,T> createdMap = new HashMap<List<DimensionInterface>, T >();
    Set<T> deletedSet = new HashSet<T>();

    /**
     * adds created item to map, keyed by its dimension coords.
     *
     * @param item the item
     * @param dims the list of dimension coords
     */
    public void addCreated(T item,List<DimensionInterface> dims) {
        createdMap.put(dims, item);
    }

    /**
     * adds to deleted set
     *
     * @param item the item
     * @param dims the dims
     */
    public void addDeleted(T item,List<DimensionInterface> dims) {
        // dims is ignored; deletes are matched by item equality alone. A deleted item is also
        // removed from createdMap.
        createdMap.values().removeAll(Collections.singleton(item));
        deletedSet.add(item);
    }

    public Set<T> getAllDeleted() {
        // Returns the live set, not a copy; changes by the caller alter the cache.
        return deletedSet;
    }

    public List<T> getAllCreated() {
        return new ArrayList<T>(createdMap.values());
    }
    /**
     * if delta set on top of existing session data set, synch this data with created collection
     * @param c collectionOfSessionData
     * @param dims neeed to determine if created was in data set that was current
     * @return the collection synched with current data set and created/deleted
     */
    public Collection<T> synchronizeCollection(Collection<T> c, List<Set<DimensionInterface>> dims) {
        // A null collection is returned as null without any change.
        if (c != null) {
            //remove deleted items
            for (Iterator<T> delit = deletedSet.iterator(); delit.hasNext();) {
                c.remove(delit.next());
            }
            // Without dims, created items are not added at all; only deletes are applied.
            if (dims != null) {
                for (Iterator<List<DimensionInterface>> credit = createdMap.keySet().iterator(); credit.hasNext();) {
                    List<DimensionInterface> keydims = credit.next();

                    //check all dims
                    boolean skip = false;
                    // Position i of the key must line up with set i of dims. dims must have at
                    // least as many entries as each key or get throws IndexOutOfBoundsException.
                    for (int i = 0; i < keydims.size(); i++) {
                        DimensionInterface dim = keydims.get(i);
                        Set<DimensionInterface> dimSet = dims.get(i);
                        // A null or empty set at a position means any value is accepted there.
                        if (dimSet != null && !dimSet.isEmpty()) {
                            //if the dim is not in the set of dims
                            if (!dimSet.contains(dim)) {
                                skip = true;
                                break;
                            }
                        }
                    }
                    // Added even if the collection already holds an equal item; a List may then
                    // contain duplicates.
                    if (!skip) {
                        c.add(createdMap.get(keydims));
                    }
                }
            }//end if
        }
        return c;
    }

    /**
     * clears all caches
     */
    public void cleanUp() {
        createdMap.clear();
        deletedSet.clear();
    }
} //end class

//end CreateDeleteTrackingCacheImpl
