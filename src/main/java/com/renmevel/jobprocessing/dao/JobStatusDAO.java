package com.renmevel.jobprocessing.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.jobprocessing.domain.JobStatus;

import java.util.List;

/**
 * 
 * DAO interface for JobStatus
 */
public interface JobStatusDAO extends BaseDao {


	/**
	 * Lookup a JobStatus from a claim check
	 * @param claimCheck
	 * @return
	 */
	public JobStatus getJobStatus(String claimCheck);
	
	/**
	 * lookup a list of job statuses from a list of claim checks
	 * @param claimCheckList
	 * @return
	 */
	public List<JobStatus> getJobStatusList(List<String> claimCheckList);
}
