/*
 * Reads and writes Job and JobChunk entities through Hibernate. Each query runs inside a
 * HibernateTemplate callback and refreshes every Job it finds, so callers get the database's
 * current row rather than a copy cached in the session. updateJob(Job) passes false to
 * updateJob(Job, boolean). With true, that method evicts the job from the current session and
 * saves it in a separate session and transaction of its own. Both updateJob methods are
 * synchronized on this DAO instance, so updates made through one instance never overlap.
 */
package com.renmevel.jobprocessing.dao.hibernate;

import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.jobprocessing.dao.JobDAO;
import com.renmevel.jobprocessing.domain.Job;
import com.renmevel.jobprocessing.domain.JobChunk;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Job Hibernate DAO Impl
 */
public class JobHibernateDAOImpl extends AbstractHibernateDao implements JobDAO {

	public JobHibernateDAOImpl() {
	}
	

	
	public List<Job> findAllParentJobs() {
		return (List<Job>) getHibernateTemplate().execute(new HibernateCallback() {
            
			@SuppressWarnings("unchecked")
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
                
				StringBuffer sb = new StringBuffer();
				sb.append(" from Job j ");
				sb.append(" where j.ownedBy = null ");
				
				Query query = session.createQuery(sb.toString());
				List<Job> jobs = query.list();
				Iterator it = jobs.iterator();
                while(it.hasNext()){
                	Object obj = it.next();
    				// Refresh re-reads each job from the database, which overrides any older state
    				// held in the session.
    				session.refresh(obj);
                }
				return jobs;				 
		 	}   
		});	
	}
	
	
	public Job load(final Long aJobId) {
		

		return (Job) getHibernateTemplate().execute(new HibernateCallback() {
           
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
                
				StringBuffer sb = new StringBuffer();
				sb.append(" from Job j ");
				sb.append(" where j.objectId = :jobId ");
				
				Query query = session.createQuery(sb.toString());
				// setLong takes a primitive long, so a null aJobId fails with a
				// NullPointerException on unboxing before the query runs.
				query.setLong("jobId", aJobId);
				
				// Gives null when no row matches, and Hibernate throws if more than one row
				// matches.
				Object job = query.uniqueResult();
				// Refresh runs only on a found job; a missing id just returns null.
				if ( job != null) {
					session.refresh(job);
				}
				return job;
		 	} 
		  
		});			
	}
	
	public Job findByJobClaimCheck(final String aClaimCheck) {
		

		return (Job) getHibernateTemplate().execute(new HibernateCallback() {
           
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
                
				StringBuffer sb = new StringBuffer();
				sb.append(" from Job j ");
				sb.append(" where j.claimCheck = :aClaimCheck ");
				
				Query query = session.createQuery(sb.toString());
				query.setString("aClaimCheck", aClaimCheck);
				
				// A claim check matching two jobs makes this throw instead of picking one.
				Object job = query.uniqueResult();
				if ( job != null) {
					session.refresh(job);
				}
				return job;
		 	} 
		  
		});			
	}
	

	
	public List<Job> findAllChildJobs(final Long jobId) {
		

		return (List<Job>) getHibernateTemplate().execute(new HibernateCallback() {
           
			@SuppressWarnings("unchecked")
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
                
				StringBuffer sb = new StringBuffer();
				sb.append(" from Job j ");
				sb.append(" where j.ownedBy = :ownerId ");
				
				Query query = session.createQuery(sb.toString());
				// Binds the parent's id against ownedBy; as with load, a null jobId fails on
				// unboxing here.
				query.setLong("ownerId", jobId);
				
				List jobs = query.list();
				Iterator it = jobs.iterator();
                while(it.hasNext()){
                	Object obj = it.next();
    				session.refresh(obj);
                }
				return jobs;
		 	} 
		  
		});			
	}

	public void addJobChunk( JobChunk aJobChunk ) {
		
		getHibernateTemplate().save(aJobChunk);
	}
	
	public void updateJobChunk(JobChunk aJobChunk) {
		// LockMode.READ reattaches the detached chunk to the current session as it updates it.
		getHibernateTemplate().update( aJobChunk, LockMode.READ );
	}

	public synchronized void updateJob(Job aJob) {
		
		updateJob(aJob, false);
	}
	
	public synchronized void updateJob(Job aJob, boolean useNewSession  ) {
		if ( useNewSession ) {
			Session oldSession = getSession(false);
			// Detaches the job from the current session before it is reattached to the new one
			// below.
			oldSession.evict(aJob);
			Session newSession = null;
			boolean success = false;
			newSession = getNewSession();
			Transaction tx = newSession.beginTransaction();
			try {
				newSession.update( aJob );
				success = true;
			} catch ( Exception e) {
				try {
					tx.rollback();
				} catch (Exception tre ) {
					// a failed rollback is ignored
				}
				if ( e instanceof RuntimeException ) {
					throw (RuntimeException) e;
				}
				throw new RuntimeException( e );
			} finally {
				try {
					// Flush and commit happen only after update succeeded, and the inner finally
					// releases the new session even if the commit throws.
					if ( success ) {
						newSession.flush();
						tx.commit();
					}
				} finally {
					releaseSession( newSession );
				}
			}
		} else {
			getHibernateTemplate().update( aJob, LockMode.READ );
		}
		
		
	}
	


	@Override
	public Class getDomainClass() {
		return Job.class;
	}

	
}
