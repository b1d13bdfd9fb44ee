/*
 * Marker DAO interface that adds nothing to the operations inherited from BaseDao.
 */
package com.renmevel.keyindicator.dao;

import com.renmevel.dao.BaseDao;

public interface IndicatorDimDAO extends BaseDao {

}
