/*
 * Contract for persisting data-preparation calculation log items, combining the base and loggable
 * DAO contracts.
 */
package com.renmevel.prepare.data.log.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.domain.Persistable;
import com.renmevel.logging.dao.LoggableDAO;

public interface PrepareDataCalculationLogItemDAO extends BaseDao, LoggableDAO {

	public void save(Persistable aBaseDomainObject);
	
}
