/*
 * Persists and reads calculation log items, and answers questions about contract calculation jobs
 * through Hibernate. Log events are saved in a short-lived session, flushed at once and read back
 * by job id. A job's status is found by matching a claim check against a status record's message
 * id. The completion checks and the HQL cancel each use a fresh session of their own, while the
 * contract, batch and join lookups run through the Spring HibernateTemplate. Cancellation can go
 * through Hibernate or through a direct JDBC update of the status table.
 */
package com.renmevel.contracting.dao.hibernate;

import com.renmevel.contracting.dao.CalculateContractDAO;
import com.renmevel.contracting.domain.Contract;
import com.renmevel.contracting.domain.ContractBatch;
import com.renmevel.contracting.domain.ContractCalculationStatus;
import com.renmevel.contracting.domain.ContractingCalculationBatchJobJoin;
import com.renmevel.contracting.domain.ContractingCalculationContractJobJoin;
import com.renmevel.contracting.domain.ContractingCalculationLogItem;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.Persistable;
import com.renmevel.logging.LoggableEvent;
import com.renmevel.logging.dao.LoggableDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ContractingCalculationLogItemHibernateDAOImpl extends AbstractHibernateDao implements LoggableDAO, CalculateContractDAO {

	private static final Logger LOG = Logger.getLogger(ContractingCalculationLogItemHibernateDAOImpl.class);
	
	/* (non-Javadoc)
	 * @see com.renmevel.dao.AbstractHibernateDao#getDomainClass()
	 */
	@Override
	public Class getDomainClass() {
		// Ties the base DAO's generic operations to calculation log items.
		return ContractingCalculationLogItem.class;
	}
	
	/* (non-Javadoc)
	 * @see com.renmevel.logging.dao.LoggableDAO#save(com.renmevel.logging.LoggableEvent)
	 */
	@Override
	public void save(LoggableEvent event) {
		// The cast requires every event passed here to also be Persistable; any other event fails
		// with ClassCastException before anything is saved.
		save((Persistable)event);
	}

	/* (non-Javadoc)
	 * @see com.renmevel.logging.dao.LoggableDAO#getItemsForLookupId(java.lang.Long)
	 */
	@Override
	public List<LoggableEvent> getItemsForLookupId(final Long jobId) {
		// Runs inside the template's session. Results come sorted by module, then object id, and
		// an unknown job id gives an empty list.
		List<LoggableEvent> items = (List<LoggableEvent>) getHibernateTemplate().execute(new HibernateCallback(){
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer buffer = new StringBuffer();
				buffer.append(" from ContractingCalculationLogItem item ");
				buffer.append(" where item.jobId = :jobId order by item.module, item.objectId ");
				Query query = session.createQuery(buffer.toString());
				query.setLong("jobId", jobId);
				return query.list();
			}});
		return items;
	}

	private void save(Persistable obj) {
		// A separate session is used for each save, and flushing before release sends the insert
		// to the database before this method returns.
		Session session = getNewSession();
		try {
			session.save(obj);
			session.flush();
		} finally {
			// Released even when save or flush throws, so the exception propagates without leaving
			// the session open.
			releaseSession(session);
		}
	}

	/* (non-Javadoc)
	 * @see com.renmevel.contracting.dao.CalculateContractDAO#getAllContractCalculations()
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<ContractingCalculationContractJobJoin> getAllContractCalculations() {
		// Join fetch loads each row's contract and job in the same query, so they can be read
		// after the template's session ends; rows lacking either are dropped by the inner joins.
		return (List<ContractingCalculationContractJobJoin>) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer buffer = new StringBuffer();
				buffer.append(" from ContractingCalculationContractJobJoin jn ");
				buffer.append(" join fetch jn.contract c ");
				buffer.append(" join fetch jn.job j ");
				Query query = session.createQuery(buffer.toString());
				return query.list();
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.renmevel.contracting.dao.CalculateContractDAO#getAllContractBatchCalculations()
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<ContractingCalculationBatchJobJoin> getAllContractBatchCalculations() {
		// Same shape as the contract query, but it fetches each row's contract batch and job.
		return (List<ContractingCalculationBatchJobJoin>) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer buffer = new StringBuffer();
				buffer.append(" from ContractingCalculationBatchJobJoin jn ");
				buffer.append(" join fetch jn.contractBatch cb ");
				buffer.append(" join fetch jn.job j ");
				Query query = session.createQuery(buffer.toString());
				return query.list();
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.renmevel.contracting.dao.CalculateContractDAO#isJobComplete(java.lang.String)
	 */
	@Override
	public boolean isJobComplete(String claimCheck) {
		// A missing status, or a lookup error that getStatusByClaimCheck logged and turned into
		// null, counts as not complete.
		ContractCalculationStatus status = getStatusByClaimCheck(claimCheck);
		if ( status == null ) {
			return false;
		}
		getHibernateTemplate().evict(status);
		// A stopped, errored or cancelled state ends the job regardless of the counts; a null job
		// state would throw at intValue.
		if (ContractCalculationStatus.STOPPED == status.getJobState().intValue() ||
		ContractCalculationStatus.ERRORED == status.getJobState().intValue() ||
		ContractCalculationStatus.CANCELLED == status.getJobState().intValue()) {
			return true;
		}
		// Otherwise the job is complete only when both counts are known and processed has reached
		// the total. With a total of 100, processed 100 gives true and 99 gives false, and a null
		// total gives false.
		return status.getEncounterTotal() != null && status.getEncountersProcessed() != null && status.getEncountersProcessed() >= status.getEncounterTotal(); 
	}

	/* (non-Javadoc)
	 * @see com.renmevel.contracting.dao.CalculateContractDAO#isBatchJobComplete(java.lang.String)
	 */
	@Override
	public boolean isBatchJobComplete(String claimCheck) {
		ContractCalculationStatus status = getStatusByClaimCheck(claimCheck);
		if ( status == null ) {
			return false;
		}
		getHibernateTemplate().evict(status);
		// Unlike isJobComplete, this ignores the encounter counts: a batch is complete only in a
		// stopped, errored or cancelled state.
		return (ContractCalculationStatus.STOPPED == status.getJobState().intValue() ||
		ContractCalculationStatus.ERRORED == status.getJobState().intValue() ||
		ContractCalculationStatus.CANCELLED == status.getJobState().intValue());
	}

	/**
	 * Looks up a status by message id inside the template's session; uniqueResult returns null
	 * when nothing matches and throws when more than one row does.
	 */
	public ContractCalculationStatus getStatusByClaimCheckLong(final String claimCheck) {
		return (ContractCalculationStatus) getHibernateTemplate().execute(
				new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						StringBuffer query = new StringBuffer();
						query.append("from ContractCalculationStatus obj");
						query.append(" where obj.messageId = :claimCheck");

						Query q = session.createQuery(query.toString());
						q.setString("claimCheck", claimCheck);
						return (ContractCalculationStatus) q
								.uniqueResult();
					}
				});
	}

	/* (non-Javadoc)
	 * @see com.renmevel.contracting.dao.CalculateContractDAO#getStatusByClaimCheck(java.lang.String)
	 */
	@Override
	public ContractCalculationStatus getStatusByClaimCheck(final String messageId) {
		// Uses its own session, closed in finally, so the returned status is detached from any
		// open session. Any failure, including several rows for one message id, is logged and
		// yields null.
		Session shortSession = this.getNewSession();
		ContractCalculationStatus status = null;
		try {
			Query statusQuery = shortSession.createQuery("from ContractCalculationStatus obj where  obj.messageId = :messageId");
			statusQuery.setString("messageId", messageId);
			status = (ContractCalculationStatus) statusQuery.uniqueResult();
		} catch (Exception e) {
			LOG.error(e);
			status = null;
		} finally {
			shortSession.close();
		}

		return status;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.contracting.dao.CalculateContractDAO#getContract(java.lang.String)
	 */
	@Override
	public Contract getContract(final String name) {
		return (Contract)getHibernateTemplate().execute(
				new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						StringBuffer query = new StringBuffer();
						query.append("from Contract obj");
						query.append(" where obj.name = :name");

						Query q = session.createQuery(query.toString());
						q.setString("name", name);
						return (Contract) q.uniqueResult();
					}
				});
	}

	/* (non-Javadoc)
	 * @see com.renmevel.contracting.dao.CalculateContractDAO#getContractBatch(java.lang.String)
	 */
	@Override
	public ContractBatch getContractBatch(final String name) {
		return (ContractBatch)getHibernateTemplate().execute(
				new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						StringBuffer query = new StringBuffer();
						query.append("from ContractBatch obj");
						query.append(" where obj.name = :name");

						Query q = session.createQuery(query.toString());
						q.setString("name", name);
						return (ContractBatch) q.uniqueResult();
					}
				});
	}

	/* (non-Javadoc)
	 * @see com.renmevel.contracting.dao.CalculateContractDAO#cancelJob(java.lang.String)
	 */
	@Override
	public boolean cancelJob(String messageId) {
		// The lookup, the state change and the commit happen in one fresh transaction, so the
		// cancelled state is committed before this method returns.
		Session shortSession = this.getNewSession();
		ContractCalculationStatus status = null;
		try {
			shortSession.beginTransaction();
			Query statusQuery = shortSession.createQuery("from ContractCalculationStatus obj where  obj.messageId = :messageId");
			statusQuery.setString("messageId", messageId);
			status = (ContractCalculationStatus) statusQuery.uniqueResult();
			// A claim check with no status row changes nothing but still commits. So true means no
			// exception occurred, not that a job was cancelled.
			if ( status != null ) {
				status.setJobState(ContractCalculationStatus.CANCELLED);
				shortSession.save(status);
			}
			shortSession.flush();
			shortSession.getTransaction().commit();
			return true;
		} catch (Exception e) {
			// Any error is logged and reported as false; the session is closed either way.
			LOG.error(e);
			return false;
		} finally {
			shortSession.close();
		}
	}
	
	/**
	 * Cancels the job by updating the status row directly through JDBC.
	 * 
	 * @param claimCheck
	 * @return true if the update was committed
	 */
	public boolean cancelJobDirectSQL(String claimCheck) {
		// Takes the JDBC connection behind a new Hibernate session, so the update needs no loaded
		// status entity.
		Session shortHSession = getNewSession();
		Connection conn = shortHSession.connection();

		try {
			String updateSQL = " update contract_calc_status s  set s.job_state = ?  where s.messageid = ? ";
			PreparedStatement ps = conn.prepareStatement(updateSQL);
			ps.setInt(1, ContractCalculationStatus.CANCELLED);
			ps.setString(2, claimCheck);
			// Returns true whether the update touched zero, one or several rows; commit is called
			// directly on the connection.
			ps.executeUpdate();
			conn.commit();
			return true;
		} catch (Exception e) {
			LOG.error(e);
			return false;
		} finally {
			// Disconnecting before close releases the session's hold on the borrowed connection.
			shortHSession.disconnect();
			shortHSession.close();
		}
	}

}
