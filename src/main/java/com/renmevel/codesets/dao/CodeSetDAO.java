/*
 * Marker DAO for code sets that adds nothing beyond BaseDao.
 */
package com.renmevel.codesets.dao;

import com.renmevel.dao.BaseDao;

public interface CodeSetDAO extends BaseDao
{

}
