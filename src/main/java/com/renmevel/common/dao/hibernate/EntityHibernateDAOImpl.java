/*
 * Loads entities through Hibernate and attaches extra data to them by entity code: market, service
 * area, care settings, fee schedules and charge-master code sets. It also saves an entity's role
 * rows with plain JDBC. Most lookups start from one shared HQL stub of left join fetches and then
 * add an ACL subquery, an ID filter, or master-type and pay-period criteria. The validity checks
 * count how many rows share a code set, and accept a shared set only when every sharer also shares
 * a second code set. For role rows, each saveOrUpdate method runs a count query on the role table,
 * then inserts, updates or deletes by the entity's role flag. Each JDBC statement runs on the
 * Hibernate session's connection, and any SQL failure rolls back that session's transaction.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.common.dao.CareSettingDAO;
import com.renmevel.common.dao.EntityDAO;
import com.renmevel.common.dao.FeeScheduleMasterDAO;
import com.renmevel.common.dao.MarketDAO;
import com.renmevel.common.dao.ServiceAreaDAO;
import com.renmevel.common.domain.CareSetting;
import com.renmevel.common.domain.FeeScheduleMaster;
import com.renmevel.common.domain.Market;
import com.renmevel.common.domain.ServiceArea;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.common.exception.EntityUpdateException;
import com.renmevel.costing.dao.ChargeMasterDAO;
import com.renmevel.costing.dao.CostAccountingEntityRoleDAO;
import com.renmevel.costing.domain.ChargeMaster;
import com.renmevel.costing.domain.ChargeMasterToCodeSetAdapter;
import com.renmevel.costing.domain.CostAccountingEntityRole;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.LongSessionUtil;
import com.renmevel.util.SpringBeanLocator;
import com.renmevel.workflow.toolkit.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.context.ApplicationContext;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * 
 * @see com.renmevel.common.dao.EntityDAO
 * This DAO defines the data access methods for an entity
 *
 */
public class EntityHibernateDAOImpl extends SecurableDimensionHibernateDAOImpl implements EntityDAO, CriterionDomainDao<Entity> {

	/**
	 * Shared by all instances; used for the entity query timings and for JDBC failure messages.
	 */
	private static Logger log = Logger.getLogger(EntityHibernateDAOImpl.class.getName());
	
	/**
	 * @return the feeScheduleMasterDAO
	 */
	public FeeScheduleMasterDAO getFeeScheduleMasterDAO() {
		return feeScheduleMasterDAO;
	}
	
	/**
	 * Calls findAll to get all entities the current user may see
	 * 
	 * @return List of Entity objects
	 */
	public List<Entity> getAllEntities() {
		// Because this delegates to findAll, the returned entities are already ACL-filtered and
		// have their market, service area, care settings, fee schedules and charge masters
		// attached.
		return findAll();
	}

	/**
	 * Always throws UnsupportedOperationException, so entities cannot be listed through this
	 * CriterionDomainDao method; the rule-based lookups below are the working paths.
	 */
	public List<Entity> getAllCriterionDomainObjects() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Count all entities the current user may see
	 * 
	 * @return Long number of entities
	 */
	public Long countAllEntities() {
		// Runs the full findAll query and the full decoration of every entity just to take the
		// list size; no separate count query is issued.
		return (long) getAllEntities().size();
	}

	/**
	 * Returns the Class object for which this DAO is responsible
	 * 
	 * @return Entity.class
	 */
	public Class getDomainClass() {
		return Entity.class;
	}
	
	/**
	 * Retrieves all entities the current user may see
	 * 
	 * @return List of Entity objects
	 */
	public List findAll() {
		// Runs in one HibernateTemplate callback: the secured fetch query, then loadRoleObjects,
		// then loadChargeMastersForEntities on the same list, which is returned with those extra
		// fields set.
		return (List) getHibernateTemplate().execute(
	         new HibernateCallback() {
	             public Object doInHibernate(Session session)
	                     throws HibernateException, SQLException {
	            	Query query = session.createQuery(getCoreEntityQueryWithSecurity());
	     			// The security subquery tests "ac.recipient IN (:user)", so the recipient list
	     			// from getListOfRecipients must be bound with setParameterList rather than
	     			// setString.
	     			query.setParameterList("user",getListOfRecipients());
	     			// Limits the ACL rows to those whose objectIdentityClass equals the fully
	     			// qualified Entity class name.
	     			query.setString("className",Entity.class.getName());
	    			// The logged duration covers only query.list(), not the decoration steps that
	    			// follow.
	    			long startTime = System.currentTimeMillis();
	     				List<Entity> entities = query.list();
	     			long endTime = System.currentTimeMillis();
	    			log.info("-------------------------Total Time for Entity Security Query is " + (endTime-startTime));
	     			// attach market, service area, care settings and fee schedules,
	     			// then the charge masters.
	    			loadRoleObjects(entities);
	    			// The two decoration steps set different entity properties, so their order
	    			// does not change the result.
	    			loadChargeMastersForEntities(entities);
                    return entities;
	             }
	         }
	     );	
	}
	
	
	/**
	 * Builds two maps: charge-master code to ChargeMaster from every charge master, and entity
	 * code to ChargeMaster from every cost accounting role. It then wraps each entity's match in a
	 * ChargeMasterToCodeSetAdapter. Entities with no role, a null role code, or a code with no
	 * charge master keep whatever chargeCodeSet they already had. The argument list itself is
	 * changed and returned.
	 */
	public List<Entity> loadChargeMastersForEntities(List<Entity> entities) {
	  // Empty input returns a new empty list and skips loading both whole tables.
	  if(entities.isEmpty()) { return new ArrayList<Entity>(); }
	  // Both DAOs are looked up through SpringBeanLocator on each call rather than injected like
	  // the other DAOs.
	  CostAccountingEntityRoleDAO costAccountingEntityRoleDAO = (CostAccountingEntityRoleDAO) SpringBeanLocator.getBean("costAccountingEntityRoleDAO"); 
	  
	  //Get all charge masters and map their codes to the entities
	  ChargeMasterDAO chargeMasterDAO = (ChargeMasterDAO) SpringBeanLocator.getBean("chargeMasterDAO");
	  //Cross reference the map
	  Map<String, ChargeMaster> chargeMasterMap = new HashMap<String, ChargeMaster>();
	  List<ChargeMaster> chargeMasters =  chargeMasterDAO.findAll();
	  for(ChargeMaster chargeMaster : chargeMasters) {
		// If two charge masters share a code, the later one in findAll order replaces the earlier
		// one in the map.
		chargeMasterMap.put(chargeMaster.getCode(), chargeMaster);
	  }
	  Map<String, ChargeMaster> roleMap = new HashMap<String, ChargeMaster>();
	  List<CostAccountingEntityRole> caeRoles = costAccountingEntityRoleDAO.findAll();
	  for(CostAccountingEntityRole caeRole : caeRoles) {
	   String code = caeRole.getChgMastCode();
	   if(code != null) {
	    // A role code that matches no charge master yields null here, which later has the same
	    // effect as having no charge master.
	    ChargeMaster chargeMaster = chargeMasterMap.get(code);
	    // If an entity code appears in several roles, the last role wins, and a later null can
	    // replace an earlier match.
	    roleMap.put(caeRole.getEntityCode(), chargeMaster);
	   } else {
		   roleMap.put(caeRole.getEntityCode(), null);
	   }	      
	  }
	      
	  for(Entity entity : entities) {
	   // Example: entity code E1, role (E1, CM1), and charge master CM1 present gives roleMap E1
	   // to CM1, so E1 gets an adapter around CM1; an entity E2 with no role gets null and is left
	   // unchanged.
	   ChargeMaster foundChargeMaster =  roleMap.get(entity.getCode());
	   if(foundChargeMaster != null) {
	    ChargeMasterToCodeSetAdapter chargeMasterToCodeSetAdapter = new ChargeMasterToCodeSetAdapter(foundChargeMaster);
	    entity.setChargeCodeSet(chargeMasterToCodeSetAdapter);   
	   }
	  }
	  return entities;
	 }
	
	/**
	 * Populates only the charge master code set of a single entity
	 * @param entity
	 * @return the entity, with its charge master set if a cost accounting role exists; null if entity is null.
	 */
	public Entity loadChargeMastersForEntities(Entity entity) {
		//loading one entity
		if(entity==null)
		{
			return null;
		}
	
		List<Entity> entities=new ArrayList<Entity>();
		entities.add(entity);
		// The one-element list is never empty, so get(0) returns the same instance that was passed
		// in, now with its charge code set filled in when a role matched.
		return loadChargeMastersForEntities(entities).get(0);
	}
	/**
	 * Selects the cost accounting entities the current user may see
	 * 
	 * @return List of Entity objects
	 */
	
	@SuppressWarnings("unchecked")
	public List<DimensionInterface> getEntityByCostAccountingRole() {
		// Uses the same ACL-secured query as findAll with a costAccounting filter appended after
		// the subquery's closing parenthesis. Unlike findAll, it does not load role objects or
		// charge masters.
		return (List<DimensionInterface>) getHibernateTemplate().executeFind(
		         new HibernateCallback() {
		             public Object doInHibernate(Session session)
		                     throws HibernateException, SQLException {
		            	 StringBuffer sb = new StringBuffer();
		         		 sb.append(getCoreEntityQueryWithSecurity());
		         		 sb.append(" and e.costAccounting =  true");
		                 Query query = session.createQuery(sb.toString());
		                 query.setParameterList("user",getListOfRecipients());
		                 query.setString("className",Entity.class.getName());
		                 List<DimensionInterface> entityList = query.list();       
		                 // The result is copied into a new ArrayList typed as DimensionInterface.
		                 return new ArrayList<DimensionInterface>(entityList);
		             }
		         }
		     );	
	}


	public CareSettingDAO getCareSettingDAO() {
		return careSettingDAO;
	}

	public MarketDAO getMarketDAO() {
		return marketDAO;
	}

	public ServiceAreaDAO getServiceAreaDAO() {
		return serviceAreaDAO;
	}

	public void setFeeScheduleMasterDAO(FeeScheduleMasterDAO feeScheduleMasterDAO) {
		this.feeScheduleMasterDAO = feeScheduleMasterDAO;
	}
	
	/**
	 * A rule with no condition returns every entity the current username may see, through
	 * getAllEntitiesForRule. Otherwise HibernateQueryUtil builds and runs the rule's HQL against
	 * alias "e", and the result is passed through the LongSessionUtil security filter.
	 */
	public List<Entity> getCriterionDomainObjectsByRule(
			final UserRuleDef simpleRuleDefInfo) {
		if (!this.doesRuleHaveCondition(simpleRuleDefInfo)) {
			return getAllEntitiesForRule();
		}
		return (List<Entity>) getHibernateTemplate().executeFind(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						StringBuffer hql = new StringBuffer();
						hql.append(" from Entity e ");
						Map<String, String> domainAliasMap = new HashMap<String, String>();
						// The alias map ties the Entity class name to alias "e", which must match
						// the alias in the " from Entity e " text above.
						domainAliasMap.put("com.renmevel.domain.Entity","e");
						Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
						// The attributes a rule may test come from a fresh Entity's
						// getCritAttributesMap, keyed by the same class name as the alias map.
						domainAttributesMap.put("com.renmevel.domain.Entity",(new Entity()).getCritAttributesMap());
						List<Entity> entities = HibernateQueryUtil
								.executeHibernateQueryWithBindVariables(
										simpleRuleDefInfo, domainAliasMap,
										domainAttributesMap, hql, session);

						// A null or empty query result gives null, not an empty list, so callers
						// must check for null on this path.
						if (entities != null && entities.size() > 0) {
							
							return LongSessionUtil.getLeafObjectsFilteredBySecurity(DimensionsEnum.ENTITY, entities, null);
						} else {
							return null;
						}

					}
				});

	}

	/* (non-Javadoc)
	 * @see com.renmevel.common.dao.EntityDAO#loadFullEntityById(java.lang.Long)
	 */
	@Override
	public Entity loadFullEntityById(Long objectId) {
		// Goes through the short-session loader, so payPeriodConfig is fetched as well. The first
		// element is returned only when the superclass's isFilterable accepts the list; otherwise
		// the result is null.
		List<Long> oids = new ArrayList<Long>();
		oids.add(objectId);
		List<Entity> entities = loadFullEntityByIdsForShortSession(oids);
		if (isFilterable(entities)) {
			return entities.get(0);
		}else{
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.renmevel.common.dao.EntityDAO#loadFullEntityByIds(java.util.List)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Entity> loadFullEntityByIds(final List objectIds) {
		// Fetches by object ID with the core fetch joins but no ACL restriction. Unlike findAll,
		// it does not attach role objects or charge masters.
		return (List<Entity>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						StringBuffer sb = new StringBuffer();
						sb.append(getCoreEntityQuery());
						sb.append(" where e.objectId IN (:entities) ");
						Query query = session.createQuery(sb.toString());
						query.setParameterList("entities", objectIds);
						return (List<Entity>) query.list();
					}
				});

	}

	/* (non-Javadoc)
	 * @see com.renmevel.common.dao.EntityDAO#delete(com.renmevel.domain.Entity)
	 */
	public void delete(Entity entity) {
		// Deletes through getSession() directly rather than through the HibernateTemplate; role
		// rows written by JDBC are not touched here.
		this.getSession().delete(entity);
	}

	/**
	 * Accepts the department code set if at most one entity uses it. Otherwise it is valid only if
	 * every entity sharing it also has the same statistic code set. Example: three entities share
	 * department set D; if all three have statistic S the second count is 3 and equals 3, giving
	 * true; if one has another statistic set, 2 differs from 3, giving false.
	 */
	@Override
	public boolean isValidDepartmentMaster(final Entity entity) {
		return ((Boolean) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						Query query;
						StringBuffer sb = new StringBuffer();
						sb.append(" select count(*) ");
						sb.append(" from Entity e ");
						sb.append(" where e.departmentCodeSet = :departmentCodeSet ");
						CodeSet deptMaster = entity.getCodeSetOfType(DimensionsEnum.DEPARTMENT);
						query = session.createQuery(sb.toString());
						query.setParameter("departmentCodeSet", deptMaster);
						Long countOfSharedDeptCS = (Long) query.uniqueResult();
						// A count of 0 or 1 means nothing else shares this department set, so no
						// second query is needed.
						if (countOfSharedDeptCS<=1) {
						    return true;
						}
						// check again with statistic code
						sb = new StringBuffer();
						sb.append(" select count(*) ");
						sb.append(" from Entity e ");
						sb.append(" where e.departmentCodeSet = :departmentCodeSet ");
						sb.append(" AND ");
						CodeSet statMaster = entity.getCodeSetOfType(DimensionsEnum.STATISTIC);
						// A bound null never matches with "=", so an entity without a statistic
						// set is compared using "is null" instead.
						if (statMaster == null) {
							sb.append(" e.statisticCodeSet is null ");
						} else {
							sb.append(" e.statisticCodeSet = :statisticCodeSet ");
						}
						query = session.createQuery(sb.toString());
						query.setParameter("departmentCodeSet", deptMaster);
						// The parameter is bound only when the ":statisticCodeSet" placeholder was
						// written into the HQL above.
						if (statMaster != null) {
							query.setParameter("statisticCodeSet", statMaster);
						}
						Long countOfSharedStatCS = (Long) query.uniqueResult();
						// Equal counts mean the statistic condition removed no entity, so every
						// sharer of the department set agrees on the statistic set.
						if (countOfSharedDeptCS.longValue()==countOfSharedStatCS.longValue()) {
						    return true;
						}
						return false;
					}
				}));
	}

	/**
	 * Same two-step test as the department check: a job code set used by at most one entity is
	 * valid. A shared one is valid only if all its sharers also have the same account code set, or
	 * all have none when this entity has none.
	 */
	@Override
	public boolean isValidJobCodeMaster(final Entity entity) {
		return ((Boolean) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						Query query;
						StringBuffer sb = new StringBuffer();
						sb.append(" select count(*) ");
						sb.append(" from Entity e ");
						sb.append(" where e.jobCodeSet = :jobCodeSet ");
						CodeSet jobMaster = entity.getCodeSetOfType(DimensionsEnum.JOB_CODE);
						query = session.createQuery(sb.toString());
						query.setParameter("jobCodeSet", jobMaster);
						Long countOfSharedJobCodeCS = (Long) query.uniqueResult();
						// Example: job set J used by four entities, three of which have this
						// entity's account set, gives 4 then 3, so the check fails.
						if (countOfSharedJobCodeCS<=1) {
						    return true;
						}
						// If it fails check again with account code
						sb = new StringBuffer();
						sb.append(" select count(*) from Entity e ");
						sb.append(" where e.jobCodeSet = :jobCodeSet ");
						sb.append(" AND ");
						CodeSet accountMaster = entity.getCodeSetOfType(DimensionsEnum.ACCOUNT);
						if (accountMaster == null) {
							sb.append(" e.accountCodeSet is null");
						} else {
							sb.append(" e.accountCodeSet = :accountCodeSet ");
						}
						query = session.createQuery(sb.toString());
						query.setParameter("jobCodeSet", jobMaster);
						if (accountMaster != null) {
							query.setParameter("accountCodeSet", accountMaster);
						}
						Long countOfSharedAccCS = (Long) query.uniqueResult();
						if (countOfSharedJobCodeCS.longValue()==countOfSharedAccCS.longValue()) {
						    return true;
						}
						return false;
					}
				}));
	}

	/**
	 * Same two-step test for the pay type code set, with the account code set as the second
	 * condition; an entity with no account set matches sharers whose account set is null.
	 */
	@Override
	public boolean isValidPayTypeMaster(final Entity entity) {
		return ((Boolean) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						Query query;
						StringBuffer sb = new StringBuffer();
						sb.append(" select count(*) ");
						sb.append(" from Entity e ");
						sb.append(" where e.payTypeCodeSet = :payTypeCodeSet ");
						CodeSet payTypeMaster = entity.getCodeSetOfType(DimensionsEnum.PAY_TYPE);
						query = session.createQuery(sb.toString());
						query.setParameter("payTypeCodeSet", payTypeMaster);
						Long countOfSharedPayTypeCS = (Long) query.uniqueResult();
						// At most one entity with this pay type set means it is not shared, so it
						// is valid without checking accounts.
						if (countOfSharedPayTypeCS<=1) {
						    return true;
						}
						sb = new StringBuffer();
						sb.append(" select count(*) ");
						sb.append(" from Entity e ");
						sb.append(" where e.payTypeCodeSet = :payTypeCodeSet ");
						sb.append(" AND ");
						CodeSet accountMaster = entity.getCodeSetOfType(DimensionsEnum.ACCOUNT);
						if (accountMaster == null) {
							sb.append(" e.accountCodeSet is null ");
						} else {
							sb.append(" e.accountCodeSet = :accountCodeSet ");
						}
						query = session.createQuery(sb.toString());
						query.setParameter("payTypeCodeSet", payTypeMaster);
						if (accountMaster != null) {
							query.setParameter("accountCodeSet", accountMaster);
						}
						Long countOfSharedAccCS = (Long) query.uniqueResult();
						if (countOfSharedPayTypeCS.longValue()==countOfSharedAccCS.longValue()) {
						    return true;
						}
						return false;
					}
				}));
	}

	/**
	 * Counts CostAccountingEntityRole rows by charge-master code string instead of counting Entity
	 * rows. A charge code shared by several roles is valid only when all of them also carry this
	 * entity's department master code. The code is read from the entity's CHARGE_CODE code set, so
	 * that set must be present.
	 */
	@Override
	public boolean isValidChargeCodeMaster(final Entity entity) {
		return ((Boolean) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						Query query;
						StringBuffer sb = new StringBuffer();
						CodeSet chargeMaster = entity.getCodeSetOfType(DimensionsEnum.CHARGE_CODE);
						sb.append(" select count(*) ");
						sb.append(" from CostAccountingEntityRole caer  ");
						sb.append(" where caer.chgMastCode = :chargeCodeSet ");
						query = session.createQuery(sb.toString());
						query.setString("chargeCodeSet", chargeMaster.getCode());
						Long countOfSharedChargeCS = (Long) query.uniqueResult();
						if (countOfSharedChargeCS<=1) {
						    return true;
						}
						sb = new StringBuffer();
						sb.append(" select count(*) from CostAccountingEntityRole caer ");
						sb.append(" where ");
						sb.append(" caer.chgMastCode = :chargeCodeSet ");
						sb.append(" AND ");
						CodeSet deptMaster = entity.getCodeSetOfType(DimensionsEnum.DEPARTMENT);
						// A missing department set becomes an empty string, so the single
						// StringUtils.isEmpty test below covers both a null set and an empty code.
						String deptMasterCode = (deptMaster == null) ? "" : deptMaster.getCode();
						if (StringUtils.isEmpty(deptMasterCode)) {
							// An absent department code is matched against roles whose
							// deptMastCode is null.
							sb.append(" caer.deptMastCode is null ");
						} else {
							sb.append(" caer.deptMastCode  = :departmentCodeSet ");
						}
						query = session.createQuery(sb.toString());
						query.setString("chargeCodeSet", chargeMaster.getCode());
						// Binding mirrors the branch above, so the named parameter is set only
						// when its placeholder exists in the HQL.
						if (StringUtils.isNotEmpty(deptMasterCode)) {
							query.setString("departmentCodeSet", deptMasterCode);
						}
						Long countOfSharedDeptCS = (Long) query.uniqueResult();
						// Example: charge code CM1 in three roles, all with department D1, gives 3
						// and 3, so the result is true.
						if (countOfSharedChargeCS.longValue()==countOfSharedDeptCS.longValue()) {
						    return true;
						}
						return false;							
					}
				}));
	}
	

	/* (non-Javadoc)
	 * @see com.renmevel.common.dao.EntityDAO#loadFullEntityByIdsForShortSession(java.util.List)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Entity> loadFullEntityByIdsForShortSession(final List<Long> objectIds) {
		// Same as loadFullEntityByIds but also fetches payPeriodConfig, so that association is
		// loaded before the session closes; there is no ACL restriction.
		return (List<Entity>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						StringBuffer sb = new StringBuffer();
						sb.append(getCoreEntityQueryShortSession());
						sb.append(" where e.objectId IN (:entities) ");
						Query query = session.createQuery(sb.toString());
						query.setParameterList("entities", objectIds);
						return (List<Entity>) query.list();
					}
				});

	}
	
	/*
	 * convenience method to get list of valid entities for the specified masterType along
	 * with the charge codes crosswalked to entities
	 */
	@Override
	public List<DimensionInterface> getEntitiesByMasterType(List<DimensionsEnum> codeSetType) {
		// Requires the listed master types only, with no pay-period condition, then attaches
		// charge masters. The casts through List<?> are needed only because the query returns
		// Entity objects typed as DimensionInterface.
		boolean filterByPayPeriodCalendar = false;
		List<DimensionInterface> entities = getEntitiesByQualifyingCriteria(codeSetType, filterByPayPeriodCalendar);
		return (List<DimensionInterface>) ((List<?>) loadChargeMastersForEntities((List<Entity>)((List<?>)entities)));
	}
		
	
	@Override
	public List<DimensionInterface> getEntitiesByMasterAndPayPeriodCalendar(List<DimensionsEnum> codeSetType) {
		// Adds the payPeriodConfig condition to the master-type criteria; unlike
		// getEntitiesByMasterType, no charge masters are attached.
		boolean filterByPayPeriodCalendar = true;
		return getEntitiesByQualifyingCriteria(codeSetType, filterByPayPeriodCalendar);
	}
	
	/**
	 * Brings all six role tables in line with the entity's role flags, one table at a time, on the
	 * same session connection. A SQL failure in any step rolls back the session's transaction and
	 * throws, so later steps do not run.
	 */
	public void saveOrUpdateEntityRoles(Entity entity) {
		Session session = this.getSession();
		saveOrUpdateBuyerOfService(entity, session);
		saveOrUpdateClinical(entity, session);
		saveOrUpdateInsuranceCarrier(entity, session);
		saveOrUpdateCostAccounting(entity, session);
		saveOrUpdateSellerOfServices(entity, session);
		saveOrUpdateCareDeliveryFacility(entity, session);
	}


	public void setCareSettingDAO(CareSettingDAO careSettingDAO) {
		this.careSettingDAO = careSettingDAO;
	}

	public void setMarketDAO(MarketDAO marketDAO) {
		this.marketDAO = marketDAO;
	}

	public void setServiceAreaDAO(ServiceAreaDAO serviceAreaDAO) {
		this.serviceAreaDAO = serviceAreaDAO;
	}
	
	// SQL to be executed without Hibernate
	private final static String JDBC_INSERT_BUYEROFSERVICE = "insert into BUYEROFSERVICES2 (OBJECTID, LOCKVERSION, ENTITYCODE) values (DATA_SEQ.NEXTVAL, 0, '?')";
	private final static String JDBC_DELETE_BUYEROFSERVICE = "delete BUYEROFSERVICES2 where ENTITYCODE = '?'";
	private final static String JDBC_INSERT_CAREDELIVERYFACILITY = "insert into CAREDELIVERYFACILITY2 (OBJECTID, LOCKVERSION, ENTITYCODE, HCPCSCODEMASTCODE, REVENUECODEMASTCODE, MARKETCODE, MARKETENTITYID, SERVICEAREACODE, SERVICEAREAENTITYID, COLUMN_LABEL)values ( DATA_SEQ.NEXTVAL, 0, '@1', '@2', '@3', '@4', '@5', '@6', '@7', '@8')";
	private final static String JDBC_DELETE_CAREDELIVERYFACILITY = "delete CAREDELIVERYFACILITY2 where ENTITYCODE = '?'";
	private final static String JDBC_DELETE_CARESETTINGS = "DELETE FROM CAREDELIVERYCARESETTINGJOIN2 where entitycode = '?'";
	
	private final static String JDBC_INSERT_CLINICAL = "insert into CLINICALENTITYROLE2 (OBJECTID, LOCKVERSION, ENTITYCODE) values (DATA_SEQ.NEXTVAL, 0, '?')";
	private final static String JDBC_DELETE_CLINICAL = "delete CLINICALENTITYROLE2 where ENTITYCODE = '?'";
	
	private final static String JDBC_INSERT_COSTACCOUNTING = "insert into COSTACCOUNTINGENTITYROLE2 (OBJECTID, LOCKVERSION, ENTITYCODE, CHGMASTCODE, DEPTMASTCODE)values ( DATA_SEQ.NEXTVAL, 0, '@1', '@2', '@3')";
	private final static String JDBC_UPDATE_COSTACCOUNTING = "UPDATE costaccountingentityrole2 t SET t.chgmastcode = '@1', t.deptmastcode = '@2' WHERE t.entitycode = '@3'";
	private final static String JDBC_UPDATE_SELLEROFSERVICES = "UPDATE SELLEROFSERVICES2 t SET t.insplanmastcode = '@1' WHERE t.entitycode = '@2'";
	private final static String JDBC_UPDATE_CAREDELIVERYFACILITY  = " UPDATE caredeliveryfacility2 t SET t.HCPCSCODEMASTCODE = '@2', t.REVENUECODEMASTCODE = '@3',  t.MARKETCODE = '@4', t.MARKETENTITYID = '@5', t.SERVICEAREACODE='@6', t.SERVICEAREAENTITYID = '@7'" +
															  "WHERE t.entitycode = '@1' ";
	private final static String JDBC_DELETE_COSTACCOUNTING = "delete COSTACCOUNTINGENTITYROLE2 where ENTITYCODE = '?'";
	
	private final static String JDBC_INSERT_INSURANCECARRIER = "insert into INSURANCECARRIER2 (OBJECTID, LOCKVERSION, ENTITYCODE) values (DATA_SEQ.NEXTVAL, 0, '?')";
	private final static String JDBC_DELETE_INSURANCECARRIER = "delete INSURANCECARRIER2 where ENTITYCODE = '?'";
	
	private final static String JDBC_INSERT_SELLEROFSERVICES = "insert into SELLEROFSERVICES2 (OBJECTID, LOCKVERSION, ENTITYCODE, INSPLANMASTCODE ) values ( DATA_SEQ.NEXTVAL, 0, '@1', '@2' )";
	private final static String JDBC_DELETE_SELLEROFSERVICES = "delete SELLEROFSERVICES2 where ENTITYCODE = '?'";
	
	
	
	protected ApplicationContext context;

	/**
	 * Injected through setters. loadRoleObjects calls the market, service area, care setting and
	 * fee schedule getters, so all four must be set before findAll runs.
	 */
	private CareSettingDAO careSettingDAO;
	private FeeScheduleMasterDAO feeScheduleMasterDAO;
	private MarketDAO marketDAO;
	private ServiceAreaDAO serviceAreaDAO;

	
	/**
	 * Constructs a query stub for the core entity fetch.  This will be used for the common lookup methods
	 * (not just findAll) so any adjustments to what is autofetched by Hibernate can be centrally managed. 
	 * 
	 * @return
	 */
	private String getCoreEntityQuery() {
		// Left joins keep entities that lack a code set, and the fetches load those sets with the
		// entity in one query. Callers append their own where clause after the last join.
		StringBuffer sb = new StringBuffer();
		sb.append(" from Entity e ");
		sb.append(" left join fetch e.departmentCodeSet ");
		sb.append(" left join fetch e.accountCodeSet ");
		sb.append(" left join fetch e.jobCodeSet ");
		sb.append(" left join fetch e.payTypeCodeSet ");
		sb.append(" left join fetch e.statisticCodeSet ");
		sb.append(" left join fetch e.supplyCodeSet ");
		sb.append(" left join fetch e.vendorCodeSet ");
		sb.append(" left join fetch e.hcpcsCodeSet ");
		sb.append(" left join fetch e.revenueCodeMaster ");
		sb.append(" left join fetch e.insurancePlanMaster ");
		return sb.toString();
	}
	
	/**
	 * To be used for getting full entity details in a short session query
	 * 
	 * @return
	 */
	private String getCoreEntityQueryShortSession() {
		StringBuffer sb = new StringBuffer();
		// payPeriodConfig is fetched only by the short-session loaders.
		sb.append(getCoreEntityQuery());
		sb.append(" left join fetch e.payPeriodConfig ");
		return sb.toString();
	}

	/**
	 * Core entity query restricted to the entities the logged-on user's
	 * recipients are authorized for.
	 * 
	 * @return
	 */
	private String getCoreEntityQueryWithSecurity() {
		// Keeps an entity when its objectId has an ACL identity row for the class bound to
		// :className, linked to a permission whose recipient is in :user and whose mask is
		// nonzero. Callers must bind :user as a list and :className.
		StringBuffer sb = new StringBuffer();
		sb.append(getCoreEntityQuery());
		sb.append(" where e.objectId IN ( ");
		sb.append(" select innerdim.objectId from ");
		sb.append(" Entity innerdim, ");
		sb.append(" AclObjectIdentityDetails aid, AclPermission ac ");
		sb.append(" where innerdim.objectId = aid.objectIdentityObjectId ");
		sb.append(" and aid.objectId = ac.aclObjectIdentityDetailsId");
		sb.append(" and aid.objectIdentityClass = :className ");
		sb.append(" and ac.recipient IN (:user) ");
		sb.append(" and ac.mask != 0 )");
		return sb.toString();
	}
	
	/**
	 * Loads related object for annoted secondary tables
	 * 
	 * @param entities
	 */
	public void loadRoleObjects(List<Entity> entities) {
		// Each of the four maps is keyed by entity code and loaded once per call, including when
		// the entity list is empty.
		Map<String, Market> marketMap = getMarketDAO().getMarkets();
		Map<String, ServiceArea> serviceAreaMap = getServiceAreaDAO().getServiceAreas();
		Map<String, List<CareSetting>> careSettingsMap = getCareSettingDAO().getCareSettings();
		Map<String, List<FeeScheduleMaster>> feeScheduleMasterMap = getFeeScheduleMasterDAO().getFeeScheduleMasters();
		
		for (Entity entity : entities) {
			// An entity with no map entry gets null, which replaces any value it already held.
			entity.setMarket(marketMap.get(entity.getCode()));
			entity.setServiceArea(serviceAreaMap.get(entity.getCode()));
			entity.setCareSettings(careSettingsMap.get(entity.getCode()));
			entity.setFeeScheduleMasters(feeScheduleMasterMap.get(entity.getCode()));
		}
	
	}

	/*
	 * internal common method for finding entities based on set of masters and
	 * whether or not the list of entities must have pay period calendars or not.
	 * See calling methods getEntitiesByMasterType and
	 * getEntitiesByMasterAndPayPeriodCalendar for more details.
	 */
	@SuppressWarnings("unchecked")
	private List<DimensionInterface> getEntitiesByQualifyingCriteria(
			final List<DimensionsEnum> codeSetType,
			final boolean filterOnPayPeriodCalendar) {
		// Builds " from Entity e", with a where clause only when criteria exist. There are no
		// fetch joins, and results go through the LongSessionUtil security filter instead of the
		// ACL subquery.
		return (List<DimensionInterface>) getHibernateTemplate().executeFind(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						List<DimensionInterface> entities = new ArrayList<DimensionInterface>();
						StringBuffer hql = new StringBuffer();
						// since the filterOnPayPeriodlogic needs to know when
						// to add the AND, we capture a boolean whether we're
						// going to add MasterTypes here and pass the boolean
						// in the next method.
						boolean masterTypeAdded = false;
						hql.append(" from Entity e ");
						// The WHERE clause is written only when at least one criterion
						// follows it.
						StringBuffer criteria = new StringBuffer();
						// A null or empty type list adds no master criterion. Example: [ACCOUNT]
						// with the pay-period filter gives "where  e.accountCodeSet is not null
						// AND  e.payPeriodConfig is not null"; an empty list without the filter
						// gives no where clause.
						if (codeSetType != null && !codeSetType.isEmpty()) {
							masterTypeAdded = appendMasterTypes(criteria, codeSetType);
						}
						// when master type criteria were appended, the pay period
						// criterion is joined to them with "AND"
						if (filterOnPayPeriodCalendar) {
							appendPayPeriodCalendarCriteria(criteria, masterTypeAdded);
						}
						if (criteria.length() > 0) {
							hql.append(" where ").append(criteria);
						}
						Query query = session.createQuery(hql.toString());
						entities = (List<DimensionInterface>) query.list();
						entities = (List<DimensionInterface>) LongSessionUtil
								.getLeafObjectsFilteredBySecurity(
										DimensionsEnum.ENTITY, (List) entities, null);
						return entities;
					}
				});
	}

	/**
	 * Writes one "is not null" test into hql for each ACCOUNT, DEPARTMENT, JOB_CODE, EMPLOYEE or
	 * PAY_TYPE in the list; a duplicate type writes its test again.
	 */
	private boolean appendMasterTypes(StringBuffer hql,
			List<DimensionsEnum> codeSetType) {
		String codeSetCriteria;
		int curIteration = 0;
		boolean addedMasterTypeCriteria = false;

		for (DimensionsEnum dimEnum : codeSetType) {
			codeSetCriteria = "";
			switch (dimEnum) {
			case ACCOUNT:
				codeSetCriteria = " e.accountCodeSet is not null ";
				break;
			case DEPARTMENT:
				codeSetCriteria = " e.departmentCodeSet is not null ";
				break;
			case JOB_CODE:
				codeSetCriteria = " e.jobCodeSet is not null ";
				break;
			case EMPLOYEE:
				codeSetCriteria = " e.employeeCodeSet is not null ";
				break;
			case PAY_TYPE:
				codeSetCriteria = " e.payTypeCodeSet is not null ";
				break;
			// Other dimension types add no condition of their own and take no part in the
			// AND joining.
			default:
			}
			// AND is placed before every non-empty criterion except the first. Example: with ACCOUNT
			// and PAY_TYPE the result is "accountCodeSet is not null AND payTypeCodeSet is not null".
			// The method returns true once any criterion has been written.
			if (codeSetCriteria.length() > 0) {
				if (addedMasterTypeCriteria) {
					hql.append("AND ");
				}
				hql.append(codeSetCriteria);
				addedMasterTypeCriteria = true;
			}
			curIteration++;
		}
		return addedMasterTypeCriteria;
	}

	/**
	 * The AND is needed only when master-type criteria were written just before; otherwise this
	 * test stands alone after "where".
	 */
	private void appendPayPeriodCalendarCriteria(StringBuffer hql, boolean prependAND) {
		if (prependAND) {
			hql.append(" AND ");
		}
		hql.append(" e.payPeriodConfig is not null ");
	}
	
	/*
	 * Doubles single quotes so a value can be placed inside a quoted SQL literal.
	 */
	private static String escapeSqlLiteral(String value) {
		// Example: O'Neil becomes O''Neil, so the value stays inside the single-quoted literal of
		// the SQL templates; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Checks to see if there is a role in the specified table for the specified entity
	 * 
	 * @param entity
	 * @param tableName
	 * @return
	 */  
	private Boolean entityRoleExistsFor(Entity entity, String tableName) {

		// Builds "select count(*) ... from <table> where entitycode = '<code>'" by text
		// replacement: the code is put in first, then the table name. Callers pass only fixed role
		// table names.
		StringBuffer sb = null; 
		
		ResultSet rs;
		PreparedStatement preparedStatement = null;
		Session session = getSession();
		try {
			 // Runs on the Hibernate session's own connection, so the count sees rows written
			 // earlier in the same transaction by jdbcQuery.
			 Connection conn = session.connection();
			 String sql = "select count(*) as CNT from % where entitycode = '?'";
			 String qry = Utility.replaceAll(sql, "?", escapeSqlLiteral(entity.getCode()));
			 qry = Utility.replaceAll(qry, "%", tableName); 
			 preparedStatement = conn.prepareStatement(qry);
			 preparedStatement.executeQuery();
			 rs = preparedStatement.getResultSet();
			 // count(*) always returns exactly one row, so the cursor is advanced once without
			 // checking.
			 rs.next();
			 String count = rs.getString("CNT");
			 preparedStatement.close();
			 // The count is read as a string and parsed; any count above zero means the role row
			 // exists.
			 if (Long.valueOf(count) > 0) {
				 return true;
			 }
			 return false;
			
		} catch (SQLException e) {
			// A failed count rolls back the whole session transaction, including role rows already
			// written in this save, and throws DataSetProcessException.
			session.getTransaction().rollback();
			log.error("Jdbc Call failed at:" + ((sb != null) ? sb.toString() : ""), e);
			throw new DataSetProcessException("Role Table SQL Failed!");  
		} finally {
			try {
				preparedStatement.close();
			} catch (Exception ignore){};
		}

	}
	

	/**
	 * Buyer rows hold only the entity code. With the flag set, a row is inserted only if none
	 * exists, and an existing row is left alone; with the flag clear, any existing row is deleted.
	 */
	private void saveOrUpdateBuyerOfService(Entity entity, Session session) {
		// 'Buyer'
		String sql = null;
		String qry = null;
		if (entity.isBuyerOfService()) {
			if (!entityRoleExistsFor(entity, "BUYEROFSERVICES2")) {
				sql = JDBC_INSERT_BUYEROFSERVICE;
				qry = Utility.replaceAll(sql, "?", escapeSqlLiteral(entity.getCode()));
				jdbcQuery(session, qry);												
			}
		} else {
			// If Role exists, remove it
			if (entityRoleExistsFor(entity, "BUYEROFSERVICES2")) {
				sql = JDBC_DELETE_BUYEROFSERVICE;
				qry = Utility.replaceAll(sql, "?", escapeSqlLiteral(entity.getCode()));
				jdbcQuery(session, qry);
			} 
		}

	}
	
	/**
	 * With the flag set, a missing row is inserted and an existing row is updated with the
	 * entity's current HCPCS, revenue, market and service area values. With the flag clear, the
	 * care-setting join rows are deleted before the facility row.
	 */
	private void saveOrUpdateCareDeliveryFacility(Entity entity, Session session) {
		// 'CareDelivery'
		String sql = null;
		String qry = null;
		if (entity.isCareDeliveryFacility()) {
			if (!entityRoleExistsFor(entity, "CAREDELIVERYFACILITY2")) {
				sql = JDBC_INSERT_CAREDELIVERYFACILITY;
				// The entity code fills @1 before the other markers, and each of @2 through @8 is
				// then replaced separately.
				qry = Utility.replaceAll(sql, "@1", escapeSqlLiteral(entity.getCode()));
				
				// missing codes are written as empty strings
				if (entity.getHcpcsCodeSet() != null){
					qry = Utility.replaceAll(qry, "@2", escapeSqlLiteral(entity.getHcpcsCodeSet().getCode()));
				}else{
					// Each missing code set is written as an empty string literal, not as SQL
					// NULL.
					qry = Utility.replaceAll(qry, "@2", "");
				}

				if (entity.getRevenueCodeMaster() != null){
					qry = Utility.replaceAll(qry, "@3", escapeSqlLiteral(entity.getRevenueCodeMaster().getCode()));
				}
				qry = Utility.replaceAll(qry, "@3", "");

				// When a market is set, its code fills @4 and its entity ID fills @5; when it is
				// missing, both become empty strings. The service area below fills @6 and @7 the
				// same way.
				if (entity.getMarket() != null) {
					qry = Utility.replaceAll(qry, "@4", escapeSqlLiteral(entity.getMarket().getCode()));
					qry = Utility.replaceAll(qry, "@5", entity.getMarket().getEntityId().toString());	
				} else {
					qry = Utility.replaceAll(qry, "@4", "");
					qry = Utility.replaceAll(qry, "@5", "");
				}
				
				if (entity.getServiceArea() != null) {
					qry = Utility.replaceAll(qry, "@6", escapeSqlLiteral(entity.getServiceArea().getCode()));
					qry = Utility.replaceAll(qry, "@7", entity.getServiceArea().getEntityId().toString());	
				} else {
					qry = Utility.replaceAll(qry, "@6", "");
					qry = Utility.replaceAll(qry, "@7", "");
				}
			
				// COLUMN_LABEL receives the entity code.
				qry = Utility.replaceAll(qry, "@8", escapeSqlLiteral(entity.getCode()));
				
				jdbcQuery(session, qry);		
			} else {
				// CAREDELIVERYFACILITY2 - UPDATE
				sql = JDBC_UPDATE_CAREDELIVERYFACILITY;
				// In the update template @1 sits in the WHERE clause, so the row to change is
				// picked by entity code.
				qry = Utility.replaceAll(sql, "@1", escapeSqlLiteral(entity.getCode()));

				if (entity.getHcpcsCodeSet() != null) {
					qry = Utility.replaceAll(qry, "@2", escapeSqlLiteral(entity.getHcpcsCodeSet().getCode()));
				}else{
					qry = Utility.replaceAll(qry, "@2", "");
				}
				
				if (entity.getRevenueCodeMaster() != null) {
					qry = Utility.replaceAll(qry, "@3", escapeSqlLiteral(entity.getRevenueCodeMaster().getCode()));
				} else {
					qry = Utility.replaceAll(qry, "@3", "");
				}
				
				if (entity.getMarket() != null) {
					qry = Utility.replaceAll(qry, "@4", escapeSqlLiteral(entity.getMarket().getCode()));
					qry = Utility.replaceAll(qry, "@5", entity.getMarket().getEntityId().toString());	
				} else {
					qry = Utility.replaceAll(qry, "@4", "");
					qry = Utility.replaceAll(qry, "@5", "");
				}
				
				if (entity.getServiceArea() != null) {
					qry = Utility.replaceAll(qry, "@6", escapeSqlLiteral(entity.getServiceArea().getCode()));
					qry = Utility.replaceAll(qry, "@7", entity.getServiceArea().getEntityId().toString());	
				} else {
					qry = Utility.replaceAll(qry, "@6", "");
					qry = Utility.replaceAll(qry, "@7", "");
				}				
				
				jdbcQuery(session, qry);
			}
		} else {
			// If Role exists, remove it
			if (entityRoleExistsFor(entity, "CAREDELIVERYFACILITY2")) {
					// Care-setting join rows for the entity are removed first, then the facility
					// row itself.
					sql = JDBC_DELETE_CARESETTINGS;
					qry = Utility.replaceAll(sql, "?", escapeSqlLiteral(entity.getCode()));
					jdbcQuery(session, qry);		
				
					sql = JDBC_DELETE_CAREDELIVERYFACILITY;
					qry = Utility.replaceAll(sql, "?", escapeSqlLiteral(entity.getCode()));
					jdbcQuery(session, qry);
			}
		}

	}

	private void saveOrUpdateClinical(Entity entity, Session session) {
		// 'Clinical'
		String sql = null;
		String qry = null;
		
		if (entity.isClinical()) {
			if (!entityRoleExistsFor(entity, "CLINICALENTITYROLE2")) {
				sql = JDBC_INSERT_CLINICAL;
				qry = Utility.replaceAll(sql, "?", escapeSqlLiteral(entity.getCode()));
				jdbcQuery(session, qry);			
			}			
		} else {
			// If Role exists, remove it
			if (entityRoleExistsFor(entity, "CLINICALENTITYROLE2")) {
					sql = JDBC_DELETE_CLINICAL;
					qry = Utility.replaceAll(sql, "?", escapeSqlLiteral(entity.getCode()));
					jdbcQuery(session, qry);		
			} 
		}
	}
	
	/**
	 * A new cost accounting row gets empty charge and department codes, which are filled only when
	 * a later save finds the row present. Example: a first save inserts CHGMASTCODE ''; a later
	 * save with charge set CM1 and department D1 updates the row to CM1 and D1.
	 */
	private void saveOrUpdateCostAccounting(Entity entity, Session session) {

		String sql = null;
		String qry = null;
		
		if (entity.isCostAccounting()) {
			if (!entityRoleExistsFor(entity, "COSTACCOUNTINGENTITYROLE2")) {
				sql = JDBC_INSERT_COSTACCOUNTING;
				qry = Utility.replaceAll(sql, "@1", escapeSqlLiteral(entity.getCode()));				
				qry = Utility.replaceAll(qry, "@2", "");
				qry = Utility.replaceAll(qry, "@3", "");
				jdbcQuery(session, qry);											
			} else {
				// COSTACCOUNTINGENTITYROLE2 - UPDATE
				sql = JDBC_UPDATE_COSTACCOUNTING;
				// getChargeCodeSet is the value that loadChargeMastersForEntities fills in; a
				// missing set writes an empty string.
				String chargeCodeSet = entity.getChargeCodeSet() == null ? "" : entity.getChargeCodeSet().getCode();
				qry = Utility.replaceAll(sql, "@1", escapeSqlLiteral(chargeCodeSet));
				String deptCodeSet = entity.getDepartmentCodeSet() == null ? "" : entity.getDepartmentCodeSet().getCode();
				qry = Utility.replaceAll(qry, "@2", escapeSqlLiteral(deptCodeSet));
				qry = Utility.replaceAll(qry, "@3", escapeSqlLiteral(entity.getCode()));									
				jdbcQuery(session, qry);
			}
		} else {
			// If Role exists, remove it
			if (entityRoleExistsFor(entity, "COSTACCOUNTINGENTITYROLE2")) {
				sql = JDBC_DELETE_COSTACCOUNTING;
				qry = Utility.replaceAll(sql, "?", escapeSqlLiteral(entity.getCode()));
				jdbcQuery(session, qry);		
			} 
		}
	}	

	
	/**
	 * Insurance carrier rows hold only the entity code, so they follow the same insert-if-missing,
	 * delete-if-flag-cleared pattern as buyer rows.
	 */
	private void saveOrUpdateInsuranceCarrier(Entity entity, Session session) {
		String sql = null;
		String qry = null;
		
		if (entity.isInsuranceCarrier()) { 
			if (!entityRoleExistsFor(entity, "INSURANCECARRIER2")) {
				sql = JDBC_INSERT_INSURANCECARRIER;
				qry = Utility.replaceAll(sql, "?", escapeSqlLiteral(entity.getCode()));
				jdbcQuery(session, qry);		
			}				
		} else {
			// If Role exists, remove it
			if (entityRoleExistsFor(entity, "INSURANCECARRIER2")) {
				sql = JDBC_DELETE_INSURANCECARRIER;
				qry = Utility.replaceAll(sql, "?", escapeSqlLiteral(entity.getCode()));
				jdbcQuery(session, qry);		
			} 
		}
	}

	
	/**
	 * With the flag set, a missing row is inserted and an existing row has its insurance plan
	 * master code updated. With the flag clear, an existing row is deleted.
	 */
	private void saveOrUpdateSellerOfServices(Entity entity, Session session) {
		String sql = null;
		String qry = null;
		
		if (entity.isSellerOfServices()) {
			if (!entityRoleExistsFor(entity, "SELLEROFSERVICES2")) {
				sql = JDBC_INSERT_SELLEROFSERVICES;
				qry = Utility.replaceAll(sql, "@1", escapeSqlLiteral(entity.getCode()));
				
				if (entity.getInsurancePlanMaster() != null) {
					qry = Utility.replaceAll(qry, "@2", escapeSqlLiteral(entity.getInsurancePlanMaster().getCode()));
				}else{
					// a missing plan master is written as an empty string
					qry = Utility.replaceAll(qry, "@2", "");
				}
				jdbcQuery(session, qry);											
			} else {
				// SELLEROFSERVICES2 - UPDATE
				sql = JDBC_UPDATE_SELLEROFSERVICES;
				if (entity.getInsurancePlanMaster() != null) {
					qry = Utility.replaceAll(sql, "@1", escapeSqlLiteral(entity.getInsurancePlanMaster().getCode()));	
				}else{
					qry = Utility.replaceAll(sql, "@1", "");					
				}
				qry = Utility.replaceAll(qry, "@2", escapeSqlLiteral(entity.getCode()));
				jdbcQuery(session, qry);
			}
		} else {
			// If Role exists, remove it
			if (entityRoleExistsFor(entity, "SELLEROFSERVICES2")) {
				// The entity's fee schedule masters are removed through their DAO before the
				// seller row is deleted.
				getFeeScheduleMasterDAO().removeFeeScheduleMaster(entity);
				sql = JDBC_DELETE_SELLEROFSERVICES;
				qry = Utility.replaceAll(sql, "?", escapeSqlLiteral(entity.getCode()));
				jdbcQuery(session, qry);		
			} 
		}
	}	
	

	/**
	 * Prepares and runs one finished SQL text as an update on the session's connection. On
	 * SQLException it rolls back the session transaction and throws EntityUpdateException, so a
	 * caller's remaining role steps do not run.
	 */
	private void jdbcQuery(Session session, String qry) {

		StringBuffer sb = null; 
		PreparedStatement preparedStatement = null;
		try {
			 Connection conn = session.connection();
			 preparedStatement = conn.prepareStatement(qry);
			 preparedStatement.executeUpdate();
			 preparedStatement.close();
		} catch (SQLException e) {
			session.getTransaction().rollback();
			log.error("Jdbc Call failed at:" + ((sb != null) ? sb.toString() : ""), e);
			throw new EntityUpdateException();
		} finally {
			try {
				preparedStatement.close();
			} catch (Exception ignore){};
		}

	}

	

	/**
	 * Binds only the current username from SecurityManager rather than the recipient list used by
	 * findAll. It fetches no code sets and attaches no role objects or charge masters.
	 */
	@SuppressWarnings("unchecked")
	public List<Entity> getAllEntitiesForRule() {
		return (List<Entity>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						Query query = session.createQuery(getCoreEntityQueryWithSecurityForRule());
						query.setString("user", com.renmevel.security.SecurityManager.getInstance().getUsername());
						query.setString("className", Entity.class.getName());
						long startTime = System.currentTimeMillis();
						List<Entity> entities = query.list();
						long endTime = System.currentTimeMillis();
						log.info("-------------------------Total Time for Entity Security Query is "
										+ (endTime - startTime));
						return entities;
					}
				});

	}
	
	/**
	 * Same ACL subquery as getCoreEntityQueryWithSecurity but without the fetch joins, and it
	 * matches one recipient with "=" so :user is bound as a single string.
	 */
	private String getCoreEntityQueryWithSecurityForRule() {
		StringBuffer sb = new StringBuffer();
		sb.append(" from Entity e ");
		sb.append(" where e.objectId IN ( ");
		sb.append(" select innerdim.objectId from ");
		sb.append(" Entity innerdim, ");
		sb.append(" AclObjectIdentityDetails aid, AclPermission ac ");
		sb.append(" where innerdim.objectId = aid.objectIdentityObjectId ");
		sb.append(" and aid.objectId = ac.aclObjectIdentityDetailsId");
		sb.append(" and aid.objectIdentityClass = :className ");
		sb.append(" and ac.recipient = :user ");
		sb.append(" and ac.mask != 0 )");
		return sb.toString();
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List<Entity> getEntitiesForEnterRVUs() {
		// Selects cost accounting entities that have an active cost model, filtered by
		// LongSessionUtil rather than the ACL subquery; no code sets are fetched.
		return (List<Entity>) getHibernateTemplate().executeFind(
		         new HibernateCallback() {
		             public Object doInHibernate(Session session)
		                     throws HibernateException, SQLException {
		            	 StringBuffer sb = new StringBuffer();
		         		 sb.append(" from Entity e ");
		         		 sb.append(" where e.costAccounting = true ");
		         		 sb.append(" and e.activeCostModel is not null ");
		         		 Query query = session.createQuery(sb.toString());
		                 List<Entity> entities = query.list();       
		                 return LongSessionUtil.getLeafObjectsFilteredBySecurity(
										DimensionsEnum.ENTITY, entities, null);
		             }
		         }
		     );	
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List<Entity> getEntitiesByCodes(List<String> codes) {
		// Looks up entities whose code is in the given list, then applies the same LongSessionUtil
		// security filter; codes with no matching entity are simply absent from the result.
		return (List<Entity>) getHibernateTemplate().executeFind(
		         new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
		            	 StringBuffer sb = new StringBuffer();
		         		 sb.append(" from Entity e ");
		         		 sb.append(" where e.code IN (:entityCodes) ");
		         		 Query query = session.createQuery(sb.toString());
		         		 query.setParameterList("entityCodes", codes);
		     			List<DimensionInterface> entities = (List<DimensionInterface>) query.list();       
		    			entities = (List<DimensionInterface>) LongSessionUtil.getLeafObjectsFilteredBySecurity(
								DimensionsEnum.ENTITY, (List) entities, null);
		    			 return entities;

					}
		         }
		     );	
	}
	
	
}
