package com.renmevel.dao;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.dao.cache.CreateDeleteTrackingCache;
import com.renmevel.domain.Auditable;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DescriptionInterface;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Persistable;
import com.renmevel.rules.application.UserRuleDefInfoWrapper;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.exception.RuleExpressionException;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionUtil;
import com.renmevel.util.GlobalDimensionManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.acegisecurity.GrantedAuthority;
import org.apache.log4j.Logger;
import org.hibernate.AssertionFailure;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.engine.EntityKey;
import org.hibernate.engine.PersistenceContext;
import org.hibernate.event.EventSource;
import org.hibernate.impl.SessionImpl;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.util.IdentityMap;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Base DAO class for Hibernate.
 */
public abstract class AbstractHibernateDao extends HibernateDaoSupport implements BaseDao {

    /**
     * The maximum number of values that will reside in a query IN clause.
     */
    protected static final int PARAM_VALUE_ID_THRESHOLD = 999;

    /**
     * The index of the entity dimension list in a dimension list collection.
     */
    public static final int ENTITY_POSITION = 0;
    /**
     * The index of the department dimension list in a dimension list collection.
     */
    public static final int DEPARTMENT_POSITION = 1;
    /**
     * The index of the job code dimension list in a dimension list collection.
     */
    public static final int JOB_CODE_POSITION = 2;
    /**
     * The index of the pay type dimension list in a dimension list collection.
     */
    public static final int PAY_TYPE_POSITION = 3;
    /**
     * The index of the employee dimension list in a dimension list collection.
     */
    public static final int EMPLOYEE_POSITION = 4;
    /**
     * The index of the raise code dimension list in a dimension list collection.
     */
    public static final int RAISE_CODE_POSITION = 5;
    /**
     * The index of the GL Account dimension list in a dimension list collection.
     */
    public static final int GL_ACCOUNT_POSITION = 6;
    /**
     * The index of the Cost Component dimension list in a dimension list collection. 
     */
    public static final int COST_COMPONENT_POSITION = 7;

    /**
     * Convert a Collection Dims to a List of object ids.
     *
     * @param diList A Collection of 'Dims' objects to convert to object ids.
     * @return a List of object ids, or null if a null Collection is passed.
     */
    public static List<Long> convertToObjIdList(Collection<?> diList) {
        // A null input yields null rather than an empty list, so callers must tell "no collection"
        // apart from "no ids".
        if (diList == null) {
            return null;
        }
        List<Long> idList = new ArrayList<Long>();
        Iterator<?> it = diList.iterator();
        while (it.hasNext()) {
            Persistable persistable = (Persistable) it.next();
            // Null elements and elements without an id are skipped, so the result can be shorter
            // than the input; duplicates are kept.
            if (persistable == null) {
                continue;
            }
            Long id = persistable.getObjectId();
            if (id != null) {
                idList.add(id);
            }
        }
        return idList;
    }

    /**
     * Produces a Map of object ids to objects for convenience.
     *
     * @param diList A Collection of 'Dims' objects to convert to object ids.
     * @return a Map of object ids to objects, or null if a null Collection is passed.
     */
    public static <T extends Persistable> Map<Long, T> convertToObjIdMap(Collection<T> diList) {
        // A null input yields null, while an empty input yields an empty map.
        if (diList == null) {
            return null;
        }
        Map<Long, T> map = new HashMap<Long, T>();
        Iterator<T> it = diList.iterator();
        while (it.hasNext()) {
            T persistable = it.next();
            if (persistable == null) {
                continue;
            }
            Long id = persistable.getObjectId();
            // Objects without an id are left out; when two objects share an id, the one later in
            // iteration order replaces the earlier.
            if (id != null) {
                map.put(id, persistable);
            }
        }
        return map;
    }

    /**
     * Return a list of all instances of the domain class.
     *
     * @param recipients a List of String instances which represent each a recipient name.
     * @return the domain class instance list.
     */
    public List findAllSecured(List<String> recipients) {
        // The recipients are ignored here, so every instance comes back unfiltered.
        return findAll();
    }

    /**
     * Subclasses name the mapped entity; findAll, countAll, loadById, loadByIds and the
     * description check all query against it.
     */
    public abstract Class getDomainClass();

    /**
     * Per-thread create/delete tracking caches, keyed by domain class.
     */
    public static ThreadLocal<Map<Class, CreateDeleteTrackingCache>> trackingCaches = new ThreadLocal<Map<Class, CreateDeleteTrackingCache>>();

    protected final static Logger log = Logger.getLogger(AbstractHibernateDao.class.getName());

    /**
     * Get the count for all instances of the domain class.
     *
     * @return the count for all instances of the domain class.
     */
    public Long countAll() {
        return countAll(getDomainClass());
    }

    /**
     * Return all instances of the domain class.
     *
     * @return the list of all instances of the domain class.
     */
    @SuppressWarnings("unchecked")
    public List findAll() {
        return getHibernateTemplate().loadAll(getDomainClass());
    }

    /**
     * Flush the underlying Session.
     */
    public void flush() {
        getHibernateTemplate().flush();
    }

    /**
     * Commit any in process changes to objects in a long running session.
     */
    public void longSessionCommit() {
        Session longSession = this.getSession();
        if (longSession.isOpen()) {
            // A transaction is started if none is active, so the flush and commit below always
            // have one to work with.
            if (!longSession.getTransaction().isActive()) {
                longSession.beginTransaction();
            }
            // Every failure, including an AssertionFailure from the flush, is rethrown unchanged,
            // and clearTrackingCaches is then skipped.
            try {
                longSession.flush();
                longSession.getTransaction().commit();
            } catch (AssertionFailure e) {
                throw e;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            // getSession(true) may create a session when the current one is closed; that session
            // starts with no pending changes, so this branch in effect commits an empty
            // transaction.
            longSession = this.getSession(true);
            longSession.beginTransaction();
            longSession.flush();
            longSession.getTransaction().commit();
        }
        // The tracking caches are cleaned only after a successful commit, so the cached creates
        // and deletes match what was written.
        clearTrackingCaches();
    }

    /**
     * Clear out all the tracking caches so they don't hog memory.
     */
    public final void clearTrackingCaches() {
        // The map must already exist for the current thread, otherwise this throws a
        // NullPointerException.
        Map<Class, CreateDeleteTrackingCache> tcs = trackingCaches.get();
        Collection<CreateDeleteTrackingCache> tc = tcs.values();
        Iterator<CreateDeleteTrackingCache> iter = tc.iterator();
        while (iter.hasNext()) {
            CreateDeleteTrackingCache t = iter.next();
            t.cleanUp();
        }
    }

    /**
     * Roll back any in process changes to objects in a long running session.
     */
    public void longSessionRollBack() {
        Session longSession = this.getSession();
        if (longSession.isOpen()) {
            // A transaction is begun just so rollback() has one to roll back; on a closed session
            // nothing is rolled back, but the caches are still cleared.
            if (!longSession.getTransaction().isActive()) {
                longSession.beginTransaction();
            }
            this.getSession().getTransaction().rollback();
        }

        clearTrackingCaches();
    }

    /**
     * Flush any in process changes to objects in a long running session.
     */
    public void longSessionFlush() {
        this.getSession().flush();
    }

    /**
     * Return all instances of the domain class with the supplied object ids.
     *
     * @param ids a List of object IDs.
     * @return a List of domain objects (class determined by actual DAO instance).
     */
    @SuppressWarnings("unchecked")
    public List loadByIds(final List<Long> ids) {
        return getHibernateTemplate().executeFind(
                new HibernateCallback() {
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        StringBuffer sb = new StringBuffer();
                        sb.append(" from ");
                        sb.append(getDomainClass().getName());
                        sb.append(" cl where ");

                        Map<String, List> resultParamMap = new HashMap<String, List>();
                        String inStatement = null;
                        String resultHql = null;
                        inStatement = " cl.objectId IN  (:objectIds) ";
                        // The helper may rewrite the single IN clause into several clauses, each
                        // with its own named parameter; every entry it puts into resultParamMap
                        // has to be bound below, or the query fails on an unbound parameter.
                        resultHql = HibernateQueryUtil.splitBigInStatement(ids, inStatement, resultParamMap);
                        sb.append(resultHql);
                        Query query = session.createQuery(sb.toString());
                        Iterator<String> keySet = resultParamMap.keySet().iterator();
                        while (keySet.hasNext()) {
                            String param = keySet.next();
                            List values = resultParamMap.get(param);
                            query.setParameterList(param, values);
                        }
                        return query.list();
                    }
                }
        );

    }

    /**
     * Retrieve all objectId values in the underlying table.
     *
     * @param className the Hibernate class name (not the simple, DB table name)
     * @return the list of objectIds, empty if no records found.
     */
    @SuppressWarnings("unchecked")
    protected List<Long> loadObjectIds(final String className) {
        return getHibernateTemplate().executeFind(
                new HibernateCallback() {
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        StringBuffer sb = new StringBuffer();
                        // Note the HQL query must use the Hibernate class name, not the simple, DB table name.
                        sb.append(" select objectId from ");
                        sb.append(className);
                        Query query = session.createQuery(sb.toString());
                        // The result is empty, not null, when the table has no rows.
                        return query.list();
                    }
                }
        );
    }

    /**
     * Retrieve the minimum objectId value in the underlying table.
     *
     * @param className the Hibernate class name (not the simple, DB table name)
     * @return the minimum objectId or null if no records found.
     */
    @SuppressWarnings("unchecked")
    protected Long loadMinObjectId(final String className) {
        return (Long) getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        StringBuffer sb = new StringBuffer();
                        // Note the HQL query must use the Hibernate class name, not the simple, DB table name.
                        sb.append(" select min(objectId) from ");
                        sb.append(className);
                        Query query = session.createQuery(sb.toString());
                        // min() over no rows gives a single null row, so this returns null for an
                        // empty table.
                        return query.uniqueResult();
                    }
                }
        );
    }

    /**
     * Clear the session and have hibernate delete this object.
     *
     * @param obj The object to delete.
     */
    public void clearSessionAndDelete(Persistable obj) {
        // Clearing first drops every entity in the session, along with its unflushed changes, so a
        // detached copy can be deleted without a NonUniqueObjectException from an already loaded
        // instance with the same id.
        getHibernateTemplate().clear();
        getHibernateTemplate().delete(obj);
    }

    /**
     * Delete the specified object.
     *
     * @param obj The object to delete.
     */
    public void delete(Persistable obj) {
        getHibernateTemplate().delete(obj);
    }

    /**
     * Return all instances of the specified class.
     *
     * @return the list of all instances of the specified class.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(final Class<T> tClass) {
        return getHibernateTemplate().executeFind(
                new HibernateCallback() {
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        StringBuffer sb = new StringBuffer();
                        // Note the HQL query must use the Hibernate class name, not the simple, DB table name.
                        sb.append(" from ");
                        sb.append(tClass.getName());
                        Query query = session.createQuery(sb.toString());
                        return query.list();
                    }
                }
        );
    }

    /**
     * Load the object of the domain class which has the specified id.
     *
     * @param id the object id.
     * @return the object.
     */
    public Persistable loadById(Long id) {
        // get() returns null when no row exists.
        return (Persistable) getHibernateTemplate().get(getDomainClass(), id);
    }

    /**
     * Load the object of the domain class which has the specified id.
     *
     * @param id the object id.
     * @return the object.
     */
    public Persistable loadExistingById(Long id) {
        // load() may return an uninitialized proxy without touching the database; a missing row
        // then surfaces only on first access, as an exception.
        return (Persistable) getHibernateTemplate().load(getDomainClass(), id);
    }

    /**
     * Load lazy loaded references within the persistable by refreshing it from the database.
     */
    public void loadLazyReferences(Persistable persistable) {
        // refresh() re-reads the state from the database and overwrites any unflushed changes on
        // the instance.
        getHibernateTemplate().refresh(persistable);
    }

    /**
     * Load a lazy collection by initializing it from the database.
     *
     * @param collection The collection to initialize/refresh.
     */
    @SuppressWarnings("unchecked")
    protected void loadLazyCollection(Collection collection) {
        getHibernateTemplate().initialize(collection);
    }

    /**
     * Save or update a persistable object.
     *
     * @param obj The object to save or update.
     */
    public void store(Persistable obj) {
        getHibernateTemplate().saveOrUpdate(obj);
    }

    /**
     * Save or update each object in the list.
     *
     * @param objects a list of object to save
     */
    public void store(List<? extends Persistable> objects) {
        // Each object is saved on its own; a null list throws a NullPointerException.
        for (Persistable obj : objects) {
            store(obj);
        }
    }

    /**
     * Remove this instance from the session cache. All pending saves, deletions and changes to this object instance will not be performed.
     *
     * @param obj The object to evict.
     */
    public void evict(Persistable obj) {
        this.getSession().evict(obj);
    }

    /**
     * Return true if the description of the given object is not used by any other object of the domain class. False is returned for an
     * uniqueness constraint violation.
     *
     * @param described DescriptionInterface of an BaseObject entity
     * @return True if the given description is either not in use or it is in use for the passed in object itself. False, otherwise.
     */
    public boolean isUniqueDescription(DescriptionInterface described) {
        // The cast requires the argument to also be a BaseObject; its own id is left out of the
        // count, so an object keeps its current description when updated.
        Long count = countDescriptionsSkippingUs(described.getDescription(), ((BaseObject) described).getObjectId());
        return (count == null || count == 0);
    }

    /**
     * Only dirty elements are stamped, each with its own new Date(), so the timestamps can differ
     * slightly within one call.
     */
    protected final <T extends Auditable> void updateAuditable(List<T> list, Long applicationUserId) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (T element : list) {
            if (element.isDirty()) {
                element.setLastUpdatedBy(applicationUserId);
                element.setLastUpdateDate(new Date());
            }
        }
    }

    protected final <T extends Auditable> void updateAuditableUserInfo(List<T> list, Long applicationUserId) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (T element : list) {
            if (element.isDirty()) {
                element.setLastUpdatedBy(applicationUserId);
            }
        }
    }

    /**
     * The applicationUserId parameter is not used; only the date is set.
     */
    protected final <T extends Auditable> void updateAuditableDateInfo(List<T> list, Long applicationUserId) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (T element : list) {
            if (element.isDirty()) {
                element.setLastUpdateDate(new Date());
            }
        }
    }

    public void dumpLongSession(boolean includeCollections) {
        this.dumpLongSession(null, includeCollections);
    }

    public void dumpLongSession(String packageName, boolean includeCollections) {
        IdentityMap.IdentityMapEntry ime;
        log.info("##################################[Debug Long Session]#################################");
        Session longSession = this.getSession();
        // The cast ties this debug dump to Hibernate's SessionImpl; any other Session
        // implementation throws a ClassCastException.
        SessionImpl test = (SessionImpl) longSession;
        PersistenceContext pc = test.getPersistenceContext();
        IdentityMap collectionMap = (IdentityMap) pc.getCollectionEntries();
        IdentityMap elementMap = (IdentityMap) pc.getEntityEntries();
        log.info("#######################################################################################");
        log.info("###################################[Element-start   ]##################################");
        log.info("#######################################################################################");


        String key = null;
        for (Object o : elementMap.entryList()) {
            ime = (IdentityMap.IdentityMapEntry) o;
            key = ime.getKey().toString();

            // With a package name, only keys whose string form starts with it are logged; with
            // null, every entry is logged.
            if (packageName != null) {
                if (key != null && key.startsWith(packageName)) {
                    log.info("key=" + key + " val=" + ime.getValue().toString());
                }
            } else {
                log.info("key=" + key + " val=" + ime.getValue().toString());
            }
        }
        log.info("####################################[Element-End     ]#######################################");
        if (includeCollections) {
            log.info("####################################[Collection-start]#######################################");

            for (Object o : collectionMap.entryList()) {

                ime = (IdentityMap.IdentityMapEntry) o;
                key = ime.getKey().toString();

                if (packageName != null) {
                    if (key != null && key.startsWith(packageName)) {
                        log.info("key=" + key + " val=" + ime.getValue().toString());
                    }
                } else {
                    log.info("key=" + key + " val=" + ime.getValue().toString());
                }
            }
            log.info("###################################[Collection-End]####################################");
            log.info("#######################################################################################");
            log.info("#######################################################################################");
        }
    }

    /**
     * Save or update the given object in the table corresponding to the named entity.
     *
     * @param entityname The fully qualified class name of the persistent class, entity name of the object
     * @param obj        The object
     */
    public final void storeByEntity(String entityname, Persistable obj) {
        getSession().saveOrUpdate(entityname, obj);
    }

    /**
     * Deletes the given object by its table entity name, which is the fully qualified class name of the persistent class
     *
     * @param entityname The fully qualified class name of the persistent class, entity name of the object
     * @param obj        The object to delete
     */
    public final void deleteByEntity(String entityname, Persistable obj) {
        getSession().delete(entityname, obj);
    }

    /**
     * Debug method (not very efficient approach - ok for debugging purpose
     *
     * @param entityName The fully qualified class name of the persistent class, entity name of the object
     * @param obj        The object
     * @return boolean true if the session contains the specified key, in addition to logging the result.
     */
    private boolean checkIdInLongSession(String entityName, Persistable obj) {
        // The id is read only for an instance the session holds, because getIdentifier fails on
        // one it does not hold.
        if (getSession().contains(obj)) {
            Serializable id = getSession().getIdentifier(obj);
            log.info("&&&&&&&" + entityName + "==>[" + id + "]==>[ObjectId]=>" + obj.getObjectId());
            Object existingOne = getHibernateTemplate().get(entityName, id);
            log.info("&&&&&&&" + entityName + "==>[" + id + "]==>[existing]=>" + existingOne.toString());
            log.info("&&&&&&&" + entityName + "==>[" + id + "]==>[current]=>" + obj.toString());
            return true;
        }
        return false;
    }

    protected Session getNewSession() {
        // This session is not bound to the current transaction or thread and has a connection of
        // its own, not the bound long session's; the caller has to close it.
        return getSessionFactory().openSession();
    }

    /**
     * For the use cases of calls between DAOs at an API level, this utility method allows returning a list of strings which consist of current authenticated
     * username and user roles. This list is usually used as the parameter to call findAllSecured(List<String> recipients)
     */
    protected List<String> getListOfRecipients() {
        List<String> recipients = new ArrayList<String>();
        // Requires an authenticated user; the username comes first in the list, followed by each
        // granted authority.
        GrantedAuthority[] authorities = com.renmevel.security.SecurityManager.getInstance().getUser().getAuthorities();
        recipients.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
        for (int i = 0; i < authorities.length; i++) {
            GrantedAuthority authority = authorities[i];
            recipients.add(authority.getAuthority());
        }
        return recipients;
    }

    /**
     * Returns null for a class with no registered cache.
     */
    protected CreateDeleteTrackingCache getTrackingCache(Class objectClass) {
        Map<Class, CreateDeleteTrackingCache> caches = trackingCaches.get();
        return caches.get(objectClass);
    }

    /**
     * Return the number of instances of the specified class.
     *
     * @return the count of all instances of the specified class.
     */
    protected <T> Long countAll(final Class<T> tClass) {
        return (Long) getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        StringBuffer sb = new StringBuffer();
                        sb.append(" select count(*) from ");
                        sb.append(tClass.getName());
                        sb.append(" cl ");
                        Query query = session.createQuery(sb.toString());
                        return query.uniqueResult();
                    }
                });
    }

    /**
     * Determines if the collection passed in can be used in an "in" clause for Hibernate. Such a collection must not be empty or null.
     *
     * @param c The collection to check.
     * @return boolean True if the collection can be used in a "in" clause.
     */
    protected boolean isFilterable(Collection c) {
        if (c == null) {
            return false;
        }

        // Copying into a set only drops duplicates; any non-empty collection still gives a
        // non-empty set, so in practice this is a non-empty check.
        Set set = new HashSet(c);

        if (set == null || set.size() <= 0) {
            return false;
        }

        return true;
    }

    protected boolean checkRule(UserRuleDef userRule) {
        // A rule with no condition, or one whose expression fails to parse, counts as having no
        // condition; the parse error is swallowed without logging.
        if (userRule != null && userRule.getCondition() != null) {
            UserRuleDefInfoWrapper wrapper = new UserRuleDefInfoWrapper(userRule);
            try {
                return wrapper.hasCondition();
            } catch (RuleExpressionException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Provides a count of the number of descriptions matching the given one that exist in the db. If an objectId is passed in, any rows with that objectId
     * will be skipped. This is useful for calling from an update where the only changes are extraneous fields.
     *
     * @param description The description to check for.
     * @param objectId    The id of any objects to "skip".
     * @return a count of the number of descriptions matching the given one that exist in the db skipping any rows with the supplied id.
     */
    @SuppressWarnings("unchecked")
    protected Long countDescriptionsSkippingUs(final String description, final Long objectId) {
        return (Long) getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        StringBuilder sb = new StringBuilder();
                        sb.append(" select count(*) ");
                        sb.append(" from ");
                        sb.append(getDomainClass().getName());
                        sb.append(" target ");
                        sb.append(" where target.description = :description ");
                        // The objectId filter and its parameter binding are added under the same
                        // test, so the HQL and its parameters always match.
                        if (objectId != null) {
                            sb.append(" and target.objectId != :objectId");
                        }
                        Query query = session.createQuery(sb.toString());
                        query.setString("description", description);
                        if (objectId != null) {
                            query.setLong("objectId", objectId);
                        }
                        return query.uniqueResult();
                    }
                }
        );
    }

    /**
     * Save or update the object; if a different instance with the same identifier is already associated with the session,
     * that instance is evicted first and the passed one is saved in its place.
     *
     * @param entityName The entity name of the obj
     * @param obj        Persistable object
     */
    protected void saveAndEvictExisting(String entityName, Persistable obj) {
        try {
            // The save may hit a different instance with the same id already in the session.
            getSession().saveOrUpdate(entityName, obj);
            log.info("######" + entityName + "==>[save only]=>" + obj.toString());
        } catch (NonUniqueObjectException e) {

            EventSource source = (EventSource) getSession();
            EntityPersister persister = source.getEntityPersister(entityName, obj);
            PersistenceContext persistenceContext = source.getPersistenceContext();
            // The id is taken from the unproxied entity, so it matches the key the persistence
            // context stores it under.
            Object entity = persistenceContext.unproxyAndReassociate(obj);
            Serializable id = persister.getIdentifier(entity, source.getEntityMode());
            EntityKey key = new EntityKey(id, persister, source.getEntityMode());
            Object existingOne = persistenceContext.getEntity(key);
            log.warn("######" + entityName + "==>[" + id + "]==>[ObjectId]=>" + obj.getObjectId());
            // An identical instance is left alone; otherwise the stale instance is evicted so the
            // second saveOrUpdate no longer conflicts.
            if (existingOne != entity) {
                log.warn("######" + entityName + "==>[" + id + "]==>[Evict existing]=>" + existingOne.toString());
                // remove the instance already associated with the session
                this.getSession().evict(existingOne);
                // This assignment has no effect on anything after it.
                existingOne = obj;
            }
            // save the passed instance in its place
            getSession().saveOrUpdate(entityName, obj);
        }
    }

    /**
     * Given a set of objects, synchronize the resultset with what is currently in our cache.
     *
     * @param itemClass the class type of items that we need caching
     * @param c         Set of objects to synchornize
     * @param dims      Set of DimensionInterface lists used for query consolidation
     */
    protected void synchronizeResultSet(Class itemClass,
                                        Collection<? extends Persistable> c, List<Set<DimensionInterface>> dims) {

        Map<Class, CreateDeleteTrackingCache> tc = trackingCaches.get();
        // There must be a registered cache for itemClass, or cdtc is null and the next line
        // throws.
        CreateDeleteTrackingCache cdtc = tc.get(itemClass);

        // need to lookup the class of cache to synchronize by
        cdtc.synchronizeCollection(c, dims);
    }

    /**
     * Given a set of objects, synchronize the resultset with what is currently in our cache.
     * Whereas the older method assumed the dimensions are in a pre-defined order,
     * this method introduces a newer way of ensuring the order is correct.
     *
     * @param itemClass    the class type of items that we need caching
     * @param c            Set of objects to synchornize
     * @param dims         Set of DimensionInterface lists used for query consolidation
     * @param dimEnumArray Array of the DimensionsEnum representing the order they're in in dims
     */
    protected void synchronizeResultSet(Class itemClass,
                                        Collection<? extends Persistable> c, List<Set<DimensionInterface>> dims,
                                        DimensionsEnum[] dimEnumArray) {

        Map<Class, CreateDeleteTrackingCache> tc = trackingCaches.get();
        CreateDeleteTrackingCache cdtc = tc.get(itemClass);

        // need to lookup the class of cache to synchronize by
        cdtc.synchronizeCollection(c,
                DimensionUtil.sortForTrackingCacheKey(dims, dimEnumArray));
    }

    /**
     * Returns the specified list of DimensionInterface objects from the Map.
     *
     * @param dimsMap Map of the all DimensionsEnum lists
     * @param type    DimensionsEnum of the list needed
     * @return List&lt;DimensionInterface&gt;
     */
    protected List<DimensionInterface> getDimensionListFromMap(
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap, DimensionsEnum type) {
        return dimsMap.get(type);
    }

    /**
     * Determines whether the current rule has a condition. This implies that the rule will need to be applied and evaluated if so.
     *
     * @param userRule The rule to check.
     * @return boolean True if the rule has a condition and will need to be evaluated.
     */
    protected boolean doesRuleHaveCondition(UserRuleDef userRule) {
        if (userRule != null && userRule.getCondition() != null) {
            UserRuleDefInfoWrapper wrapper = new UserRuleDefInfoWrapper(userRule);
            try {
                return wrapper.hasCondition();
            } catch (RuleExpressionException e) {
                log.error("[ERROR]getWhereClause for rule:" + userRule.getRuleName() + "-" + userRule.getObjectId(), e);
                return false;
            }
        }
        return false;
    }

    /**
     * Fetches a list of Persistable Objects named as "tClass".
     *
     * @param tClass     The class for parameterizing this method invocation.
     * @param recipients a List of String instances which represent each a recipient name.
     * @return A List of Heterogeneous Persistable Objects.
     */
    public <T> List<T> findAllSecured(Class<T> tClass, List<String> recipients) {
        return findAllSecured(recipients);
    }

    /**
     * Helper method to create a list on the fly.
     *
     * @param obj The object to base the list on (type-parameterization)
     * @return A list containing the entity passed in.
     */
    public <T> List<T> getList(T obj) {
        List<T> result = new ArrayList<T>();
        result.add(obj);
        return result;
    }

    /**
     * Check for null or empty collections. Returns true if any of the collections is null or empty, false if all contain objects.
     *
     * @param checkList The list to check, pass in multiple lists into this VarArg.
     * @return boolean
     */
    protected boolean isNullable(Collection... checkList) {
        for (Collection element : checkList) {
            // The first null or empty argument makes this return true; with no arguments at all
            // the result is false.
            if (element == null || !isFilterable(element)) {
                log.warn("Passed list is null or empty.");
                return true;
            }
        }
        return false;
    }

    /**
     * Null out the objects in the passed array.
     *
     * @param objList The array of objects to be nulled out.
     */
    protected void nullOut(Object[] objList) {
        for (int i = 0; i < objList.length; i++) {
            objList[i] = null;
        }
    }

    /**
     * Resolves a list of objectIds to BaseObject objects from the GlobalDimensionManager cache
     *
     * @param objectIds a List of Object ids to retrieved form cache
     * @param className fully qualified class name of object being retrieved
     * @return a list of BaseObjects, one for each objectId; will be an empty list if no ids are found
     */
    protected <T extends BaseObject> List<T> resolveObjectIdsFromGlobalCache(List<Long> objectIds,
                                                                             String className) {
        List<T> baseObjects = new ArrayList<T>();
        if (objectIds == null) {
            return baseObjects;
        }
        for (Long objectId : objectIds) {
            // Ids that are not found in the cache are dropped, so the result can be shorter than
            // the input.
            T baseObject = (T) GlobalDimensionManager.loadById(objectId, className);
            if (baseObject != null) {
                baseObjects.add(baseObject);
            }
        }
        return baseObjects;
    }

    /**
     * Saves the object in a new, separate session with its own transaction. Hibernate failures are rolled back and not rethrown.
     *
     * @param persistableObject The object to save changes to.
     */
    protected void storeShortSession(Persistable persistableObject) {
        Session session = null;

        try {
            session = getNewSession();
            session.beginTransaction();

            // The upgrade lock is taken after saveOrUpdate, inside the new session's own
            // transaction.
            session.saveOrUpdate(persistableObject);
            session.lock(persistableObject, LockMode.UPGRADE);
            session.getTransaction().commit();
        } catch (HibernateException e) {
            try {
                if (session != null && session.isConnected()) {
                    session.getTransaction().rollback();
                }
            } catch (HibernateException subE) {
                // not much we can (or should) do here
            }
        } finally {
            // always close the session
            try {
                // The session is closed only when it is still connected.
                if (session != null && session.isConnected()) {
                    session.close();
                }
            } catch (HibernateException he) {
                // close failures are ignored
            }
        }
    }

    /**
     * Translates a count of YEARS into the number of QuantumGranularities with the supplied TimeIncrement. For example, if timeIncrement == MONTH, we need 12
     * MONTHs for every 1 YEAR. A null timeIncrement is treated as BI_WEEKLY.
     *
     * @param batchSize a count of YEARS to "translate".
     * @return a long representing the number of quantums of the supplied increment contained in batchSize's YEARs.
     */
    public long getValueBatchSize(long batchSize, MeasureUnit timeIncrement) {
        if (timeIncrement != null) {
            // For example, with a ratio of 12 for MONTH, a batchSize of 2 gives 24.
            return batchSize * MeasureUnit.getRatio(MeasureUnit.YEAR, timeIncrement);
        } else {
            return batchSize * MeasureUnit.getRatio(MeasureUnit.YEAR, MeasureUnit.BI_WEEKLY);
        }
    }

    protected HibernateTemplate createHibernateTemplate(SessionFactory sessionFactory) {
        HibernateTemplate template = super.createHibernateTemplate(sessionFactory);
        // Turning off the write-operation check lets writes through even when the session's flush
        // mode is NEVER, as in read-only transactions.
        template.setCheckWriteOperations(false);
        return template;
    }

    @SuppressWarnings("unchecked")
    public List executeSQL(final String sql, final Map<String, Object> namedParameters) {
        return getHibernateTemplate().executeFind(
                new HibernateCallback() {
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        // This is native SQL, not HQL; the sql string is passed through unchanged,
                        // and only named parameters are bound.
                        Query query = session.createSQLQuery(sql);
                        AbstractHibernateDao.log.info("sql:" + sql);
                        if (namedParameters != null) {
                            Iterator<String> it = namedParameters.keySet().iterator();
                            while (it.hasNext()) {
                                String key = it.next();
                                Object value = namedParameters.get(key);
                                AbstractHibernateDao.log.info("setting key:" + key + " value:" + value);
                                // List values are bound as parameter lists so they can expand
                                // inside an IN clause; every other value is bound as a single
                                // parameter.
                                if (value instanceof List) {
                                    query.setParameterList(key, (List) value);
                                } else {
                                    query.setParameter(key, value);
                                }
                            }
                        }

                        return query.list();
                    }
                });
    }

    /**
     * Splits a list into sublists of at most 900 elements each.
     *
     * @param <T>       Any object type.
     * @param largeList Large list of objects.
     * @return A list of split lists of at most 900 elements each.
     */
    protected <T> List<List<T>> splitLargeList(List<T> largeList) {
        // 900 keeps each chunk below PARAM_VALUE_ID_THRESHOLD (999).
        return splitLargeList(largeList, 900);
    }

    /**
     * Splits a list into sublists of at most boundaryLimit elements each.
     *
     * @param <T>           Any object type.
     * @param largeList     Large list of objects.
     * @param boundaryLimit expected maximum count of each split list.
     * @return A list of split lists of at most boundaryLimit elements each.
     */
    protected <T> List<List<T>> splitLargeList(List<T> largeList, int boundaryLimit) {
        // For example, 2000 elements with a limit of 900 gives chunks of 900, 900 and 200; an
        // empty list gives an empty result; a limit of zero or less never advances startIdx, so
        // the loop does not end.
        int startIdx = 0;
        int endIdx = boundaryLimit;
        int originSize = largeList.size();
        List<List<T>> splitList = new ArrayList<List<T>>();

        while (startIdx < originSize) {
            List<T> subList = null;

            if (endIdx >= originSize) {
                // subList returns views backed by largeList, so changing the size of largeList
                // later invalidates every chunk.
                subList = largeList.subList(startIdx, originSize);
                startIdx = originSize;
            } else {
                subList = largeList.subList(startIdx, endIdx);
                startIdx = endIdx;
                endIdx += boundaryLimit;
            }

            splitList.add(subList);
            subList = null;
        }
        return splitList;
    }
}
