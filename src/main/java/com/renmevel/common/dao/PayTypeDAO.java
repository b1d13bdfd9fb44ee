package com.renmevel.common.dao;

import com.renmevel.common.domain.PayType;
import com.renmevel.dao.BaseDao;

import java.util.List;

/**
 * Data access object for Pay Type.
 * 
 * 
 */
public interface PayTypeDAO extends BaseDao {

	/**
	 * get all Pay Types of list of master.
	 * 
	 * @param masterIds
	 *        List of Entity IDs
	 * @return List of PayType.
	 */
	public List<PayType> getPayTypesByShortSession( List<Long> masterIds );

	/**
	 * Method for fetching all PayTypes.
	 * 
	 * @return list of all PayTypes
	 */
	public List<PayType> loadAll();

}
