/*
 * Gives persisted domain objects a key before they have a database id. At construction a key from
 * UUIDGenerator is stored, and getKey returns it until an object id exists; after that, getKey
 * returns the id as text.
 */
package com.renmevel.domain;

import com.renmevel.util.DisplayUtils;
import com.renmevel.util.UUIDGenerator;

/**
 * Persisted domain objects ultimately extend this class and implement defined
 * interaces.
 */
public abstract class PersistentDomainObject extends BaseObject {


    private String businessKey = UUIDGenerator.getUniqueKey();

    public String getKey() {
        if (getObjectId() == null) {
            return businessKey;
        } else {
            return objectId.toString();
        }
    }

    public String getLabel() {
        return toString();
    }

    public String getShortLabel() {
        return DisplayUtils.truncate(toString());
    }

    /**
     * Unlike getKey, this always returns the generated business key, even after an object id has
     * been assigned.
     */
    public String getReferenceKey() {
        return businessKey;
    }
}
