package com.renmevel.common.dao;

import com.renmevel.dao.BaseDao;

/**
 * The DataSetReportMapping Data Access Object Interface
 * 
 * 
 */
public interface DataSetReportMappingDAO extends BaseDao {

}
