/*
 * Persistence contract for the charge items of an encounter financial record: all items for the
 * record, those for one department and charge code, or the single item for that pair on a given
 * service date.
 */
package com.renmevel.costing.dao;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.costing.domain.ChargeItem;
import com.renmevel.costing.domain.EncounterFinancialRecord;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DepartmentCode;

import java.util.Date;
import java.util.List;

public interface ChargeItemDAO extends BaseDao {
    public List<ChargeItem> getChargeItems(DepartmentCode dept, ChargeCode chargeCode, EncounterFinancialRecord ce);
    public ChargeItem getChargeItem(DepartmentCode dept, ChargeCode chargeCode, EncounterFinancialRecord ce, Date serviceDate);
    public List<ChargeItem> getChargeItems(EncounterFinancialRecord ce);

}
