/*
 * Stores and reads data-preparation calculation log items through Hibernate. Saves open a session
 * from getNewSession, save and flush there, and release it in a finally block; store and the
 * LoggableEvent overload both end in that save. Reads by job id run an HQL query through the
 * template and return the items ordered by job, scenario, rule method type and financial set type.
 */
package com.renmevel.prepare.data.log.dao.hibernate;

import com.renmevel.costing.log.domain.PrepareDataCalculationLogItem;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.Persistable;
import com.renmevel.logging.LoggableEvent;
import com.renmevel.prepare.data.log.dao.PrepareDataCalculationLogItemDAO;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class PrepareDataCalculationLogItemDAOHibernateImpl extends
		AbstractHibernateDao implements
		PrepareDataCalculationLogItemDAO {

	@Override
	public List findAll() {
		return null;
	}

	@Override
	public void flush() {
	}

	@Override
	public Class getDomainClass() {
		return PrepareDataCalculationLogItem.class;
	}

	@Override
	public Persistable loadById(Long id) {
		return super.loadById(id);
	}

	@Override
	public Persistable loadExistingById(Long id) {
		// Delegates to the same superclass loadById that loadById uses.
		return super.loadById(id);
	}

	@Override
	public void loadLazyReferences(Persistable aBaseDomainObject) {
	}

	@Override
	public void store(Persistable aBaseDomainObject) {
		this.save(aBaseDomainObject);
	}

	@Override
	public List loadByIds(List<Long> ids) {
		return super.loadByIds(ids);
	}

	/**
	 * A session is taken per call; the flush forces the insert to run before the finally block
	 * releases the session, and the release happens even when save or flush throws.
	 */
	@Override
	public void save(Persistable aBaseDomainObject) {

		Session tempSession = this.getNewSession();
		try {
			tempSession.save(aBaseDomainObject);
			tempSession.flush();
		} finally {
			this.releaseSession(tempSession);
		}
	}

    /**
     * This method queries the PrepareDataCalculationLogItem records matching the incoming job id
     * It returns the list of LoggablEvents in the sorted order as defined by the query
     */
    @SuppressWarnings("unchecked")
	public List<LoggableEvent> getItemsForLookupId(final Long idToUse){
    	
    	// A job id that no item carries gives an empty list.
    	List<LoggableEvent> items =  (List<LoggableEvent>) getHibernateTemplate().execute(new HibernateCallback() {
              public Object doInHibernate(final Session session)
                    throws HibernateException, SQLException {
              
                 StringBuffer sb = new StringBuffer();
                
                 sb.append(" from PrepareDataCalculationLogItem item ");
                 sb.append(" where item.jobId = :aKey order by item.jobId, item.dataPrepScenarioId, item.ruleMethodType, item.financialSetType");
                 
                 Query query = session.createQuery(sb.toString());
                 query.setLong("aKey", idToUse);
                 return query.list();
              }
        });
    	return items;
    	
    }

	/**
	 * Throws ClassCastException if the event is not also Persistable.
	 */
	public void save(LoggableEvent loggableEvent) {
		save((Persistable)loggableEvent);
	}
}
