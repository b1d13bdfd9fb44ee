/*
 * Declares lookups of costing time periods by a financial set's code for replication: one checks
 * whether a matching period exists, the other fetches it.
 */
package com.renmevel.costing.replication.dao;

import com.renmevel.common.domain.FinancialSet;
import com.renmevel.costing.domain.CostingTimePeriod;
import com.renmevel.dao.BaseDao;

public interface CostingTimePeriodReplicationDAO extends BaseDao {
	public boolean hasUniqueCode(FinancialSet finSetToReplicate);
	public CostingTimePeriod getCostingTimePeriodByCode(FinancialSet finSetToReplicate);
}
