/*
 * Deprecated persistence contract for assigned RVUs and their display rows. Rows are read per
 * entity and department list, optionally filtered by whether RVUs are present and by charge codes.
 */
package com.renmevel.costing.dao;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.costing.domain.AssignedRVU;
import com.renmevel.costing.domain.RVUDisplay;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;

import java.util.ArrayList;

@Deprecated
public interface AssignedRVUDAO extends BaseDao{
	/**
	 * Values for the filterType argument of getData: 0 takes charge codes with or without RVUs, 1
	 * only those with RVUs, and 2 only those without.
	 */
	final int CHARGE_CODES_WITH_OR_WITHOUT_RVUS = 0;
	final int CHARGE_CODES_WITH_RVUS = 1;
	final int CHARGE_CODES_WITHOUT_RVUS = 2;
	
	AssignedRVU loadAssignedRVUById(Long id);
	ArrayList<RVUDisplay> getData(Entity entity, ArrayList<DepartmentCode> deptCodeList);
	ArrayList<RVUDisplay> getData(Entity entity, ArrayList<DepartmentCode> deptCodeList,
			int filterType);
	public ArrayList<RVUDisplay> getData(Entity entity, ArrayList<DepartmentCode> deptCodeList,
			int filterType, ArrayList<ChargeCode> chargeCodeList);
	public void saveRVUDisplay(RVUDisplay rvuDisplay);	
	public void saveList(ArrayList<RVUDisplay> rvuList);

}
