/*
 * Reads charge code data values filtered by lists of entities, financial sets and departments,
 * optionally narrowed by charge codes; a short-session variant takes the same four filters.
 */
package com.renmevel.costing.dao;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.costing.domain.ChargeCodeDataValue;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;

import java.util.List;

public interface ChargeCodeDataDAO extends BaseDao {
	/**
	 * Arguments come in the order entities, charge codes, financial sets, departments, which
	 * differs from ChargeCodeDataItemDAO, so callers must reorder them.
	 */
	public List<ChargeCodeDataValue> getChargeCodeDataValues(List<Entity> entList, List<ChargeCode> ccList, List<FinancialSet> finSetList, List<DepartmentCode> deptList);
	public List<ChargeCodeDataValue> getChargeCodeDataValues(List<Entity> entList, List<FinancialSet> finSetList, List<DepartmentCode> deptList);
	public List<ChargeCodeDataValue> getShortSessionChargeCodeDataValues(List<Entity> fac, List<ChargeCode> ccList, List<FinancialSet> finSetList, List<DepartmentCode> deptList);
}
