/*
 * Persistence contract for acquisition costs tied to an encounter financial record: it reads every
 * cost for a record, and saves or updates one cost for a given department, charge code and
 * transaction date.
 */
package com.renmevel.costing.dao;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.costing.domain.AcquisitionCost;
import com.renmevel.costing.domain.EncounterFinancialRecord;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DepartmentCode;

import java.util.Date;
import java.util.List;

public interface AcquisitionCostDAO extends BaseDao {
    public List<AcquisitionCost> getAcquisitionCosts(EncounterFinancialRecord ce);
	public void saveOrUpdateAcquisitionCost(EncounterFinancialRecord ce, DepartmentCode dept, ChargeCode chgCode, Date trxDate, AcquisitionCost ac);
}
