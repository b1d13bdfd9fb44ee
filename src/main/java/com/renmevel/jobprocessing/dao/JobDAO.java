package com.renmevel.jobprocessing.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.jobprocessing.domain.Job;
import com.renmevel.jobprocessing.domain.JobChunk;

import java.util.List;

/**
 * 
 * Job DAO
 */
public interface JobDAO extends BaseDao {

	/**
	 * 
	 * Find any parent Job, i.e., jobs not owned by any other Job
	 * @return List<Job>
	 */
	public List<Job> findAllParentJobs();
	
	
	/**
	 * 
	 * 
	 * Load Job by id
	 * @param aJobId
	 * @return
	 */
	public Job load(Long aJobId);
	
	/**
	 * 
	 * Add a JobChunk to the database
	 * @param aJobChunk
	 */
	public void addJobChunk(JobChunk aJobChunk );
	
	/**
	 * 
	 * Update a JobChunk
	 * @param aJobChunk
	 */
	public void updateJobChunk(JobChunk aJobChunk) ;

	/**
	 * 
	 * Update a Job
	 * @param aJob
	 */
	public void updateJob( Job aJob );
	
	/**
	 * 
	 * Find's a Job using a claim check
	 * @param aClaimCheck
	 * @return Job
	 */
	public Job findByJobClaimCheck( String aClaimCheck );
	
	/**
	 * 
	 * Return a List of child Job's using a parent Job id
	 * @param parentJobId
	 * @return List<Job>
	 */
	public List<Job> findAllChildJobs( Long parentJobId );

	/**
	 * With useNewSession true the job is evicted from the current session and written in its own
	 * transaction; with false it goes through the shared template with a read lock.
	 */
	public void updateJob(Job aJob, boolean useNewSession);
}
