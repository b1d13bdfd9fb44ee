package com.renmevel.dao;

import com.renmevel.domain.Persistable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.springframework.orm.ObjectRetrievalFailureException;

/**
 * Base class for mocking the DAO services with an in-memory cache of objects.
 */
public abstract class AbstractMockDao implements BaseDao {

    /** The cache of mocked objects */
    private Map<Long, Persistable> objects = new LinkedHashMap<Long, Persistable>();

    /**
     * Remove the specified object from Mock cache.
     *
     * @param obj The object to delete.
     */
    public void clearSessionAndDelete(Persistable obj) {
        // There is no session here, so this behaves just like delete.
        objects.remove(obj.getObjectId());
    }

    /**
     * Remove the specified object from Mock cache.
     *
     * @param obj The object to delete.
     */
    public void delete(Persistable obj) {
        objects.remove(obj.getObjectId());
    }

    /**
     * Return all objects in the Mock cache.
     *
     * @return the list of all objects in the Mock cache.
     */
    public List<Persistable> findAll() {
        List<Persistable> values = new ArrayList<Persistable>();
        values.addAll(objects.values());
        return values;
    }

    /**
     * No-op.
     */
    public void flush() {
    }

    /**
     * Return the object from the cache based on the supplied id.
     *
     * @param id the id of the object to load.
     * @return the object from the mock cache.
     */
    public Persistable loadById(Long id) {
        return objects.get(id);
    }

    /**
     * Return the object from the cache based on the supplied id.
     *
     * @param id the id of the object to load.
     * @return the object from the mock cache.
     */
    public Persistable loadExistingById(Long id) {
        Persistable persistable = loadById(id);
        if (persistable == null) {
            // Mirrors the Hibernate load() contract, where a missing object ends in an exception
            // instead of null.
            throw new ObjectRetrievalFailureException(Persistable.class, id);
        }
        return persistable;
    }

    /**
     * No-op.
     *
     * @param p a persistable to load lazy references.
     */
    public void loadLazyReferences(Persistable p) {

    }

    /**
     * Add the supplied object to the cache.
     *
     * @param p the object to add to mock cache.
     */
    public void mockAddPersistable(Persistable p) {
        store(p);
    }

    /**
     * Clear the cache.
     */
    public void mockClear() {
        objects.clear();
    }

    /**
     * Remove the specified object from cache by id.
     *
     * @param id the id of the object to remove.
     */
    public void mockRemovePersistable(Long id) {
        objects.remove(id);
    }

    /**
     * Add the given object to cache, based on the id.
     *
     * @param obj The object to put into the mocked cache.
     */
    public void store(Persistable obj) {
        // Objects without an id get max existing key + 1; storing an object with an existing id
        // replaces the cached entry for it.
        if (obj.getObjectId() == null) {
            setObjectId(obj, nextId());
        }
        objects.put(obj.getObjectId(), obj);
    }

    /**
     * This calls the ObjectId mutator for a Persistable object.
     *
     * @param obj  the object to set object id.
     * @param id   the id for the object.
     */
    protected abstract void setObjectId(Persistable obj, Long id);

    /**
     * Return a filtered list of objects.
     *
     * @param p a Predicate, which will be used as a Filter, to select objects from cache.
     * @return the list of object which fall under the criteria
     */
    @SuppressWarnings("unchecked")
    protected List findFromCache(Predicate p) {
        List found = new ArrayList();
        CollectionUtils.select(objects.values(), p, found);
        return found;
    }

    /**
     * Load the one object from the cache, based on the supplied criteria.
     *
     * @param p a Predicate, which will be used as a Filter, to get the object from cache.
     * @return the object from the cache based on the criteria or null if it isn't found in the cache.
     */
    protected Persistable loadFromCache(Predicate p) {
        return (Persistable) CollectionUtils.find(objects.values(), p);
    }

    /**
     * Return a new id based on the current set of objects in the cache.
     *
     * @return the next id.
     */
    private Long nextId() {
        // Starting at 0 means an empty cache hands out 1 first; this is a linear scan on every
        // call.
        long max = 0;
        Iterator it = objects.keySet().iterator();
        while (it.hasNext()) {
            long key = ((Long) it.next()).longValue();
            if (key > max) {
                max = key;
            }
        }
        return new Long(max + 1);
    }

}
