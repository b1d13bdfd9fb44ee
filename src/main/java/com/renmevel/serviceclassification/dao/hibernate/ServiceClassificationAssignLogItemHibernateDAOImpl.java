/*
 * Reads and writes assignment log items, job status rows and classification schemes through
 * Hibernate. Each status lookup and cancel opens a short session from getNewSession and closes it
 * in finally, while listing and scheme queries run inside HibernateTemplate callbacks. The
 * completion checks call getStatusByClaimCheck and then test the job-state codes from
 * ServiceClassificationAssignStatus, so a missing row reads as "not complete". Log items are
 * written one at a time, each save flushed at once.
 */
package com.renmevel.serviceclassification.dao.hibernate;

import com.renmevel.common.domain.ServiceClassificationScheme;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.Persistable;
import com.renmevel.logging.LoggableEvent;
import com.renmevel.logging.dao.LoggableDAO;
import com.renmevel.serviceclassification.dao.ServiceClassificationAssignDAO;
import com.renmevel.serviceclassification.domain.ServiceClassificationAssignJobJoin;
import com.renmevel.serviceclassification.domain.ServiceClassificationAssignLogItem;
import com.renmevel.serviceclassification.domain.ServiceClassificationAssignStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ServiceClassificationAssignLogItemHibernateDAOImpl extends
        AbstractHibernateDao implements ServiceClassificationAssignDAO,
        LoggableDAO {
	
    private final static Logger LOG = Logger.getLogger(ServiceClassificationAssignLogItemHibernateDAOImpl.class);

    /**
     * Reports the log item class as the mapped entity type for the base DAO.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Class getDomainClass() {
        return ServiceClassificationAssignLogItem.class;
    }

    @Override
    public void save(LoggableEvent loggableEvent) {
        // The cast throws ClassCastException for any event that does not also implement
        // Persistable.
        save((Persistable) loggableEvent);

    }

    /**
     * The objectId argument is bound to the log items' jobId, and results come back ordered by
     * module and then by item objectId.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<LoggableEvent> getItemsForLookupId(final Long objectId) {
        List<LoggableEvent> items = (List<LoggableEvent>) getHibernateTemplate()
                .execute(new HibernateCallback() {
                    @Override
                    public Object doInHibernate(Session session)
                            throws HibernateException, SQLException {
                        StringBuffer sb = new StringBuffer();
                        sb.append(" from ServiceClassificationAssignLogItem item ");
                        sb.append(" where item.jobId = :jobId order by item.module, item.objectId ");
                        Query query = session.createQuery(sb.toString());
                        query.setLong("jobId", objectId);
                        return query.list();
                    }
                });
        return items;
    }

    @SuppressWarnings("deprecation")
    private void save(Persistable obj) {
    	// Saves and flushes through the session from getNewSession, and releases it in finally
    	// even when save or flush throws.
    	Session newSession = getNewSession();
    	try {
    		newSession.save(obj);
    		newSession.flush();
    	} finally {
    		releaseSession(newSession);
    	}
    }

    /**
     * The join fetch clauses load each assignment's scheme and job in the same query, so they are
     * not fetched lazily one by one.
     */
    @SuppressWarnings("unchecked")
	@Override
	public List<ServiceClassificationAssignJobJoin> getAllServiceClassificationAssignments() {
		return (List<ServiceClassificationAssignJobJoin>) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from ServiceClassificationAssignJobJoin jn ");
				sb.append(" join fetch jn.scheme c ");
				sb.append(" join fetch jn.job j ");
				Query query = session.createQuery(sb.toString());
				return query.list();
			}
		});
	}

	@Override
	public boolean isJobComplete(String claimCheck) {

		// A missing status row, or a failed lookup that getStatusByClaimCheck logged, both give
		// false here.
		ServiceClassificationAssignStatus status = getStatusByClaimCheck(claimCheck);
		if (status == null) {
			return false;
		}

		getHibernateTemplate().evict(status);
		if (ServiceClassificationAssignStatus.STOPPED == status.getJobState() || 
			ServiceClassificationAssignStatus.ERRORED == status.getJobState() || 
			ServiceClassificationAssignStatus.CANCELLED == status.getJobState()
				) {
			return true;
		}
	
		// Example: a RUNNING job with encounterTotal 100 and encountersProcessed 100 is complete,
		// with 99 processed it is not, and if either count is null the count test is skipped and
		// the result is false.
		if ((status.getEncounterTotal() != null) && (status.getEncountersProcessed() != null)
			&& status.getEncountersProcessed() >= status.getEncounterTotal()) {
			
			return true;
		}
		
		return false;
	}
	@Override
	public boolean isBatchJobComplete(String claimCheck) {

		ServiceClassificationAssignStatus status = getStatusByClaimCheck(claimCheck);
		if (status == null) {
			return false;
		}
		getHibernateTemplate().evict(status);
		if (ServiceClassificationAssignStatus.STOPPED == status.getJobState() || 
			ServiceClassificationAssignStatus.ERRORED == status.getJobState() || 
			ServiceClassificationAssignStatus.CANCELLED == status.getJobState() 
			
			) {
			return true;
		}
		
		return false;
	}
		
	/**
	 * Runs the same messageId query as getStatusByClaimCheck, but through the template and without
	 * catching exceptions, so a failure reaches the caller instead of becoming null.
	 */
	public ServiceClassificationAssignStatus getStatusByClaimCheckLong(final String claimCheck) {

		return (ServiceClassificationAssignStatus) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			StringBuffer sb = new StringBuffer();
    			sb.append("from ServiceClassificationAssignStatus obj");
				sb.append(" where obj.messageId = :claimCheck");
				Query query = session.createQuery(sb.toString());
				query.setString("claimCheck", claimCheck);
				return  query.uniqueResult();
			}	
		});
	}


	/**
	 * Returns null both when no row matches and when the query throws, for example Hibernate's
	 * NonUniqueResultException when two rows share a messageId.
	 */
	@Override
	public ServiceClassificationAssignStatus getStatusByClaimCheck(final String messageId) {
		ServiceClassificationAssignStatus status = null;

		Session shortSession = getNewSession();

		try {
			Query statusQuery = shortSession.createQuery("from ServiceClassificationAssignStatus obj where  obj.messageId = :messageId");
			statusQuery.setString("messageId", messageId);
			status = (ServiceClassificationAssignStatus) statusQuery.uniqueResult();
		} catch (Exception e){
			LOG.error(e);
			return null;
		} finally {
			shortSession.close();
		}

		return status;
	}
	
	@Override
	public ServiceClassificationScheme getScheme(final String name) {
		return (ServiceClassificationScheme) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append("from ServiceClassificationScheme obj");
				sb.append(" where obj.name = :name");
				Query query = session.createQuery(sb.toString());
				query.setString("name", name);
				return  query.uniqueResult();
			}
		});
	}

	/**
	 * Loads the status row and sets it to CANCELLED in one transaction on a short session.
	 */
	@Override
	public boolean cancelJob(String messageId) {
		ServiceClassificationAssignStatus status = null;

		Session shortSession = getNewSession();

		try {
			shortSession.beginTransaction();
			Query statusQuery = shortSession.createQuery("from ServiceClassificationAssignStatus obj where  obj.messageId = :messageId");
			statusQuery.setString("messageId", messageId);
			status = (ServiceClassificationAssignStatus) statusQuery.uniqueResult();

			// An unknown messageId changes nothing, yet the method still returns true, because
			// only an exception leads to false.
			if (status != null) {
				status.setJobState(ServiceClassificationAssignStatus.CANCELLED);
				shortSession.save(status);
			}
			// The flush writes the new state before commit, and the close in finally runs on both
			// success and failure.
			shortSession.flush();
			shortSession.getTransaction().commit();
			
			

		} catch (Exception e){
			LOG.error(e);
			return false;
		
		} finally {
			shortSession.close();
		}
		return true;
	}
	
	/**
	 * Sets job_state to CANCELLED with plain SQL on the session's JDBC connection, bypassing the
	 * mapped entity. The number of updated rows is not checked, so a claim check matching no row
	 * still returns true. Any exception is logged and gives false.
	 */
	public boolean cancelJobDirectSQL(String claimCheck) {
		Session shortHSession = getNewSession();
		Connection conn = shortHSession.connection();
		try {
			String updateSQL = " update SERVICECLASSIFICATION_STATUS s "
				+ " set s.job_state = ? "
				+ " where s.messageid = ? ";
			PreparedStatement ps = conn.prepareStatement(updateSQL);
			ps.setInt(1, ServiceClassificationAssignStatus.CANCELLED);
			ps.setString(2, claimCheck);
			ps.executeUpdate();
			conn.commit();
			return true;
		}
		catch(Exception e){
		    LOG.error(e);	
		}
		finally {
			// The session is disconnected from its connection and then closed, whether or not the
			// update succeeded.
			shortHSession.disconnect();
			shortHSession.close();
		}
		return false;
	}


}
