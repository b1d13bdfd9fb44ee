package com.renmevel.common.dao;

import com.renmevel.dao.BaseDao;

/**
 * Data Access Object for Patient Type.
 * 
 * 
 */

public interface PatientTypeDAO extends BaseDao {
}
