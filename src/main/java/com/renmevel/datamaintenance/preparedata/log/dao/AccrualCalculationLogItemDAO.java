/*
 * DAO for accrual calculation log items, joining the base and loggable DAO contracts with a plain
 * save.
 */
package com.renmevel.datamaintenance.preparedata.log.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.domain.Persistable;
import com.renmevel.logging.dao.LoggableDAO;

public interface AccrualCalculationLogItemDAO extends BaseDao, LoggableDAO {
    void save(Persistable obj);
}
