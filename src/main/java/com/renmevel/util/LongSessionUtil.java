package com.renmevel.util;

import com.renmevel.budget.dao.BudgetDAO;
import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.budget.forecast.AbstractAnother;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.DirectEntry;
import com.renmevel.budget.forecast.ForecastMethodValue;
import com.renmevel.budget.serviceline.dao.ChargeableActUnitCostDataItemDAO;
import com.renmevel.budget.spread.AbstractSpreadMethod;
import com.renmevel.budget.spread.SpreadMethodValue;
import com.renmevel.codesets.dao.CodeGroupDAO;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.InsurancePlanCodeSet;
import com.renmevel.codesets.domain.InsurancePlanMaster;
import com.renmevel.common.dao.AccountCodeDAO;
import com.renmevel.common.dao.CriterionDomainDefDAO;
import com.renmevel.common.dao.DataTypeDAO;
import com.renmevel.common.dao.DepartmentCodeDAO;
import com.renmevel.common.dao.EntityDAO;
import com.renmevel.common.dao.InsurancePlanMasterDAO;
import com.renmevel.common.dao.JobCodeDAO;
import com.renmevel.common.dao.PayTypeDAO;
import com.renmevel.common.dao.StatisticDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.ApplicationUserDAO;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceSystemException;
import com.renmevel.longsession.LongSessionCache;
import com.renmevel.proxy.ProxyEnum;
import com.renmevel.rules.domain.CriterionDomainDef;
import com.renmevel.security.acl.SecurityAccessTypeEnum;
import com.renmevel.security.acl.dao.ACLUserCodeSetConfigurationJoinDAO;
import com.renmevel.security.acl.dao.AclDao;
import com.renmevel.security.acl.domain.ACLUserCodeSetConfigurationJoin;
import com.renmevel.threshold.AbstractThreshold;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.acegisecurity.GrantedAuthority;
import org.apache.log4j.Logger;
import org.hibernate.LockMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.SessionFactoryUtils;

/**
 * This is utility class. The main function of this class is to refresh,
 * evict objects from the respective session factory.
 */
public class LongSessionUtil {
 
	private static Logger log = Logger.getLogger(LongSessionUtil.class.getName());
	private static Map<DimensionsEnum, String> leafDomainClassNameMap = new HashMap<DimensionsEnum, String>();
	private static Map<DimensionsEnum, String> groupDomainClassNameMap = new HashMap<DimensionsEnum, String>();
	private static Map<String, Long> userNameIdMap = Collections.synchronizedMap(new HashMap<String, Long>());
	private static final String PERM = "Perm";


	static{
		 // Runs once at class load, so the Spring context must already be up before this class is
		 // first touched. Each criterion code is upper-cased before lookup, so codes differing
		 // only in case map to the same dimension, and a later definition overwrites an earlier
		 // one in both maps.
		 CriterionDomainDefDAO cdefDAO=(CriterionDomainDefDAO)SpringBeanLocator.getBean("criterionDomainDefDAO");
		 List<CriterionDomainDef> cdefs=cdefDAO.findAll();
		 for(CriterionDomainDef cdef:cdefs){
			 // The leaf map holds the domain class name used for ACL lookups on individual codes,
			 // and the group map below holds the one used for code groups. Both are read with no
			 // locking after this block and are never written again in this class.
			 leafDomainClassNameMap.put(DimensionsEnum.getByCode(cdef.getCode().toUpperCase()), cdef.getDomainName());
			 groupDomainClassNameMap.put(DimensionsEnum.getByCode(cdef.getCode().toUpperCase()), cdef.getCodeGroupName());
		 }
	}

    /**
     * Remove the object from the cache.
     * @param persistable
     */
    public static void evictFromLongSession(Persistable persistable) {
		if (persistable == null) {
			return;
		}

		try {
			// The glDataItemDAO bean serves only as a handle onto the shared long session.
			// Evicting through it affects any mapped type, not just GL data items.
			BaseDao dao = (BaseDao) SpringBeanLocator.getBean("glDataItemDAO"); //$NON-NLS-1$
			dao.evict(persistable);
		} catch (Exception e) {
    // Eviction failures are only logged, so callers never see an exception from this method.
    log.warn( "Can't evict object from long session: "  + persistable.getClass() + "-" + persistable.getObjectId(), e);
        }
    }

		/**
		 * Remove all the objects from the cache.
		 */
    public static void clearLongSession(){
    	AbstractHibernateDao dao = (AbstractHibernateDao) SpringBeanLocator.getBean("glDataItemDAO"); //$NON-NLS-1$
    	dao.getHibernateTemplate().clear();
    }

    /**
     * Remove all the objects from the cache and also resets the tracking cache.
     */
    public static void clearLongSessionAndTrackingCache(){
    	AbstractHibernateDao dao = (AbstractHibernateDao) SpringBeanLocator.getBean("glDataItemDAO"); //$NON-NLS-1$
    	dao.getHibernateTemplate().clear();
    	dao.clearTrackingCaches();
    }

    /**
     * Reset the tracking cache.
     */
    public static void clearTrackingCache(){
		AbstractHibernateDao dao = (AbstractHibernateDao) SpringBeanLocator
				.getBean("glDataItemDAO"); //$NON-NLS-1$
		dao.clearTrackingCaches();
	}

	/**
	 * refresh the reference of the object, which in turn refreshes the data within the cache.
	 * @param objectToRefresh the object to be refreshed.
	 */
	public static void refresh(Persistable objectToRefresh) {
		try {
			// Objects without an id have no database row to reload, so they are left untouched.
			if (objectToRefresh.getObjectId() != null) {
				AbstractHibernateDao dao = (AbstractHibernateDao) SpringBeanLocator
						.getBean("glDataItemDAO"); //$NON-NLS-1$
				dao.getHibernateTemplate().refresh(objectToRefresh);
			}
		} catch (Exception e) {
			// Unlike eviction, refresh failures are wrapped and rethrown as an
			// AllianceSystemException.
			AllianceExceptionHelper
					.logAndThrowAllianceException(new AllianceSystemException(e));
		}
	}

    /**
     * Evict the object from the session and reload it, if the session holds it.
     * @param objectToSync the object to be synchronized.
     */
    public static void syncSession(Persistable objectToSync) {
        try {
			if (objectToSync.getObjectId() != null) {
				AbstractHibernateDao dao = (AbstractHibernateDao) SpringBeanLocator
						.getBean("glDataItemDAO"); //$NON-NLS-1$
				// Only an object already held by the session is evicted and reloaded. A detached
				// instance is left as it is, without being attached.
				if (dao.getHibernateTemplate().contains(objectToSync)) {
					dao.getHibernateTemplate().evict(objectToSync);
					// The object is evicted first so the reload reads database state rather than
					// returning the cached instance.
					dao.getHibernateTemplate().refresh(objectToSync,
							LockMode.NONE);
				}
			}
        } catch (Exception e) {
        AllianceExceptionHelper.logAndThrowAllianceException( new AllianceSystemException(e));
        }
    }

    /**
     * merge the given object with the cached objects.
     * @param objectToRefresh the object to be merged.
     */
    public static void merge(Persistable objectToRefresh) {
        try {
			if (objectToRefresh.getObjectId() != null) {
				AbstractHibernateDao dao = (AbstractHibernateDao) SpringBeanLocator
						.getBean("glDataItemDAO"); //$NON-NLS-1$
				dao.getHibernateTemplate().merge(objectToRefresh);
			}
        } catch (Exception e) {
        AllianceExceptionHelper.logAndThrowAllianceException( new AllianceSystemException(e));
        }
    }

	/**
	 * Lock to long session; NOTE this function lock with LockMode.NONE which
	 * makes the object to be in sync with
	 * database
	 *
	 * @param objectToRefresh
	 */
	public static void locktoLongSession(Persistable objectToRefresh) {
		try {
			if (objectToRefresh.getObjectId() != null) {
				AbstractHibernateDao dao = (AbstractHibernateDao) SpringBeanLocator
						.getBean("glDataItemDAO"); //$NON-NLS-1$
				// LockMode.NONE reattaches the object to the session without issuing a database
				// lock.
				dao.getHibernateTemplate()
						.lock(objectToRefresh, LockMode.NONE);
			}
		} catch (Exception e) {
			AllianceExceptionHelper
					.logAndThrowAllianceException(new AllianceSystemException(e));
		}
	}

			/**
			 * Load charge masters for the given set of entities.
			 * @param entities list of entities.
			 * @return list of entities.
			 */
			public static List<Entity> loadChargeMastersForEntities(List<Entity> entities) {
				EntityDAO entityDAO = (EntityDAO) SpringBeanLocator.getBean("entityDAO");
				return entityDAO.loadChargeMastersForEntities(entities);
			}

			/**
			 * Load charge master for the given entity.
			 * @param entitity
			 * @return
			 */
			public static Entity loadChargeMastersForEntity(Entity entitity) {
				// The DAO is queried only when the charge code set is still null. Otherwise the
				// same instance is returned without a lookup.
				if (entitity.getChargeCodeSet() == null) {
					EntityDAO entityDAO = (EntityDAO) SpringBeanLocator.getBean("entityDAO");
					entitity = entityDAO.loadChargeMastersForEntities(entitity);
				}
				return entitity;
			}

			/**
			 * Flush the object to the database using the cache.
			 */
			public static void flushLongSession() {
				AbstractHibernateDao dao = (AbstractHibernateDao) SpringBeanLocator
						.getBean("glDataItemDAO"); //$NON-NLS-1$
				dao.getHibernateTemplate().flush();
			}

			public static void commitLongSession() {
				AbstractHibernateDao dao = (AbstractHibernateDao) SpringBeanLocator
						.getBean("glDataItemDAO"); //$NON-NLS-1$
				// This commits the transaction bound to the factory's current session, which may
				// differ from the template's long session.
				dao.getHibernateTemplate().getSessionFactory().getCurrentSession()
						.getTransaction().commit();
			}

			public static void dumpLongSession(Persistable persistable) {
				AbstractHibernateDao dao = null;
				dao = (AbstractHibernateDao) SpringBeanLocator.getBean("glDataItemDAO");
				// With an object, the dump is limited to that object's package and includes
				// collections. With null, everything is dumped.
				if (persistable != null) {
					dao.dumpLongSession(persistable.getClass().getPackage().getName(),
							true);
				} else {
					dao.dumpLongSession(true);
				}
			}

	public static void dumpLongSession(String packName,
			boolean includeCollections) {
		AbstractHibernateDao dao = null;
		dao = (AbstractHibernateDao) SpringBeanLocator.getBean("glDataItemDAO");
		dao.dumpLongSession(packName, includeCollections);
	}

	/**
	 * Delete the given object from the database.
	 * @param persistable the object to be deleted from the database.
	 * @return  true if the object is successfully deleted from the database.
	 */
	public static boolean deleteFromDB(Persistable persistable){
		// A null object counts as deleted, so callers get true with nothing done.
		if(persistable==null){
			return true;
		}
		AbstractHibernateDao dao = null;
		try {
			dao = (AbstractHibernateDao) SpringBeanLocator
					.getBean("glDataItemDAO");
			// Unsaved objects (null id) are skipped and still report true. An object whose entity
			// name resolves to null is also skipped silently.
			if (persistable.getObjectId() != null) {
				if (null != getEntityName(persistable)) {
					dao.deleteByEntity(getEntityName(persistable), persistable);
					if (log.isDebugEnabled()) {
						log.debug("Delete "
								+ persistable.getClass() + "-"
								+ persistable.getObjectId());
					}
				}
			}
		} catch (Exception e) {
			// Retry path. The object is reattached with LockMode.NONE first, so the session's copy
			// matches the database before the second delete. Only a failure of this retry makes
			// the method return false.
			try {
				String entityName = getEntityName(persistable);
				if (entityName != null) {
					/*
					 * this need to be executed after lock commend so that the
					 * state held in database and the session is same,
					 * otherwise session expect some other state and that
					 * expection (if not matched) will generate Stated object
					 * expection
					 */
					dao.getHibernateTemplate()
							.lock(entityName, persistable, LockMode.NONE);
					dao.deleteByEntity(entityName, persistable);
					log.warn("Delete again " + persistable.getClass() + "-"
							+ persistable.getObjectId());

				}
			} catch (Exception e1) {
				log.warn(
						"Can't delete object from long session: " + persistable.getClass() + "-" + persistable.getObjectId(), e1);
				return false;
			}
		}
		return true;
	}
	/**
	 * Get the entityName for service line.
	 * @param persistable
	 * @return
	 */
	public static String getServiceLineEntityName(Persistable persistable) {
		if(persistable == null){
			return null;
		}
		if(AbstractForecastMethod.class.isAssignableFrom(persistable.getClass())){
			// The service line entity name wraps the simple class name. For example, a method
			// class named Linear maps to "ServiceLineLinearPerm". Value objects use fixed names
			// instead.
			return "ServiceLine"+persistable.getClass().getSimpleName()+"Perm";
		}else if(AbstractSpreadMethod.class.isAssignableFrom(persistable.getClass())){
			return "ServiceLine"+persistable.getClass().getSimpleName()+"Perm";
		}else if(ForecastMethodValue.class.isAssignableFrom(persistable.getClass())){
			return "ServiceLineForecastMethodValuePerm";
		}else if(SpreadMethodValue.class.isAssignableFrom(persistable.getClass())){
			return "ServiceLineSpreadMethodValuePerm";
		}
		// A null return makes deleteFromDBForSvcLine fall back to a plain delete without an entity
		// name.
		return null;
	}
	/**
	 * Delete the given object from the database.
	 * @param persistable the object to be deleted from the database.
	 * @return true if the object is successfully deleted from the database.
	 */
	public static boolean deleteFromDBForSvcLine(Persistable persistable){
		// Both a null object and an unsaved object report success without touching the database.
		if(persistable==null || persistable.getObjectId() == null){
			return true;
		}
		AbstractHibernateDao dao = null;
		try {
			dao = (AbstractHibernateDao) SpringBeanLocator
					.getBean("glDataItemDAO");
			if (persistable.getObjectId() != null) {
		        String entityName = getServiceLineEntityName(persistable);
		        if (entityName != null && dao != null) {
		                dao.deleteByEntity(entityName, persistable);
		                if (log.isDebugEnabled()) {
		                    log.debug("Delete " + persistable.getClass() + "-" + persistable.getObjectId());
		                }
		        }else{
					// Types with no service line mapping are deleted through the DAO's default
					// mapping instead of a named entity.
					dao.delete(persistable);
		        }
			}
		} catch (Exception e) {
			try {
				String entityName = getServiceLineEntityName(persistable);
				if (entityName != null  && dao != null) {
					/*
					 * this need to be executed after lock commend so that the
					 * state held in database and the session is same,
					 * otherwise session expect some other state and that
					 * expection (if not matched) will generate Stated object
					 * expection
					 */
					dao.getHibernateTemplate()
							.lock(entityName, persistable, LockMode.NONE);
					dao.deleteByEntity(entityName, persistable);
					log.warn("Delete again " + persistable.getClass() + "-" + persistable.getObjectId());
				}
			} catch (Exception e1) {
				log.warn(
						"Can't delete object from long session: " + persistable.getClass() + "-" + persistable.getObjectId(), e1);
				return false;
			}
		}
		return true;
	}



	/**
	 * Get the corresponding mapped domain class for this object.
	 * @param persistable the object for which we have to get the entity name.
	 * @return string repesenting the class name.
	 */
	public static String getEntityName(Persistable persistable){
		if(persistable==null){
			return null;
		}
		// Order matters because the first match wins. The specific types must be tested before the
		// broader AbstractDataItem branch, or they would fall through to the generic simple-name
		// rule.
		if(GLDataItem.class.isAssignableFrom(persistable.getClass())){
			return "GLDataItemPerm";
		}else if (DirectEntry.class.isAssignableFrom(persistable.getClass())) {
			return "DirectEntryPerm";
		} else if(AbstractAnother.class.isAssignableFrom(persistable.getClass())){
			// The name is derived from the runtime subclass. For example, a subclass named Growth
			// maps to "GrowthPerm".
			return persistable.getClass().getSimpleName()+"Perm";
		}else if(AbstractForecastMethod.class.isAssignableFrom(persistable.getClass())){
			return persistable.getClass().getSimpleName()+"Perm";
		}else if(AbstractSpreadMethod.class.isAssignableFrom(persistable.getClass())){
			return persistable.getClass().getSimpleName()+"Perm";
		}else if(ForecastMethodValue.class.isAssignableFrom(persistable.getClass())){
			return "ForecastMethodValuePerm";
		}else if(SpreadMethodValue.class.isAssignableFrom(persistable.getClass())){
			return "SpreadMethodValuePerm";
		}else if(StatisticDataItem.class.isAssignableFrom(persistable.getClass())){
			return "StatisticDataItemPerm";
		}else if(AbstractDataItem.class.isAssignableFrom(persistable.getClass())){
			return persistable.getClass().getSimpleName()+PERM;
		}else if(persistable.getClass().getPackage().equals(AbstractThreshold.class.getPackage())){
			return persistable.getClass().getSimpleName();
		}
		return persistable.getClass().getSimpleName()+PERM;
	}

	/**
	 * Get the object depending on the object id and the dimension type.
	 * @param id the object id.
	 * @param domainType the dimension type.
	 * @return the object corresponding to the given id and the type.
	 * Persistable.
	 */
	public static Persistable getDimensionObjectByIdAndType(Long id, DimensionsEnum domainType){
		if(id == null || domainType == null){
			return null;
		}
		// For most dimensions the id is tried as a leaf code first, then as a code group. A caller
		// therefore cannot tell from the id alone which kind comes back.
		switch (domainType) {
		case ENTITY:
			EntityDAO edao = (EntityDAO) SpringBeanLocator.getBean("entityDAO"); //$NON-NLS-1$
			Persistable eleaf = edao.loadById(id);
			if(eleaf==null){
				CodeGroupDAO cgdao = (CodeGroupDAO) SpringBeanLocator.getBean("codeGroupDAO"); //$NON-NLS-1$
				eleaf = cgdao.loadById(id);
			}
			return eleaf;
		case DEPARTMENT:
			DepartmentCodeDAO ddao = (DepartmentCodeDAO) SpringBeanLocator.getBean("departmentCodeDAO"); //$NON-NLS-1$
			Persistable dleaf = ddao.loadById(id);
			if(dleaf==null){
				CodeGroupDAO cgdao = (CodeGroupDAO) SpringBeanLocator.getBean("codeGroupDAO"); //$NON-NLS-1$
				dleaf = cgdao.loadById(id);
			}
			return dleaf;
		case ACCOUNT:
			AccountCodeDAO acdao = (AccountCodeDAO) SpringBeanLocator.getBean("accountCodeDAO"); //$NON-NLS-1$
			Persistable aleaf = acdao.loadById(id);
			if(aleaf==null){
				CodeGroupDAO cgdao = (CodeGroupDAO) SpringBeanLocator.getBean("codeGroupDAO"); //$NON-NLS-1$
				aleaf = cgdao.loadById(id);
			}
			return aleaf;
		case JOB_CODE:
			JobCodeDAO jcdao = (JobCodeDAO) SpringBeanLocator.getBean("jobCodeDAO"); //$NON-NLS-1$
			Persistable jcleaf = jcdao.loadById(id);
			if(jcleaf==null){
				CodeGroupDAO cgdao = (CodeGroupDAO) SpringBeanLocator.getBean("codeGroupDAO"); //$NON-NLS-1$
				jcleaf = cgdao.loadById(id);
			}
			return jcleaf;
		case PAY_TYPE:
			PayTypeDAO ptdao = (PayTypeDAO) SpringBeanLocator.getBean("payTypeDAO"); //$NON-NLS-1$
			Persistable ptleaf = ptdao.loadById(id);
			if(ptleaf==null){
				CodeGroupDAO cgdao = (CodeGroupDAO) SpringBeanLocator.getBean("codeGroupDAO"); //$NON-NLS-1$
				ptleaf = cgdao.loadById(id);
			}
			return ptleaf;
		// Financial sets and data types have no code group fallback, so an unknown id yields null.
		case FINANCIAL_SET:
			BudgetDAO bdao = (BudgetDAO) SpringBeanLocator.getBean("budgetDAO"); //$NON-NLS-1$
			return bdao.loadById(id);
		case DATA_TYPE:
			DataTypeDAO dtdao = (DataTypeDAO) SpringBeanLocator.getBean("dataTypeDAO"); //$NON-NLS-1$
			return dtdao.loadById(id);
		case STATISTIC:
			StatisticDAO sdao= (StatisticDAO)SpringBeanLocator.getBean("statisticDAO");
			Persistable stleaf = sdao.loadById(id);
			if(stleaf==null){
				CodeGroupDAO cgdao = (CodeGroupDAO) SpringBeanLocator.getBean("codeGroupDAO"); //$NON-NLS-1$
				stleaf = cgdao.loadById(id);
			}
			return stleaf;
		// Dimensions not listed here always return null.
		default:
			return null;
		}
	}

	/**
	 * Find the financial set corresponding to the data type.
	 * @param dataTypeId the id of the data type.
	 * @return
	 */
	public static FinancialSet getFinancialSetByDataTypeId(Long dataTypeId) {
		if(dataTypeId == null ){
			return null;
		}
		DataTypeDAO dtDao = (DataTypeDAO)SpringBeanLocator.getBean("dataTypeDAO");
		return dtDao.getFinancialSetByDataType(dataTypeId);
	}

	/**
	 * be sure to sort any lazy loaded fields prior to calling this method!
	 *
	 * @return
	 */
	public static <T extends BaseObject> List<T> getObjectsFilteredBySecurity(
			final String className, List<T> unsecuredValues) {
		return getObjectsFilteredBySecurity(
				className, 
				unsecuredValues, 
				getUserRecipients());
	}

	/**
	 * be sure to sort any lazy loaded fields prior to calling this method!
	 *
	 * @param recipients
	 *            --this can be a list of users and/or roles
	 * @return filtered list of values
	 */
	private static <T extends BaseObject> List<T> getObjectsFilteredBySecurity(
			final String className, 
			List<T> unsecuredValues,
			List<String> recipients) {

		// Null or empty input is returned as the same instance, not as a copy.
		if (unsecuredValues == null || unsecuredValues.size() == 0) {
			return unsecuredValues;
		}
		// Without a class name no ACL check is possible, so everything passes through unfiltered.
		if (className == null) {
			return unsecuredValues;
		}

		List<T> securedResults = new ArrayList<T>();

		//build unique map of object ids that user can see
		AclDao aclDAO = (AclDao) SpringBeanLocator.getBean("aclDao");
		Map<Long, Long> objectIdsMap = aclDAO
				.getObjectIdsFilteredBySecurity(className,
						unsecuredValues,
						recipients);


		for (T baseObj : unsecuredValues) {
			// Unsaved objects have no ACL entry yet and are always kept. Saved objects are kept
			// only if their id appears among the permitted ids.
			if (baseObj.getObjectId() == null || objectIdsMap.get(baseObj.getObjectId()) != null) {
				//if object has not been persisted yet then add it to the output.
				securedResults.add(baseObj);
			}
		}

		return securedResults;
	}

	/**
	 * Find out if we need to provide the entity securities.
	 * @param unsecuredValues
	 * @return
	 */
	public static <T extends BaseObject> List<T> getLeafObjectsFilteredBySecurity(
      ProxyEnum penum,List<T> unsecuredValues) {

		if (unsecuredValues == null || unsecuredValues.size() == 0) {
			return unsecuredValues;
		}
		if(penum == null){
			return unsecuredValues;
		}
	    // security check only applies to the ENTITY, BOOK and PANEL dimensions
	    if(DimensionsEnum.ENTITY == penum.getDimensionsEnum() ||
	          DimensionsEnum.BOOK == penum.getDimensionsEnum() ||
	          DimensionsEnum.PANEL == penum.getDimensionsEnum() ) {
	    	// The recipient list holds both the user name and every granted role, so access
	    	// granted to a role counts.
	    	List<String> recipients = getListOfRecipients();

	        List<T> securedResults = new ArrayList<T>();

	        //build unique map of object ids that user can see
	        AclDao aclDAO = (AclDao) SpringBeanLocator.getBean("aclDao");
	        Map<Long, Long> objectIdsMap = aclDAO
	              .getObjectIdsFilteredBySecurity(
	                    penum.getPersistentClass().getName(),
	                    unsecuredValues,
	                    recipients);


	        for (T baseObj : unsecuredValues) {
	          if (baseObj.getObjectId() == null || objectIdsMap.get(baseObj.getObjectId()) != null) {
	            //if object has not been persisted yet then add it to the output.
	            securedResults.add(baseObj);
	          }
	        }
	        return securedResults;
	        } else {
	        return unsecuredValues;
	      }
	    }

	/**
	 * Get objects filtered by security, leaving out the excluded ones.
	 *
	 * @param unsecuredValues
	 * @return
	 */
	private static <T extends BaseObject> List<T> getObjectsFilteredBySecurityThruExclusion(String className,List<T> unsecuredValues) {

		if (unsecuredValues == null || unsecuredValues.size() == 0) {
			return unsecuredValues;
		}
		if (className == null) {
			return unsecuredValues;
		}


		List<T> securedResults = new ArrayList<T>();

		//build unique map of object ids that are excluded for the user
		AclDao aclDAO = (AclDao) SpringBeanLocator.getBean("aclDao");
		Map<Long, Long> objectIdsMap = aclDAO
				.getObjectIdsForExclusion(className);


		for (T baseObj : unsecuredValues) {
			// This is the inverse of the allow filter. An id present in the map is dropped, and
			// everything else, including unsaved objects, is kept.
			if (baseObj.getObjectId() == null || objectIdsMap.get(baseObj.getObjectId()) == null) {
				//if object has not been persisted yet then add it to the output.
				securedResults.add(baseObj);
			}
		}

		return securedResults;
	}

	/**
	 *Find out if we need to provide the entity securities.
	 * @param denum
	 * @param unsecuredValues
	 * @return
	 */
	public static <T extends BaseObject> List<T> getLeafObjectsFilteredBySecurity(DimensionsEnum denum,
			List<T> unsecuredValues, CodeSet codeSet) {
		// Entities are filtered by user and role, with no per-code-set configuration consulted.
		if(DimensionsEnum.ENTITY == denum){
			return LongSessionUtil.getObjectsFilteredBySecurity(
					leafDomainClassNameMap.get(denum),
					unsecuredValues, getListOfRecipients());
		}
		ACLUserCodeSetConfigurationJoinDAO aclConfigDAO=(ACLUserCodeSetConfigurationJoinDAO)SpringBeanLocator.getBean("aclUserCodeSetConfigurationJoinDAO");
		ACLUserCodeSetConfigurationJoin aucj=aclConfigDAO.findBy(
				com.renmevel.security.SecurityManager.getInstance().getUsername(),
				codeSet);
		// With no configuration for this user and code set, nothing is visible and an empty list
		// is returned.
		if(aucj==null){
			return new ArrayList<T>();
		}
		if(SecurityAccessTypeEnum.Allow == aucj.getSecurityAccessTypeEnum()){
			// In Allow mode only the user name is checked, not the user's roles.
			return LongSessionUtil.getObjectsFilteredBySecurity(leafDomainClassNameMap.get(denum),unsecuredValues,getUserRecipients());
		}else if(SecurityAccessTypeEnum.Deny == aucj.getSecurityAccessTypeEnum()){
			return LongSessionUtil.getObjectsFilteredBySecurityThruExclusion(leafDomainClassNameMap.get(denum),unsecuredValues);
		}
		// Access types other than Allow and Deny leave the list unfiltered.
		return unsecuredValues;
	}

	/**
	 * Find out if we need to hide the group items.
	 * @param denum
	 * @param unsecuredValues
	 * @return
	 */
	public static <T extends BaseObject> List<T> getGroupObjectsFilteredBySecurity(DimensionsEnum denum,
			List<T> unsecuredValues) {
		//The third parameter represents the users to be filtered.
			if(DimensionsEnum.SUPPLY_CODE ==  denum
					|| DimensionsEnum.VENDOR  ==  denum
					|| DimensionsEnum.ENCOUNTER_TYPE ==  denum
					|| DimensionsEnum.INSURANCE_PLAN_V4 == denum
					|| DimensionsEnum.PRACTITIONER_V4 ==  denum
					|| DimensionsEnum.SERVICE_LINE ==  denum
					|| DimensionsEnum.EMPLOYEE ==  denum
					){
				return unsecuredValues;
			}else{
				// If a dimension has no criterion definition, the class name is null and the list
				// passes through unchanged.
				return LongSessionUtil.getObjectsFilteredBySecurity(
					groupDomainClassNameMap.get(denum),
					unsecuredValues,
					getListOfRecipients());
		}
	}

    /**
	 * Query Alliance database and returns data items to which the given user
	 * has access according to ACLEntry table.
	 * @param recipients the users (pass both user ids as well as the role names.)
	 * @param tClass  Class name to be filtered
	 * @return all data items for which given user has access.
	 */
	public static <T extends BaseObject> List<T> findAllSecured(
			List<String> recipients, Class<T> tClass) {
		AclDao aclDAO = (AclDao) SpringBeanLocator.getBean("aclDao");
		return aclDAO.findAllSecured(recipients, tClass);
	}

	/**
	 * Get list of users to be filtered.
	 * @return
	 */
	private static List<String> getUserRecipients(){
		List<String> users =new ArrayList<String>();
		users.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
		return users;
	}


	/**
	 * Get the list of recipients.
	 * @return
	 */
	private static List<String> getListOfRecipients() {
		List<String> recipients=new ArrayList<String>();
		// Roles are taken from the current authenticated user. The user name goes first, followed
		// by each authority string.
		GrantedAuthority[] authorities=com.renmevel.security.SecurityManager.getInstance().getUser().getAuthorities();
		recipients.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
		for(int i=0;i<authorities.length;i++){
			GrantedAuthority authority=authorities[i];
			recipients.add(authority.getAuthority());
		}
		return recipients;
	}

	/**
	 * Check if current user has specified role.
	 * @param roleName
	 * @return
	 */
	public static boolean checkCurrentUserRole(String roleName) {
		List<String> roleList = getListOfRecipients();
		// The match is exact and case-sensitive. Because the list also holds the user name, a role
		// name equal to the user name also matches.
		if (roleList.contains(roleName)) {
			return true;
		} else {
			return false;
		}
	}

	public static Long getApplicationUserId(){
		String userName = com.renmevel.security.SecurityManager.getInstance().getUsername();
		// The cache is shared across all users and lives as long as the class. Reads and puts
		// are synchronized on the map.
		Long applicationUserId = userNameIdMap.get(userName);
		if(applicationUserId == null){
			ApplicationUserDAO dao = (ApplicationUserDAO) SpringBeanLocator.getBean("applicationUserDAO");
			// If no id is found, null is stored, so the next call for the same name queries the
			// database again.
			Long id = dao.findUserIdByUserName(com.renmevel.security.SecurityManager.getInstance().getUsername());
			synchronized(userNameIdMap){
				userNameIdMap.put(userName, id);
			}
		}
		return userNameIdMap.get(userName);
	}


	public static String getGroupClassName(DimensionsEnum denum) {
		return groupDomainClassNameMap.get(denum);
	}

	public static String getAtomicClassName(DimensionsEnum denum) {
		return leafDomainClassNameMap.get(denum);
	}

    public static String getUserName(){
        return com.renmevel.security.SecurityManager.getInstance().getUsername();
    }

    public static void closeLongSession(Integer sessionId, Session session, SessionFactory sessionFactory,boolean isValidSession){
        if(sessionId != null){
            // The cache entry is removed even when the session itself is not released below.
            LongSessionCache.removeLongSession(sessionId);
        }

        try {
            // The session is cleared before release so that no cached state carries over. Any
            // failure is logged and not rethrown.
            if(isValidSession && session.isOpen()){
                session.clear();
                SessionFactoryUtils.releaseSession(session, sessionFactory);
            }

        } catch (Exception e) {
            log.warn("Close Long session error.", e);
        }
    }

    public static <T extends BaseObject> List<T> findAll(Class<T> tClass){
    	AbstractHibernateDao dao = (AbstractHibernateDao) SpringBeanLocator.getBean("glDataItemDAO"); //$NON-NLS-1$
    	return dao.findAll(tClass);
    }

    public static Persistable findById(Long id, DimensionsEnum dimEnum) {
		// Creates a new manager on every call and delegates to it instead of using this class's
		// own lookup.
		LongSessionManager manager = new LongSessionManager();
		return manager.getDimensionObjectByIdAndType(id, dimEnum);
	}

    public static DepartmentCode getDepartmentCodeByCode(String code, String master) {
		DepartmentCodeDAO dao = (DepartmentCodeDAO)SpringBeanLocator.getBean("departmentCodeDAO");
		return dao.getDepartmentCode(code, master);
	}

    public static InsurancePlanCodeSet getInsurancePlanCodeSet(InsurancePlanMaster insurancePlanMaster){
		InsurancePlanMasterDAO dao = (InsurancePlanMasterDAO)SpringBeanLocator.getBean("insurancePlanMasterDAO");
		return dao.findInsurancePlanCodeSet(insurancePlanMaster);
	    }

	/**
	 * @param httpSessionId
	 */
	public static void deleteFromCalcStatusHolderTable(String httpSessionId) {
		ChargeableActUnitCostDataItemDAO dao = (ChargeableActUnitCostDataItemDAO)
                SpringBeanLocator.getBean("chargeableActUnitCostDataItemDAO");
        dao.deleteFromCalcStatusHolderTable(httpSessionId);
	}

}
