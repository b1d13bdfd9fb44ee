package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.domain.JournalDetail;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 *A Hibernate implementation of the JournalDetailDAO
 */
public class JournalDetailHibernateDAOImpl extends AbstractHibernateDao implements
		JournalDetailDAO {

	private static Logger log = Logger.getLogger(JournalDetailHibernateDAOImpl.class.getName());
	
	/* (non-Javadoc)
	 * @see com.renmevel.dao.AbstractHibernateDao#getDomainClass()
	 */
	@Override
	public Class getDomainClass() {
		return JournalDetail.class;
	}

	/**
	 * Creates common portion of data retrieval hql strings
	 * 
	 * @param entity
	 * @param department
	 * @param account
	 * @param hql
	 * @param resultParamMap
	 */
	public void initCommonHql(List<Entity> entity, List<DepartmentCode> department, List<AccountCode> account,
    		StringBuffer hql, Map<String,List> resultParamMap) {
    	
    	String inStatement = null;
    	String resultHql = null;
    	
    	// The three left join fetch clauses load entity, department and account eagerly, so rows
    	// with a null reference are still returned.
    	hql.append(" from JournalDetail jd ");
    	hql.append(" left join fetch jd.entity e ");
    	hql.append(" left join fetch jd.department d ");
    	hql.append(" left join fetch jd.account a ");
    		
    	// The first non-empty filter opens the where clause; the later fragments begin with "and".
    	if (entity.size() > 0) {
    		inStatement = " where jd.entity in (:entity) ";
    		// The helper may rewrite the fragment into several in-clauses and records each
    		// generated parameter name with its sub-list in resultParamMap; callers must bind
    		// every key of that map.
    		resultHql = HibernateQueryUtil.splitBigInStatement(entity, inStatement, resultParamMap);
    		hql.append(resultHql);
    	}
    	
    	if (department.size() > 0) {
    		inStatement = (entity.size() > 0 ? " and" : " where") + " jd.department in (:department) ";
    		resultHql = HibernateQueryUtil.splitBigInStatement(department, inStatement, resultParamMap);
    		hql.append(resultHql);
    	}
    	
    	if (account.size() > 0) {
    		inStatement = (entity.size() > 0 || department.size() > 0 ? " and" : " where")
    				+ " jd.account in (:account) ";
    		resultHql = HibernateQueryUtil.splitBigInStatement(account, inStatement, resultParamMap);
    		hql.append(resultHql);
    	}
	}
	
	/**
	 * Retrieves all JournalDetail objects from the database
	 * 
	 * @return all JournalDetail objects from the database
	 */
	public List<JournalDetail> getAllJournalDetails() {
		return (List<JournalDetail>)getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
		    	Map<String,List> resultParamMap = new HashMap<String,List>();
		    	StringBuffer sb = new StringBuffer();
		    	List<Entity> entity = new ArrayList<Entity>();
		    	List<DepartmentCode> department = new ArrayList<DepartmentCode>();
		    	List<AccountCode> account = new ArrayList<AccountCode>();
		    	
		    	// All three lists are empty, so no where clause is added and no parameters are
		    	// produced; the query returns every JournalDetail row.
		    	initCommonHql(entity, department, account, sb, resultParamMap);
		    	
		    	Query query = session.createQuery(sb.toString());
				
				return query.list();

			}
		});	
	}
	
	/**
	 * Retrieves JournalDetail objects from the database given particular entity, 
	 * department, and account code
	 * 
	 * @param entity
	 * @param department
	 * @param account
	 * 
	 * @return journal details with entity, department and account code from input
	 */
	@SuppressWarnings("unchecked")
	public List<JournalDetail> getJournalDetails(List<Entity> entity, List<DepartmentCode> department, List<AccountCode> account) {
		return (List<JournalDetail>)getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
		    	Map<String,List> resultParamMap = new HashMap<String,List>();
		    	StringBuffer sb = new StringBuffer();
		    	
		    	initCommonHql(entity, department, account, sb, resultParamMap);
		    	
		    	Query query = session.createQuery(sb.toString());
				
		    	// Each key in the map is a named list parameter created by initCommonHql; skipping
		    	// one would leave the query with an unbound parameter.
		    	if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
		    	
				return query.list();

			}
		});	
	}
	
	/**
	 * Retrieves Journal Details with the lists of input entities, departments, accounts and 
	 * within the transaction month
	 * 
	 * @param entity
	 * @param department
	 * @param account
	 * @param month
	 * @return List of JournalDetail items within the transaction month
	 */
	public List<JournalDetail> getJournalDetailsByTransactionMonth(final List<Entity> entity, final List<DepartmentCode> department, 
			                           final List<AccountCode> account, final AbsoluteTimeSelection month) {
		
		// The month's start and end dates are read outside the callback and copied into final
		// locals so the anonymous callback can use them.
		Date[] dates = new Date[2];
		dates[0] = month.getStartDate();
		dates[1] = month.getEndDate();
		
		final Date startingDate = dates[0];
		final Date endingDate = dates[1];
		
		log.info("Start Date is " + startingDate.toString());
		log.info("End Date is " + endingDate.toString());
		// Date.getMonth is zero-based and getDay returns the weekday (0 = Sunday), not the day of
		// the month; a start date of 1 March 2024 logs as "2024 2 5".
		log.info("Start Date is Val " + (startingDate.getYear() + 1900) + " " + startingDate.getMonth() + 
				" " + startingDate.getDay());
		log.info("End Date is Val " + (endingDate.getYear() + 1900) + " " + endingDate.getMonth() + 
				" " + endingDate.getDay());


		List<JournalDetail> ret = (List<JournalDetail>)getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				Map<String,List> resultParamMap = new HashMap<String,List>();
				StringBuffer sb = new StringBuffer();
				
				initCommonHql(entity, department, account, sb, resultParamMap);
				
				// Both bounds are inclusive. When no filter list is non-empty this condition
				// opens the where clause itself.
				boolean noFilter = entity.isEmpty() && department.isEmpty() && account.isEmpty();
				sb.append(noFilter ? " where" : " and");
				sb.append(" jd.transactionDate >= :startingDate and jd.transactionDate <= :endingDate ");
				
				Query query = session.createQuery(sb.toString());
				
		    	if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				// setDate binds only the date part, so the end date's time of day is not applied
				// when the comparison is made.
				query.setDate("startingDate", startingDate);
				query.setDate("endingDate", endingDate);
				
				return query.list();

			}
		});	
		
		return ret;
	}
	
	/**
	 * Retrieves Journal Details with the input entity, department, account and 
	 * within the transaction month
	 * 
	 * @param entity
	 * @param dept
	 * @param account
	 * @param month
	 * @return List of JournalDetail items within the transaction month
	 */
	public List<JournalDetail> getJDByTransactionMonth(final Entity entity, final DepartmentCode dept, 
			final AccountCode account, final AbsoluteTimeSelection month) {
		
		Date[] dates = new Date[2];
		dates[0] = month.getStartDate();
		dates[1] = month.getEndDate();
		
		final Date startingDate = dates[0];
		final Date endingDate = dates[1];

		return (List<JournalDetail>)getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				StringBuffer sb = new StringBuffer();
				
				// Unlike the list-based queries, this one uses no fetch joins and requires an
				// exact match on each single entity, department and account.
				sb.append(" from JournalDetail jd ");
				sb.append(" where jd.entity = :entity ");
				sb.append(" and jd.department = :dept ");
				sb.append(" and jd.account = :account ");
				sb.append(" and jd.transactionDate >= :startingDate and jd.transactionDate <= :endingDate ");
				
				Query query = session.createQuery(sb.toString());
				
				query.setParameter("entity", entity);
				query.setParameter("dept", dept);
				query.setParameter("account", account);
				
				query.setDate("startingDate", startingDate);
				query.setDate("endingDate", endingDate);
				
				return query.list();

			}
		});	
		
	}

}
