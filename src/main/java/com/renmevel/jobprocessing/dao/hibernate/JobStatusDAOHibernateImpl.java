/*
 * Looks up JobStatus rows by claim check, for one claim check or for a list of them, and refreshes
 * every row it finds so it matches the database. Both queries run inside HibernateTemplate
 * callbacks, and the list query skips the database when it has no claim checks to match.
 */
package com.renmevel.jobprocessing.dao.hibernate;

import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.jobprocessing.dao.JobStatusDAO;
import com.renmevel.jobprocessing.domain.JobStatus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * 
 * Hibernate DAO implementation for JobStatus
 * 
 */
public class JobStatusDAOHibernateImpl extends AbstractHibernateDao implements JobStatusDAO {
	/**
	 * JobStatusDAOImpl
	 */
	public JobStatusDAOHibernateImpl() {
		super();
	}

	@Override
	public Class getDomainClass() {
		return JobStatus.class;
	}


	public JobStatus getJobStatus(final String claimCheck) {
		JobStatus status = null;
		status = (JobStatus) getHibernateTemplate().execute( new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String queryString = new String("from JobStatus j where j.claimCheck = :claimCheck");
				Query query = session.createQuery( queryString );
				query.setString("claimCheck", claimCheck);
				// Null when nothing matches; Hibernate throws if the claim check matches more than
				// one row.
				Object res = query.uniqueResult();
				if ( res != null ) {
					session.refresh(res);
				}
				return res;
			} 
		});
		return status;
	}

	/**
	 * Returns a list of JobStatus objects
	 * @param claimCheckList
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<JobStatus> getJobStatusList(final List<String> claimCheckList) {
		// executeFind casts the callback's result to a List.
		List<JobStatus> statusList = getHibernateTemplate().executeFind(
			new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					// A null or empty list returns an empty list without building a query that has
					// no values to bind.
					if ( claimCheckList == null || claimCheckList.isEmpty() ) {
						return new ArrayList();
					}
					// Unknown claim checks add nothing and a repeated one matches its row once, so
					// ["a","a","x"] with only "a" stored gives one status; results are ordered by
					// submitted time, not input order.
					String queryString = new String("from JobStatus j where j.claimCheck in ( :claimCheckList ) order by j.submitted" );
					Query query = session.createQuery( queryString );
					query.setParameterList("claimCheckList", claimCheckList);
					List statusList = query.list();
	                Iterator it = statusList.iterator();
	                while(it.hasNext()){
	                	Object obj = it.next();
	    				session.refresh(obj);
	                }
					return statusList;
				} 
			}
		);
		return statusList;
	}




}
