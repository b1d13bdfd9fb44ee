package com.renmevel.common.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.domain.RaiseCode;

import java.util.List;

/**
 * Data access object for Raise Code.
 * 
 * 
 */
public interface RaiseCodeDAO extends BaseDao {

	/**
	 * Method for fetching all Raise Codes
	 * 
	 * @return List of Raise Codes
	 */
	public List<RaiseCode> getAllRaiseCode();
	
}
