/*
 * Marker DAO for KeyStatistic that adds nothing to BaseDao.
 */
package com.renmevel.keyindicator.dao;

import com.renmevel.dao.BaseDao;

public interface KeyStatisticDAO extends BaseDao {
	
}
