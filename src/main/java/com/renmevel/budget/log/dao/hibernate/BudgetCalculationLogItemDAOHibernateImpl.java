/*
 * Persists and queries budget-calculation log entries through Hibernate. The save method opens its
 * own session, saves and flushes the object, then releases the session; store and the
 * LoggableEvent overload both route into that save. getItemsForLookupId runs an HQL query through
 * a Spring HibernateTemplate callback to fetch entries for one job. Lookups by id go to the
 * inherited base DAO, and getDomainClass tells that base which mapped class to use.
 */
package com.renmevel.budget.log.dao.hibernate;

import com.renmevel.budget.log.dao.BudgetCalculationLogItemDAO;
import com.renmevel.budget.log.domain.BudgetCalculationLogItem;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.Persistable;
import com.renmevel.logging.LoggableEvent;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class BudgetCalculationLogItemDAOHibernateImpl extends AbstractHibernateDao implements
		BudgetCalculationLogItemDAO {

	public List findAll() {
		return null;
	}

	public void flush() {
	}

	public Class getDomainClass() {
		return BudgetCalculationLogItem.class;
	}

	public Persistable loadById(Long id) {
		return super.loadById(id);
	}

	public Persistable loadExistingById(Long id) {
		return super.loadById(id);
	}

	public void loadLazyReferences(Persistable obj) {
	}

	/**
	 * store is an alias for save, so both entry points share the same session handling.
	 */
	public void store(Persistable obj) {
		save(obj);
	}

	public List loadByIds(List<Long> ids) {
		return super.loadByIds(ids);
	}

	/**
	 * Uses a dedicated session rather than the template's, and flushes before release so the
	 * insert is sent to the database while the session is still open. The finally block releases
	 * the session even when save or flush throws.
	 */
	public void save(Persistable obj) {
		org.hibernate.Session sess = this.getNewSession();
		try {
			sess.save(obj);
			sess.flush();
		} finally {
			this.releaseSession(sess);
		}
	}

	/**
	 * Returns entries whose jobId equals idToUse, sorted by entityId and departmentId descending,
	 * then by objectId ascending. The leading jobId sort key is constant within one result. The
	 * parameter is bound by name, not concatenated into the HQL.
	 */
	public List<LoggableEvent> getItemsForLookupId(final Long idToUse) {
		List<LoggableEvent> items = (List<LoggableEvent>) this.getHibernateTemplate().execute(new HibernateCallback(){

			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				StringBuffer sb = new StringBuffer();
				sb.append(" from BudgetCalculationLogItem item ");
				sb.append(" where item.jobId = :aKey order by item.jobId, item.entityId desc, item.departmentId desc, item.objectId");
				Query query = session.createQuery(sb.toString());
				// setLong takes a primitive, so a null idToUse throws NullPointerException on
				// unboxing.
				query.setLong("aKey", idToUse);
				return query.list();
			}
			
		});
		return items;
	}

	/**
	 * Casts to Persistable, so an event that is not also Persistable throws ClassCastException
	 * before any session is opened.
	 */
	public void save(LoggableEvent loggableEvent) {
		this.save((Persistable) loggableEvent);		
	}
}
