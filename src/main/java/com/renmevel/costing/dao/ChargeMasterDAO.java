/*
 * Looks up charge masters, either all those belonging to a department code set or one by its code
 * string.
 */
package com.renmevel.costing.dao;

import com.renmevel.codesets.domain.DepartmentCodeSet;
import com.renmevel.costing.domain.ChargeMaster;
import com.renmevel.dao.BaseDao;

import java.util.List;

public interface ChargeMasterDAO extends BaseDao{
	List<ChargeMaster> getChargeMastersByDepartmentMaster(DepartmentCodeSet departmentCodeSet);
	ChargeMaster getChargeMasterByCode(String chgMstCode);
}
