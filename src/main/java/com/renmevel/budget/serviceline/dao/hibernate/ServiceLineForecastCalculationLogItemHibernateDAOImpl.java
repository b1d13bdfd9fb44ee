/*
 * Reads and writes ServiceLineForecastCalculationLogItem rows as the logging DAO for service-line
 * calculations. A lookup returns all items for one job id, sorted by entity id descending and then
 * by object id. A save writes the event in a session of its own and flushes it at once.
 */
package com.renmevel.budget.serviceline.dao.hibernate;

import com.renmevel.budget.serviceline.domain.ServiceLineForecastCalculationLogItem;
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

public class ServiceLineForecastCalculationLogItemHibernateDAOImpl extends AbstractHibernateDao
    implements LoggableDAO
{

	@Override
	public Class getDomainClass()
    {
        return ServiceLineForecastCalculationLogItem.class;
    }

    @Override
    public List<LoggableEvent> getItemsForLookupId(final Long idToUse)
    {
        List<LoggableEvent> items = (List) getHibernateTemplate().execute(
                new HibernateCallback()
                {

                    @Override
                    public Object doInHibernate(Session session)
                            throws HibernateException, SQLException
                    {
                    	StringBuffer sb = new StringBuffer();
                    	sb.append(" from ServiceLineForecastCalculationLogItem item ");
                    	// All returned rows share the given job id, so the order in effect is
                    	// entity id descending, then object id ascending within each entity.
                    	sb.append(" where item.jobId = :aKey order by item.jobId, item.entityId desc,  item.objectId ");
                    	Query query = session.createQuery( sb.toString() );
                        query.setLong("aKey", idToUse);
                        return query.list();
                    }
                }
            );
        return items;
    }

    @Override
    public void save(LoggableEvent loggableEvent)
    {
        // The event must also be Persistable, or this cast throws ClassCastException before any
        // session is opened.
        save((Persistable) loggableEvent);

    }

    /**
     * Each item is written and flushed in a separate new session. The log row is then written
     * independently of the caller's session, and it is released even if save or flush throws.
     */
    private void save(Persistable obj)
    {
        Session newSession = getNewSession();
        try {
            newSession.save(obj);
            newSession.flush();
        } finally {
            releaseSession(newSession);
        }
    }
}
