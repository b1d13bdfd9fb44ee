/*
 * Reads, writes and deletes StandardsCalculation records and their StandardCostResult rows through
 * Hibernate. Most reads go through the Spring HibernateTemplate callback, which supplies the
 * session. The removal helpers and the public removeExistingResult work on getSession() instead.
 * createStandardsCalculation opens its own session and transaction. It saves the calculation and,
 * for a launched run, deletes the results it will replace, narrowed by scenario, entities,
 * departments and date range. Group departments are expanded by collectBaseObject into their last
 * descendants before that delete is built.
 */
package com.renmevel.costing.dao.hibernate;

import com.renmevel.costing.dao.StandardsCalculationDAO;
import com.renmevel.costing.domain.CostScenario;
import com.renmevel.costing.standards.AbstractStandardCostResult;
import com.renmevel.costing.standards.StandardCostLineItemResult;
import com.renmevel.costing.standards.StandardCostResult;
import com.renmevel.costing.standards.StandardsCalculation;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class StandardsCalculationHibernateDAOImpl extends AbstractHibernateDao implements StandardsCalculationDAO {

	Logger log = Logger.getLogger(StandardsCalculationHibernateDAOImpl.class.getName());

	@Override
	public Class getDomainClass() {
		return StandardsCalculation.class;
	} 

	@Override
	public StandardsCalculation getActiveStandardsCalculation(final CostScenario costScenario) {
		// The template supplies the session, and the private query picks the first calculation
		// flagged active for the scenario.
		return (StandardsCalculation) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws org.hibernate.HibernateException, java.sql.SQLException {
				return getStandardsCalculation(session, costScenario);
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<StandardsCalculation> getAllStandardsCalculations(final CostScenario costScenario) {
		// Returns every calculation of the scenario regardless of its active flag, in whatever
		// order the database returns them.
		return (List<StandardsCalculation>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws org.hibernate.HibernateException, java.sql.SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from ");
				sb.append(" StandardsCalculation ac ");
				sb.append(" where ac.costScenario =:costScenario");
				Query q = session.createQuery(sb.toString());
				q.setParameter("costScenario", costScenario);
				return q.list();
			}
		});
	}

	@Override
	public List<StandardCostLineItemResult> getStandardCostLineItemResults(final CostScenario costScenario) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<StandardCostResult> getStandardCostResults(final CostScenario costScenario) {
		return getResults(costScenario, StandardCostResult.class);
	}

	@Override
	public boolean removeCalculationByCalculation(StandardsCalculation calculation) {
		return removeCalculation(getSession(), calculation.getObjectId());
	}

	@Override
	public <T extends AbstractStandardCostResult> void saveOrUdpateStandardResults(Collection<T> standardResults) {
		// isFilterable from the base DAO decides whether the collection is worth saving; when it
		// says no, nothing is written.
		if (!isFilterable(standardResults))
			return;
		getHibernateTemplate().saveOrUpdateAll(standardResults);
	}
	@Override
	public <T extends AbstractStandardCostResult> List<T> getAllStandardCostResults(final CostScenario costScenario, Class<T> tClass) {
		return getResults(costScenario, tClass);
	}

	@Override
	public boolean removeCalculationByCalcName(CostScenario scenario, String calcName) {
		return removeCalculation(getSession(),  scenario, calcName);
	}

	@Override
	public void createStandardsCalculation(final StandardsCalculation standardsCalculation, final boolean isLaunched, final List<Entity> entities, final List<DimensionInterface> departments) {
		// A fresh session and transaction are opened here instead of the template's, so the save
		// and the deletes below commit or fail together.
		Session session = getNewSession();
		org.hibernate.Transaction tx = session.beginTransaction();
		try {
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session s) throws org.hibernate.HibernateException, java.sql.SQLException {
				CostScenario scenario = standardsCalculation.getCostScenario();
				// Uses the outer session opened above, not the callback's session s, so this write
				// belongs to the transaction committed after the callback.
				session.saveOrUpdate(standardsCalculation);
				if (isLaunched) {
					// Remove existing results if this is launched
					// Collect all the entities and departments and remove the results for them
					List<Entity> eList = entities;
					// Explicit entities take precedence; a null or empty argument falls back to
					// the calculation's own entity list.
					if(eList == null || eList.isEmpty()) {
						eList = standardsCalculation.getEntities();
					}
					List<DimensionInterface> depts = null;
					Set<BaseObject> dList = new HashSet<BaseObject>();
					// Departments follow the same rule: null or empty means use the calculation's
					// departments.
					if(departments == null || departments.isEmpty()) {
						depts = standardsCalculation.getDepartments();
					}else {
						depts = departments;
					}
					// Group departments are expanded into their leaf members, so the delete below
					// matches results stored against individual departments.
					collectBaseObject(depts, dList);
					// Results are matched on the calculation's start and end dates, so only
					// results whose calcEndDate falls in that window are removed.
					removeExistingResult(session, scenario, eList, dList, standardsCalculation.getStartDate(), standardsCalculation.getEndDate());
				}
				return null;
			}

		});
		// Commit happens only if the callback returned normally; on an exception the finally block
		// still closes the session without committing.
		tx.commit();
		} finally {
			session.close();
		}
	}

	@Override
	public boolean removeExistingResult(CostScenario scenario, List<Entity> entities, Collection<BaseObject> deparments, Date startDate, Date endDate) {
		return removeExistingResult(getSession(),scenario, entities, deparments, startDate, endDate);
	}

	private StandardsCalculation getStandardsCalculation(Session session, CostScenario costScenario){
		StringBuffer sb = new StringBuffer();
		sb.append(" from ");
		sb.append(" StandardsCalculation ac ");
		sb.append(" join fetch ac.costScenario  o");
		sb.append(" where ac.costScenario =:costScenario");
		// Only the active calculation is wanted; join fetch loads the scenario in the same query.
		sb.append(" and ac.activeFlag = 1 ");
		Query q = session.createQuery(sb.toString());
		q.setParameter("costScenario", costScenario);
		@SuppressWarnings("unchecked")
		List<StandardsCalculation> result = q.list();
		// If several calculations are active, the first row returned wins; no match gives null.
		if (result != null && result.size() > 0) {
			return result.get(0);
		}
		return null;
	}

	private <T extends AbstractStandardCostResult> List<T> getResults(final CostScenario costScenario, Class<T> tClass) {

		return (List<T> )getHibernateTemplate().executeFind(new HibernateCallback() {

			public Object doInHibernate(Session session) throws org.hibernate.HibernateException, java.sql.SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from ");
				// The HQL entity name is the fully qualified class name, so any mapped
				// AbstractStandardCostResult subclass can be queried with the same text.
				sb.append(tClass.getName());
				sb.append(" sr ");
				sb.append(" left join fetch sr.entity tse ");	
				sb.append(" left join fetch sr.costScenario cs ");
				sb.append(" left join fetch sr.chargeCode cch ");
				sb.append(" left join fetch sr.costComponent cc ");
				// The filter compares the scenario by objectId, so the scenario passed in only
				// needs its id set.
				sb.append(" where cs.objectId= :costScenario ");
				Query q = session.createQuery(sb.toString());
				q.setParameter("costScenario", costScenario.getObjectId()); 
				List<T> result = q.list();
				// The fetch joins can repeat the root row once per joined row; passing through a
				// HashSet removes those duplicates, but the order of the returned list is not
				// kept.
				if(result != null)
					return new ArrayList<T>(new HashSet<T>(result));
				else return null;
			}
		});
	} 
	private boolean removeCalculation(Session session, Long calcId) {
		// A null id means an unsaved calculation, so there is nothing to delete and false is
		// returned.
		if (calcId != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(" from ");
			sb.append(" StandardsCalculation ac ");
			// Fetch the calculation jobs along with the calculation
			sb.append(" left join fetch ac.calculationJobJns cj");
			sb.append(" where ac.objectId =:calcId");
			Query q = session.createQuery(sb.toString());
			q.setParameter("calcId", calcId);

			@SuppressWarnings("unchecked")
			Set<StandardsCalculation> result = new HashSet<StandardsCalculation>(q.list());
			if (result != null) {
				for (StandardsCalculation calc : result) {
					session.delete(calc);
				}
				// True is returned for any non-null id, even when the query matched no
				// calculation.
				return true;
			}
		}
		return false;
	}

	private void collectBaseObject(List<DimensionInterface> dimList, Set<BaseObject> resultSet) {
		// A group contributes its last descendants, and any other dimension is added as itself;
		// each must be a BaseObject or the cast fails.
		for(DimensionInterface di : dimList) {
			if(di.isGroup()) {
				for(DimensionInterface bo: di.getLastDescendents()) {
					resultSet.add((BaseObject) bo);
				}
			}else {
				resultSet.add((BaseObject) di);
			}
		}
	}

	private boolean removeCalculation(Session session, CostScenario costScenario, String calcName) {
		StringBuffer sb = new StringBuffer();
		sb.append(" from ");
		sb.append(" StandardsCalculation ac ");
		// Fetch the calculation jobs along with the calculation
		sb.append(" left join fetch ac.calculationJobJns cj");
		sb.append(" where ac.costScenario =:costScenario");
		// Calculations are matched by their description within the scenario, so every calculation
		// sharing that description is deleted.
		sb.append(" and ac.description =:calcName ");

		Query q = session.createQuery(sb.toString());
		q.setParameter("costScenario", costScenario);
		q.setParameter("calcName", calcName);

		@SuppressWarnings("unchecked")
		Set<StandardsCalculation> result = new HashSet<StandardsCalculation>(q.list());
		if (result != null) {
			for (StandardsCalculation calc : result) {
				session.delete(calc);
			}
			return true;
		}

		return false;
	}

	private boolean removeExistingResult(Session session,  CostScenario scenario, List<Entity> entities, Collection<BaseObject> deparments, Date startDate,  Date endDate) {
		StringBuffer sb = null;
		// The list holds a single result type; adding another mapped name here would apply the
		// same delete to it.
		String[] resultTables = {"StandardCostResult"};
		for(String resultTable: resultTables) {
			sb = new StringBuffer();
			sb.append(" from ");
			sb.append(resultTable);
			sb.append(" ac ");
			sb.append(" join fetch ac.entity e");
			sb.append(" join fetch ac.departmentCode d");
			sb.append(" where e.objectId in ( ");
			// Entity ids are placed as literal text inside the in-list by HibernateQueryUtil
			// rather than bound as parameters.
			sb.append(HibernateQueryUtil.collectBaseObjectListToHQL(entities));
			sb.append(" ) ");
			sb.append(" and d.objectId in ( ");
			sb.append(HibernateQueryUtil.collectBaseObjectListToHQL(deparments));
			sb.append(" ) ");
			sb.append(" and ac.costScenario =:costScenario");
			// HQL between includes both ends, so results ending exactly on startDate or endDate
			// are also removed.
			sb.append(" and ac.calcEndDate between :startDate and :endDate");

			Query q = session.createQuery(sb.toString());
			q.setParameter("costScenario", scenario);
			q.setParameter("startDate", startDate);
			q.setParameter("endDate", endDate);

			@SuppressWarnings("unchecked")
			Set<StandardCostResult> result = new HashSet<StandardCostResult>(q.list());
			if (result != null) {
				for (StandardCostResult calc : result) {
					session.delete(calc);
				}
			}
		}
		return false;
	}
}
