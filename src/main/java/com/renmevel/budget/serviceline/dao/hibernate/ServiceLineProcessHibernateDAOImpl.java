/*
 * Loads and counts ServiceLineProcess records through Hibernate callbacks run by the
 * HibernateTemplate from AbstractHibernateDao, so the session is opened and closed by the template
 * rather than by these methods. Two loaders build one HQL query that eagerly fetches the entity
 * joins, data sets and period and scenario associations, then remove repeated rows with a HashSet.
 * Two count queries check for other processes writing to the same budget for overlapping entities,
 * and for processes that reference a code group's hierarchy. A rule-driven loader passes an HQL
 * prefix, an alias map and an attribute map to HibernateQueryUtil, which finishes and runs the
 * query.
 */
package com.renmevel.budget.serviceline.dao.hibernate;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.budget.serviceline.dao.ServiceLineProcessDAO;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Serves both plain DAO lookups and rule-based criterion lookups; the criterion side supports only
 * lookups by rule, since asking for all criterion objects throws.
 */
public class ServiceLineProcessHibernateDAOImpl extends AbstractHibernateDao implements ServiceLineProcessDAO, CriterionDomainDao<ServiceLineProcess>{
	@Override
	public Class getDomainClass() {
		return ServiceLineProcess.class;
	}

	@Override
	public List findAll(){
		// executeFind expects the callback to return a List, which is the deduplicated list built
		// below.
		return getHibernateTemplate().executeFind(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();

				sb.append(" from ServiceLineProcess sp ");
				// Fetching this collection joins one row per entity join, so a process with three
				// entity joins appears three times in the raw result.
				sb.append(" left join fetch sp.serviceLineProcessEntityJoins spejns ");
				sb.append(" left join fetch spejns.entity ");
				sb.append(" left join fetch sp.writeableDataSet ");
				sb.append(" left join fetch sp.copyFromDataSet ");
				sb.append(" left join fetch sp.currentYearActual ");
				sb.append(" left join fetch sp.currentYearBudget ");
				sb.append(" left join fetch sp.yearEndProjection ");
				sb.append(" left join fetch sp.priorYear1Actual ");
				sb.append(" left join fetch sp.priorYear2Actual ");
				sb.append(" left join fetch sp.priorYear3Actual ");
				sb.append(" left join fetch sp.priorMonth12Actual ");
				sb.append(" left join fetch sp.priorMonth24Actual ");
				sb.append(" left join fetch sp.priorMonth36Actual ");
				sb.append(" left join fetch sp.scenario1 ");
				sb.append(" left join fetch sp.scenario2 ");
				sb.append(" left join fetch sp.scenario3 ");
				sb.append(" left join fetch sp.scenario4 ");
				sb.append(" left join fetch sp.assignedCostDestination ");

				Query query = session.createQuery(sb.toString());
				//list returns duplicates in certain combinations so pushing through a HashSet first.
				List<ServiceLineProcess> spList = query.list();
				// Within one session Hibernate hands back the same instance for repeated rows, so
				// the set collapses them; the order of the returned list is not the query order.
				return new ArrayList<ServiceLineProcess>(new HashSet<ServiceLineProcess>(spList));
			}


		});
	}
	
	
	@Override
	public List loadByIds(final List<Long> ids){
		return getHibernateTemplate().executeFind(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();

				sb.append(" from ServiceLineProcess sp ");
				sb.append(" left join fetch sp.serviceLineProcessEntityJoins spejns ");
				sb.append(" left join fetch spejns.entity ");
				sb.append(" left join fetch sp.writeableDataSet ");
				sb.append(" left join fetch sp.copyFromDataSet ");
				sb.append(" left join fetch sp.currentYearActual ");
				sb.append(" left join fetch sp.currentYearBudget ");
				sb.append(" left join fetch sp.yearEndProjection ");
				sb.append(" left join fetch sp.priorYear1Actual ");
				sb.append(" left join fetch sp.priorYear2Actual ");
				sb.append(" left join fetch sp.priorYear3Actual ");
				sb.append(" left join fetch sp.priorMonth12Actual ");
				sb.append(" left join fetch sp.priorMonth24Actual ");
				sb.append(" left join fetch sp.priorMonth36Actual ");
				sb.append(" left join fetch sp.scenario1 ");
				sb.append(" left join fetch sp.scenario2 ");
				sb.append(" left join fetch sp.scenario3 ");
				sb.append(" left join fetch sp.scenario4 ");
				sb.append(" left join fetch sp.assignedCostDestination ");
				// Same fetch plan as findAll, restricted to the given object ids.
				sb.append(" where sp.objectId in (:objectIds) ");

				Query query = session.createQuery(sb.toString());
				// The whole id list is bound to one parameter, unlike the count method below,
				// which lets HibernateQueryUtil split its entity list.
				query.setParameterList("objectIds", ids);
				//list returns duplicates in certain combinations so pushing through a HashSet first.
				List<ServiceLineProcess> spList = query.list();
				return new ArrayList<ServiceLineProcess>(new HashSet<ServiceLineProcess>(spList));
			}
		});
	}

	/**
	 * check to see if there are other processes in this same budget, and Entity collection that are not the current object.
	 *
	 * @param budget - the budget being checked
	 * @param entities - the entities of interest.
	 * @param serviceProcessObjectId - used to not return the same object in the case of edits.
	 * @return the number of matching processes
	 */
	@Override
	public Long getCountOfServiceLineProcessesForEntitiesAndDataSet(final Budget budget, final List<DimensionInterface> entities, final Long serviceProcessObjectId){
		return (Long) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				Map<String, List> resultParamMap = new HashMap<String, List>();

				// Distinct is needed because the join yields one row per matching entity; a
				// process joined to two of the listed entities still counts once.
				sb.append(" select count(distinct sp.objectId) ");
				sb.append(" from ServiceLineProcess sp ");
				sb.append(" join sp.serviceLineProcessEntityJoins spej ");
				// The budget passed in is compared with the process's writeable data set and is
				// bound as an entity at the end.
				sb.append(" where sp.writeableDataSet = :dataSet ");
				sb.append(" and ");

				String inStatement = " spej.entity IN (:entitys) ";
				// Returns the HQL fragment for the entity filter and records in resultParamMap
				// each parameter name it used with the list to bind to it; the loop after
				// createQuery binds every entry.
				String resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
				sb.append(resultHql);

				// When editing, the process's own id is excluded so it does not count against
				// itself; a null id means every matching process counts.
				if(serviceProcessObjectId != null){
					sb.append(" and sp.objectId != :objectId");
				}

				Query query = session.createQuery(sb.toString());
				if(resultParamMap != null && !resultParamMap.isEmpty()){
					for(String param : resultParamMap.keySet()){
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				query.setEntity("dataSet",  budget);

				if(serviceProcessObjectId != null){
					query.setLong("objectId", serviceProcessObjectId);
				}

				// A count query always yields one row, so uniqueResult returns a Long here.
				return (Long)query.uniqueResult();
			}
		});
	}
	
	/**
	 * Checks whether any service line process is assigned to the code group's hierarchy.
	 *
	 * @param cg domain Object with an objectId set
	 * @return true if at least one service line process references the code group
	 */
	@Override
	public boolean isAssignedToServiceLineProcess(final CodeGroup cg){
		return (Boolean)getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();

				sb.append(" select count(distinct sp.objectId) ");
				sb.append(" from ServiceLineProcess sp ");
				sb.append(" where ");

				String hierColumnName;

				// Maps the code group's dimension to the hierarchy id property on
				// ServiceLineProcess; any other dimension returns false without running a query.
				switch (cg.getDimensionsEnum()) {
				case DEPARTMENT: hierColumnName = "departmentHierarchyId"; break;
				case INSURANCE_PLAN_V4: hierColumnName = "insurancePlanHierarchyId"; break;
				case PRACTITIONER_V4: hierColumnName = "practitionerHierarchyId"; break;
				case SERVICE_LINE: hierColumnName = "serviceLineHierarchyId"; break;
				default : return false;
				}

				// For a SERVICE_LINE group this appends " sp.serviceLineHierarchyId = :hierId ".
				sb.append(" sp.").append(hierColumnName).append(" = :hierId ");

				Query query = session.createQuery(sb.toString());
				// The code group's own objectId is what the hierarchy id property holds, so it is
				// bound directly.
				query.setLong("hierId", cg.getObjectId());

				// Any nonzero count, for example 2, gives true; only a count of 0 gives false.
				return (((Long)query.uniqueResult()).intValue() == 0 ? false : true);
			}
		});
	}

	@Override
	public List<ServiceLineProcess> getAllCriterionDomainObjects() {
		// Loading every process as criterion objects is not offered; callers must go through
		// getCriterionDomainObjectsByRule.
		throw new UnsupportedOperationException();
	}

	@Override
	public List<ServiceLineProcess> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
		return (List<ServiceLineProcess>)getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException,
					SQLException {
				// Fetches only the period and scenario associations, leaving out the entity joins,
				// data sets and assigned cost destination that the other loaders fetch.
				StringBuffer hql = new StringBuffer();
				hql.append(" from ServiceLineProcess sp ");
				hql.append(" left join fetch sp.currentYearActual ");
				hql.append(" left join fetch sp.currentYearBudget ");
				hql.append(" left join fetch sp.yearEndProjection ");
				hql.append(" left join fetch sp.priorYear1Actual ");
				hql.append(" left join fetch sp.priorYear2Actual ");
				hql.append(" left join fetch sp.priorYear3Actual ");
				hql.append(" left join fetch sp.priorMonth12Actual ");
				hql.append(" left join fetch sp.priorMonth24Actual ");
				hql.append(" left join fetch sp.priorMonth36Actual ");
				hql.append(" left join fetch sp.scenario1 ");
				hql.append(" left join fetch sp.scenario2 ");
				hql.append(" left join fetch sp.scenario3 ");
				hql.append(" left join fetch sp.scenario4 ");

				Map<String, String> domainAliasMap = new HashMap<String, String>();
				// The alias must match the "sp" used in the HQL above so the conditions the
				// utility adds refer to the same root.
				domainAliasMap.put(ServiceLineProcess.class.getName(), "sp");

				Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
				// A new, unsaved instance is built only to read the map of attributes that rules
				// may filter on.
				domainAttributesMap.put(ServiceLineProcess.class.getName(), new ServiceLineProcess().getCritAttributesMap());

				// The utility receives the rule, both maps, the HQL prefix and the session, and
				// its return value is handed back as the result list.
				return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql, session);
			}
		});
	}
}
