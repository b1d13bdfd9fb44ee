package com.renmevel.dao;

import com.renmevel.domain.DescriptionInterface;
import com.renmevel.domain.Persistable;

import java.util.List;

/**
 * Common persistence contract for the DAOs. Raw List returns mean callers must cast elements to
 * the domain class reported by getDomainClass.
 */
public interface BaseDao {
    List findAll();

    List findAllSecured(List<String> securityKeys);

    void flush();

    Class getDomainClass();
    
    /**
     * clears the session and deletes the object
     * 
     * @param obj the obj to delete
     */
    void clearSessionAndDelete(Persistable obj);

    /**
     * deletes the object with NO session clearing.
     *
     * @param obj the obj to delete
     */
    void delete(Persistable obj);

    <T> List<T> findAll(Class<T> cls);

    <T> List<T> findAllSecured(Class<T> cls, List<String> securityKeys);

    /**
     * LOAD ID. Session Dependent!
     *
     * @param id the id
     * @return persistable
     */
    Persistable loadById(Long id);

    /**
     * LOAD EXISTING. Session Dependent!
     *
     * @param id the id
     * @return persistable
     */
    Persistable loadExistingById(Long id);

    /**
     * Load lazy references.
     * initializes lazily loaded references of the bean.
     *
     * @param bean the bean
     */
    void loadLazyReferences(Persistable bean);

    /**
     * Persists the given object; compare delete, which unlike clearSessionAndDelete leaves the
     * session as it is.
     */
    void store(Persistable o);

    /**
     * Ids are passed as a list; the result is a raw List whose element type follows
     * getDomainClass.
     */
    List loadByIds(List<Long> tests);

    /**
     * detaches an object from the session
     *
     * @param o the o
     */
    void evict(Persistable o);
    /**
     * checks whether the description is unique
     *
     * @param description the description to query with
     * @return whether the description is unique
     */
    public boolean isUniqueDescription(DescriptionInterface description);
}
