/*
 * Contract for fetching charge code data already grouped into items by financial set, entity,
 * department and charge code, filtered by the four given lists.
 */
package com.renmevel.costing.dao;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;

import java.util.List;

public interface ChargeCodeDataItemDAO {

    public List<ChargeCodeDataItem> getChargeCodeItems(List<FinancialSet> finSetList,
            List<Entity> entList, List<DepartmentCode> deptList, List<ChargeCode> ccList);



}
