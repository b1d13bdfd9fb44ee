package com.renmevel.common.dao;

import com.renmevel.common.domain.PayTypeType;
import com.renmevel.dao.BaseDao;

import java.util.List;

/**
 * Data access object for Pay Type Type.
 * 
 * 
 */
public interface PayTypeTypeDAO extends BaseDao {
	
	/**
	 * To retrieve all pay types
	 * 
	 * @return List of Pay Types
	 */
	public List<PayTypeType> getAllPayTypeTypes();

}
