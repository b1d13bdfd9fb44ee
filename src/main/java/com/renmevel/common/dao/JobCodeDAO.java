package com.renmevel.common.dao;

import com.renmevel.common.domain.JobCode;
import com.renmevel.dao.BaseDao;

import java.util.List;

/**
 * Data access object for Job Code.
 * 
 * 
 */
public interface JobCodeDAO extends BaseDao {

	/**
	 * Get all Job Codes based on master.
	 * 
	 * @param masterIds
	 *        Entity IDs for fetching Job Code details.
	 * @return List of Job Codes.
	 */
	public List<JobCode> getJobCodesByShortSession( List<Long> masterIds );

	/**
	 * Method for fetching all JobCodes.
	 * 
	 * @return list of all Job Codes
	 */
	public List<JobCode> loadAll();

}
