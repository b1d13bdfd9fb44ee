package com.renmevel.common.dao;

import com.renmevel.common.domain.JobCodeType;
import com.renmevel.dao.BaseDao;

import java.util.List;

/**
 * Data access object for Job Code Type.
 * 
 * 
 */
public interface JobCodeTypeDAO extends BaseDao {
	
	/**
	 * To retrieve all job code types
	 * 
	 * @return List of Job Code Types
	 */
	public List<JobCodeType> getAllJobCodeTypes();

}
