package com.renmevel.budget.dao;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.wagerate.StaffingWageRateDataItem;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.BaseDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.domain.TimeSelection;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Wage rate data uses one class for both the item and the value type, and shares history paging
 * with the other staffing DAOs.
 */
public interface StaffingWageRateDAO extends BaseDao, FactDataDAO<StaffingWageRateDataItem, StaffingWageRateDataItem>, StaffingHoursHistoricalDAO {




	/**
	 * 
	 * returns a list of staff wage rate data for forecast methods
	 * 
	 * 
	 * @param entityList list of selected entities (facilities)
	 * @param deptDepList 
	 * @param payTypeDimDepList 
	 * @param finList
	 */
	public List<StaffingWageRateDataItem> getStaffingWageRateData(
			List<Entity> entityList, List<DimensionInterface> deptDepList, List<DimensionInterface> payTypeDimDepList, List<FinancialSet> finList);




	/**
	 * Restricts results to the range between the start and end time selections.
	 */
	public List<StaffingWageRateDataItem> getStaffingWageRateData(
			List<Entity> entityList,  List<DimensionInterface> deptDepList,
			List<DimensionInterface> payTypeDimDepList, List<FinancialSet> financialSetList,
			TimeSelection startSel, TimeSelection endSel);




	/**
	 * The parameter named financialSet is an AbsoluteTimeSelection, not a financial set.
	 */
	public List<StaffingWageRateDataItem> getStaffingWageRateData(
			List<Entity> entityList, List<DimensionInterface> correctedDepartmentList,
			List<DimensionInterface> correctedPayTypeList, List<FinancialSet> financialSetList,
			AbsoluteTimeSelection financialSet);
	
	/**
	 * Saves a batch; the single-item overload writes only one row because no change history is
	 * kept.
	 */
	public void saveOrUpdate(List<StaffingWageRateDataItem> listMade);

	/**
	 * PAY_PERIOD dimension is normally used to support and specify CHANGE HISTORY
	 * Saves only one row because no change history is applied to WAGE_RATE_PARENT BUDGET_TYPE
	 */
	public void saveOrUpdate(StaffingWageRateDataItem created);




	/**
	 * Get today data for assigning wage rates to all employees. One row per department/component/paytype
	 * @param entityList
	 * @param correctedDepartmentList
	 * @param correctedPayTypeList
	 * @param financialSetList
	 */

	public List<StaffingWageRateDataItem> getShortSessionStaffingWageRateData(
			List<Entity> entityList, List<DimensionInterface> correctedDepartmentList,
			List<DimensionInterface> correctedPayTypeList, List<FinancialSet> financialSetList);






	/**
	 * Base wage rate over the history range for the jobs given. A Double return leaves room for
	 * null.
	 */
	public Double calculateBaseWageRate(Map<DimensionsEnum, List<DimensionInterface>> dimSelMap, MeasureUnit muType,
			List<DimensionInterface> correctedJobList, Date histStartDate, Date histEndDate);

	/**
	 * calculate averages the average wage rate for each combination of the 'groupby' dimensions using the "other groupBy" dimensions.  users can add additional dimension selections critieria to control 
	 * how data items get selected
	 * 
	 * @param groupByList - only the unique combination of these dimensions are retrieved for the results  
	 * @param otherGroupByList - a list of dimensions used to gather rate per unit and units for calculating the average rate per unit for the 'groupBy' dimensions
	 * @param dimSelMap - other generic dimension selections criterias
	 * @param muType - measure unit to search for
	 * @param startDate - start date
	 * @param endDate	- end date
	 */
	public Map<String, AbstractRate> calculateWageRate(List<DimensionsEnum> groupByList, List<DimensionsEnum> otherGroupByList,
			Map<DimensionsEnum, List<DimensionInterface>> dimSelMap, MeasureUnit muType, Date startDate, Date endDate);


	/**
	 * Returns a count which indicates whether hours have been defined for a set of selection categories
	 * used for first time validation, activity validation
	 * 
	 * @param finList
	 * @param dimSelMap
	 * @param muLType
	 * @return integer count
	 */
	public int getCountForValidation(List<FinancialSet> finList, Map<DimensionsEnum, List<DimensionInterface>> dimSelMap, MeasureUnit muLType);
}
