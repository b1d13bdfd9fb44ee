/*
 * Hibernate DAO for AccrualCalculationLogItem records. Writes go through save(Persistable), which
 * uses its own session so each entry is flushed at once; store and the LoggableEvent overload of
 * save both route there. getItemsForLookupId reads all items for one job id in a fixed order
 * through the shared Hibernate template. findAll returns null, and flush and loadLazyReferences do
 * nothing.
 */
package com.renmevel.datamaintenance.preparedata.log.dao.hibernate;

import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.datamaintenance.preparedata.log.dao.AccrualCalculationLogItemDAO;
import com.renmevel.datamaintenance.preparedata.log.domain.AccrualCalculationLogItem;
import com.renmevel.domain.Persistable;
import com.renmevel.logging.LoggableEvent;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class AccrualCalculationLogItemDAOHibernateImpl extends AbstractHibernateDao implements AccrualCalculationLogItemDAO {

    public List findAll() {
        return null;
    }

    public void flush() {
    }

    public Class getDomainClass() {
        return AccrualCalculationLogItem.class;
    }

    public Persistable loadById(Long id) {
        return super.loadById(id);
    }

    /**
     * Delegates to the same base loadById as loadById does, so the two behave alike here.
     */
    public Persistable loadExistingById(Long id) {
        return super.loadById(id);
    }

    @Override
    public void loadLazyReferences(Persistable obj) {
    }

    public void store(Persistable obj) {
        save(obj);
    }

    @Override
    public List loadByIds(List<Long> ids) {
        return super.loadByIds(ids);
    }
    
    /**
     * Saves and flushes the object in a separate session.
     */
    public void save( Persistable obj ){
        // The item is written and flushed in its own session, separate from the caller's session,
        // so a log entry reaches the database immediately. The session is released even if save or
        // flush throws.
        Session newSession = getNewSession();
        try {
            newSession.save( obj );
            newSession.flush();
        } finally {
            releaseSession( newSession );
        }
    }

    @SuppressWarnings("unchecked")
    public List<LoggableEvent> getItemsForLookupId( final Long idToUse ){
        List<LoggableEvent> items = 
            (List<LoggableEvent>)
                getHibernateTemplate().execute(new HibernateCallback(){

                    @Override
                    public Object doInHibernate(Session session) throws HibernateException,
                            SQLException {
                        
                        StringBuffer sb = new StringBuffer();
                        sb.append( " from AccrualCalculationLogItem item " );
                        // All rows share the bound jobId, so the order that takes effect begins
                        // with dataPrepScenarioId, then dataSetType, then entityId and
                        // departmentId descending, with objectId breaking remaining ties.
                        sb.append( " where item.jobId = :aKey order by " );
                        sb.append( " item.jobId, " );
                        sb.append( " item.dataPrepScenarioId, " );
                        sb.append( " item.dataSetType, " );
                        sb.append( " item.entityId desc, " );
                        sb.append( " item.departmentId desc, " );
                        sb.append( " item.objectId" );
                        
                        Query query = session.createQuery( sb.toString() );
                        // setLong takes a primitive long, so a null idToUse fails on unboxing with
                        // a NullPointerException before the query runs.
                        query.setLong( "aKey" , idToUse );
                        
                        return query.list();
                    }});
        
        return items;
    }

    @Override
    public void save(LoggableEvent loggableEvent) {
        // The cast needs the event to be Persistable as well; any other event throws
        // ClassCastException before anything is saved.
        save ( (Persistable)loggableEvent );
    }

}
