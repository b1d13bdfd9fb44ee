/*
 * Reads and writes service line aggregation log items for the LoggableDAO contract.
 * getItemsForLookupId returns one job's items ordered by module and then object id, and the public
 * save hands each event to a private method that writes it through its own session.
 */
package com.renmevel.budget.serviceline.dao.hibernate;

import com.renmevel.budget.serviceline.domain.ServiceLineAggregationCalculationLogItem;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.Persistable;
import com.renmevel.logging.LoggableEvent;
import com.renmevel.logging.dao.LoggableDAO;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ServiceLineAggregationCalculationLogItemHibernateDAOImpl extends AbstractHibernateDao implements LoggableDAO {
	
	public Class getDomainClass() {
		return ServiceLineAggregationCalculationLogItem.class;
	}
	
	/**
	 * The lookup id is compared with jobId and must be non-null, since longValue is called on it;
	 * no match yields an empty list.
	 */
	public List<LoggableEvent> getItemsForLookupId(final Long idToUse) { 
		List<LoggableEvent> items = (List<LoggableEvent>)getHibernateTemplate().execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
			
				StringBuffer sb = new StringBuffer();
				sb.append(" from ServiceLineAggregationCalculationLogItem item ");
				sb.append(" where item.jobId = :jobId order by item.module, item.objectId ");
				Query query = session.createQuery(sb.toString());
				query.setLong("jobId", idToUse.longValue());
				return query.list();
			}});
		return items;
	}
	
	public void save(LoggableEvent loggableEvent) {
		// The cast picks the private Persistable overload; without it the call would resolve to
		// this method again and recurse. An event that is not Persistable fails with a
		// ClassCastException before anything is written.
		save((Persistable)loggableEvent);
	}
	
	/**
	 * Saves and flushes in a separate session so the log row is written independently of the
	 * caller's session. The session is released even if save or flush throws.
	 */
	private void save(Persistable obj) {
		Session newSession = getNewSession();
		try {
			newSession.save(obj);
			newSession.flush();
		} finally {
			releaseSession(newSession);
		}
	}

	
	
}
