/*
 * Declares a DAO type extending BaseDao with no members of its own.
 */
package com.renmevel.microcosting.dao;

import com.renmevel.dao.BaseDao;

public interface MicroDetailSupplyDAO extends BaseDao {

}
