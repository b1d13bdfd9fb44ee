/*
 * Reads corporate and overhead allocation rules, fetching their entity, department, account, code
 * group and statistic links in one query. Every public read goes through getAllocationRule. That
 * method first preloads five code tables, then builds HQL from the rule class, optional extra
 * joins and a where clause bound to one named parameter. Results pass through a TreeSet, so rows
 * repeated by the fetch joins collapse. The returned order follows the rules' compareTo, not the
 * HQL order by.
 */
package com.renmevel.costing.dao.hibernate;

import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.costing.dao.AllocationRuleDAO;
import com.renmevel.costing.domain.OverHeadScenario;
import com.renmevel.costing.overhead.domain.AllocationRule;
import com.renmevel.costing.overhead.domain.CorporateAllocationRule;
import com.renmevel.costing.overhead.domain.OverHeadAllocationRule;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class AllocationRuleHibernateDAOImpl extends AbstractHibernateDao
		implements AllocationRuleDAO {
	private static final String WHERE_BY_ID	  = " where ar.objectId = :objectId";	
	private static final String WHERE_BY_OHSCENARIO	  = " where ar.overHeadScenario = :ohScenario";
	/**
	 * Only overhead rules get this join, which also fetches their links to corporate rules.
	 */
	private static final String OH_JOIN	  = " left join fetch ar.allocationRuleAllocationRuleJns  arar  left join fetch arar.corpAllocationRule ";
	
	public Class getDomainClass() {
		return AllocationRule.class;
	}

	/**
	 * Corporate rules come first in the combined list, followed by overhead rules.
	 */
	public List<AllocationRule> getAllocationRulesByOverHeadScenario(
			OverHeadScenario ohScenario) {
		
		List<AllocationRule> result = new ArrayList<AllocationRule>();
		result.addAll(getCorporateAllocationRule(ohScenario));
		result.addAll(getOverHeadAllocationRule(ohScenario));
		return result;
	}
	
	public List<CorporateAllocationRule> getCorporateAllocationRule(OverHeadScenario ohScenario) {
		return getAllocationRule(ohScenario, "ohScenario", CorporateAllocationRule.class, null, WHERE_BY_OHSCENARIO);
	}
	
	
	public List<OverHeadAllocationRule> getOverHeadAllocationRule(OverHeadScenario ohScenario) {
		return getAllocationRule(ohScenario, "ohScenario", OverHeadAllocationRule.class, OH_JOIN, WHERE_BY_OHSCENARIO);
	}
	
	public <T extends AllocationRule> T getAllocationRulebyId(Long objectId, Class<T> tClass) {
		String  joinString = null;
		// Any class other than OverHeadAllocationRule is read without OH_JOIN.
		if (tClass.equals(OverHeadAllocationRule.class)) {
			joinString = OH_JOIN;
		}
		List result = getAllocationRule(objectId, "objectId", tClass, joinString, WHERE_BY_ID);
		// Returns the rule only when exactly one distinct rule remains after the TreeSet; no
		// match, or several, gives null.
		if (result != null && result.size() == 1) {
			return (T)result.get(0);
		}
		return null;
	}
	
	/**
	 * Loads every row of five code tables on each call to getAllocationRule.
	 */
	private void preLoad() {
		getHibernateTemplate().loadAll(AccountCode.class);
		getHibernateTemplate().loadAll(DepartmentCode.class);
		getHibernateTemplate().loadAll(DepartmentCodeGroup.class);
		getHibernateTemplate().loadAll(Entity.class);
		getHibernateTemplate().loadAll(AccountCodeGroup.class);
	}
	
	/**
	 * The where string must name the parameter given as paramName; the two constants use :objectId
	 * and :ohScenario, matching what the callers pass.
	 */
	private <T extends AllocationRule> List<T> getAllocationRule(final Object paramValue, final String paramName, final Class<T> tClass,  final String joinString, final String where ) {
		preLoad();
		return (List<T>)  getHibernateTemplate().execute(new HibernateCallback() {

	          public Object doInHibernate(Session session)
	                      throws HibernateException, SQLException {

	        	StringBuffer sb = new StringBuffer();
	        	sb.append(" from ");
	        	sb.append(tClass.getName());
	        	sb.append(" ar ");
	        	sb.append(" left join fetch ar.allocationRuleEntityJns  e");
	        	sb.append(" left join fetch e.entity ");
	            sb.append(" left join fetch ar.allocationRuleDepartmentJns dept "); 
				sb.append(" left join fetch dept.departmentCode ");
				sb.append(" left join fetch ar.allocationRuleAccountJns ac ");
				sb.append(" left join fetch ac.accountCode ");
				sb.append(" left join fetch ar.allocationRuleCodeGroupJns cg ");
				sb.append(" left join fetch cg.codeGroup ");
				sb.append(" left join fetch ar.allocationStatistic  ");
	            // A null or blank joinString adds no extra joins.
	            if (joinString != null && joinString.trim().length()>0) {
	            	sb.append(joinString);
	            }
	            sb.append(where);
	            sb.append(" order by ar.orderIndex");
	        	Query q  = session.createQuery(sb.toString());
	        	q.setParameter(paramName, paramValue);
	        	// The TreeSet requires the rule class to be Comparable. Rules that compare equal
	        	// are kept once, and its order replaces the orderIndex order.
	        	Set<T> rules = new TreeSet<T>(q.list());
	        	return new ArrayList<T>(rules);
	          }
	    });
		
	}
}
