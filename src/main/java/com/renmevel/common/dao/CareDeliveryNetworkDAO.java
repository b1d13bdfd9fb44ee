package com.renmevel.common.dao;

import com.renmevel.dao.BaseDao;

/**
 * Data Access Object For CareDeliveryNetwork
 * 
 * 
 */
public interface CareDeliveryNetworkDAO extends BaseDao {
}
