/*
 * Base for filter DAOs that read the objects created or deleted in the tracking cache registered
 * for a class and hand them to a subclass, which turns them into a typed list.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.FilterDAO;
import com.renmevel.dao.AbstractHibernateDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class AbstractFilterDAO<T> extends AbstractHibernateDao implements FilterDAO {

    @SuppressWarnings("unused")
    protected Logger log = Logger.getLogger(this.getClass().getName());

    public List<T> getAddedDataFromTrackingCaches(Class cacheClass) {
        return getAttributes(trackingCaches.get().get(cacheClass).getAllCreated());
    }

    public List<T> getRemovedDataFromTrackingCaches(Class cacheClass) {
        Set cachedObjs = trackingCaches.get().get(cacheClass).getAllDeleted();
        List<T> list;
        // A null deleted set yields an empty list without calling getAttributes.
        if (cachedObjs != null) {
            list = new ArrayList<T>(cachedObjs);
            return getAttributes(list);
        } else {
            // returns empty list
            list = new ArrayList<T>();
            return list;
        }
    }

    /**
     * Subclasses map the raw cached objects to the list element type; the deleted path passes a
     * new list copied from the cached set.
     */
    protected abstract List<T> getAttributes(List cachedObjects);
}
