/*
 * Data access for budget-calculation log entries, joining the base and loggable DAO contracts and
 * adding a save method.
 */
package com.renmevel.budget.log.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.domain.Persistable;
import com.renmevel.logging.dao.LoggableDAO;

public interface BudgetCalculationLogItemDAO extends BaseDao, LoggableDAO {
	void save(Persistable obj);
}
