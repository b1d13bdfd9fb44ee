/*
 * Declares the reads and saves for staffing raise data items, plus the generic fact data and
 * historical operations it inherits. Reads are filtered by financial sets and entities, optionally
 * narrowed by department and pay type dimensions and raise codes.
 */
package com.renmevel.budget.dao;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.raise.AbstractStaffingRaiseDataItem;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.BaseDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.domain.RaiseCode;

import java.util.List;

public interface StaffingRaiseDAO extends BaseDao, FactDataDAO<AbstractStaffingRaiseDataItem, AbstractStaffingRaiseDataItem>, StaffingHoursHistoricalDAO {

	/**
	 * The three getStaffingRaiseData overloads drop filters from left to right: raise codes, then
	 * department and pay type lists.
	 */
	public List<AbstractStaffingRaiseDataItem> getStaffingRaiseData(List<FinancialSet> financialSetList, List<Entity> entityList,
			List<DimensionInterface> deptDepList, List<DimensionInterface> payTypeDimDepList, List<RaiseCode> rcList);

	public List<AbstractStaffingRaiseDataItem> getStaffingRaiseData(List<FinancialSet> financialSetList,
			List<Entity> entityList, List<DimensionInterface> deptDepList, List<DimensionInterface> payTypeDimDepList);

	public List<AbstractStaffingRaiseDataItem> getStaffingRaiseData(List<FinancialSet> financialSetList,
			List<Entity> entityList);

	public void saveOrUpdate(List<AbstractStaffingRaiseDataItem> listMade);

	public void saveOrUpdate(AbstractStaffingRaiseDataItem created);

	/**
	 * The short session variant filters only by financial sets and entities.
	 */
	public List<AbstractStaffingRaiseDataItem> getShortSessionStaffingRaiseData(
			List<FinancialSet> financialSetList, List<Entity> entityList);

	/**
	 * Takes the same arguments as the four-argument getStaffingRaiseData but is named for matching
	 * by object ids.
	 */
	public List<AbstractStaffingRaiseDataItem> getStaffingRaiseDataByObjectIds(List<FinancialSet> financialSetList,
			List<Entity> entityList, List<DimensionInterface> deptDepList,
			List<DimensionInterface> payTypeDimDepList);

	/**
	 * Answers a yes or no question for a single Budget rather than returning rows.
	 */
	public boolean amountRaisesExistForBudget(Budget budget);

}
