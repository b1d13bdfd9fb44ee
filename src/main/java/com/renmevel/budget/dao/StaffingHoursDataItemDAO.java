/*
 * Declares the persistence and query operations for staffing hours data items, both the pay group
 * and pay type kinds. It also takes in the mapper's getData/getAssembledData and the historical
 * paging and long session commit, rollback and flush methods through its parent interfaces. Reads
 * are filtered by financial sets or data types, entities, and department, pay type and job
 * dimension lists, narrowed by a MeasureUnit. Results come back either as data items or as
 * per-period StaffingPayTypeHoursItemValue rows. Validation checks, distribution percentage
 * calculations, delete and a threshold baseline lookup work on a dimension selection map keyed by
 * DimensionsEnum.
 */
package com.renmevel.budget.dao;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.BudgetType;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingPayGroupHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursItemValue;
import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.error.budgeting.ForecastAlreadyDefinedException;
import com.renmevel.error.budgeting.NoDefinedPayTypeDistributionException;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.domain.TimeSelection;
import com.renmevel.threshold.ThresholdMeasureEnum;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An implementation must also provide every method of BaseDao, StaffingHoursDataItemMapperDAO and
 * StaffingHoursHistoricalDAO, so its contract is wider than the methods listed here.
 */
public interface StaffingHoursDataItemDAO extends BaseDao, StaffingHoursDataItemMapperDAO, StaffingHoursHistoricalDAO {



	/**
	 * Both id lookups return concrete subtypes: a pay group item here and a pay type item on the
	 * next line, so the caller must know which kind the id belongs to.
	 */
	public StaffingPayGroupHoursDataItem getStaffingPayGroupHoursDataItemByIdForShortSession(Long id);
	public StaffingPayTypeHoursDataItem getStaffingPayTypeHoursDataItemByIdForShortSession(Long id);

	public void saveOrUpdate(AbstractStaffingHoursDataItem item);
	/**
	 * List counterpart of saveOrUpdate, used with the short session fetch methods below.
	 */
	public void saveOrUpdateShortSession(List<AbstractStaffingHoursDataItem> list);

	/**
	 * Overload of getAndCreateShortSessionData where each array in the list carries one row's
	 * dimension combination, unlike the overload below that takes a separate list per dimension.
	 */
	public List<AbstractStaffingHoursDataItem> getAndCreateShortSessionData(List<DimensionInterface[]> dar, MeasureUnit muLType);
	public List<StaffingPayTypeHoursDataItem> getHoursForShortSession(List<FinancialSet> fsList, List<Entity> entList,
			List<DimensionInterface> depList, boolean retMany, MeasureUnit muLType);
	/**
	 * Selects by FinancialSet and returns whole pay type data items, while the other
	 * getDataForReports overload selects by DataType plus an AbsoluteTimeSelection and returns
	 * value rows.
	 */
	public List<StaffingPayTypeHoursDataItem> getDataForReports(List<FinancialSet> financialSetList, List<Entity> entityList,
			List<DimensionInterface> deptDepList, List<DimensionInterface> payTypeDimDepList, List<DimensionInterface> jobDimList,
			MeasureUnit muLType);


	public List<AbstractStaffingHoursDataItem> getShortSessionData(List<FinancialSet> finList,
			List<Entity> entList, List<DimensionInterface> deptDepList,
			List<DimensionInterface> payTypeDepList, List<DimensionInterface> jobDepList,
			MeasureUnit muLType);

	public List<AbstractStaffingHoursDataItem> getAndCreateShortSessionData( List<FinancialSet> fsList, List<Entity> entList, List<DimensionInterface> deptDepList, List<DimensionInterface> payTypeDimDepList, List<DimensionInterface> jobDimList, MeasureUnit muLType) ;
	public List<StaffingPayTypeHoursItemValue> getDataForReports(List<DataType> dataTypeList, List<Entity> entityList,
			List<DimensionInterface> deptDepList, List<DimensionInterface> payTypeDimDepList, List<DimensionInterface> jobDimList,
			AbsoluteTimeSelection ats, MeasureUnit meacureUnit);

	/**
	 * Filters by budget types and by start and end pay period TimeSelections instead of financial
	 * sets.
	 */
	@Deprecated
	public List<AbstractStaffingHoursDataItem> getData(List<Entity> entList, List<DimensionInterface> deptDepList,
			List<DimensionInterface> payTypeDimDepList, List<DimensionInterface> jobDimList, List<BudgetType> budgetTypeList,
			TimeSelection payPeriodStartTimeSelection, TimeSelection payPeriodEndTimeSelection);

	/**
	 * Same selection as the shorter getShortSessionData, narrowed further by spread and forecast
	 * method lists.
	 */
	public List<AbstractStaffingHoursDataItem> getShortSessionData(List<FinancialSet> financialSetList,
			List<Entity> entityList, List<DimensionInterface> deptDepList,
			List<DimensionInterface> payTypeDimDepList, List<DimensionInterface> jobDimList,
			List<SpreadMethod> spreadMethodList, List<ForecastMethod> forecastMethodList, MeasureUnit measureUnit);

	/**
	 * Searches for the reference staffing data item that matches the given dimensions (could be a forecast or budget data item).
	 *
	 * @param bp budget process
	 *
	 * @return staffing reference dataitem (could be forecast or budget type)
	 */
	public AbstractDataItem getReferenceReadOnlyDataItem(FinancialSet financialSet, Entity entity, DimensionInterface departmentCode,  DimensionInterface componentCode, DimensionInterface payTypeCode,
	MeasureUnit muLType, BudgetProcess bp);


	/**
	 * Declares NoDefinedPayTypeDistributionException alongside the boolean result, so callers
	 * should handle both outcomes.
	 */
	public boolean hasPayTypeDistribution(Map<DimensionsEnum, List<DimensionInterface>> dimMap) throws NoDefinedPayTypeDistributionException;
	/**
	 * The CodeGroup argument takes part in the check, which declares
	 * ForecastAlreadyDefinedException as a possible outcome.
	 */
	public boolean hasPreDefinedForecastMethod(Map<DimensionsEnum, List<DimensionInterface>> dimMap, CodeGroup cg) throws ForecastAlreadyDefinedException;

	public boolean hasEmployeeHours(List<FinancialSet> financialSetList,Map<DimensionsEnum, List<DimensionInterface>> dimMap, MeasureUnit mu);


	/**
	 * Selects value rows by DataType and an explicit list of pay period dates rather than by a
	 * financial set.
	 */
	public List<StaffingPayTypeHoursItemValue> getShortSessionDataForPayPeriods(DataType dt, List<Entity> entList, List<DepartmentCode> dcList, List<Date> payPeriodDateList);
	public List<StaffingPayTypeHoursItemValue> getAndCreateShortSessionValueData(FinancialSet fs, List<DimensionInterface[]> dar, MeasureUnit muType);
	/**
	 * Same as the overload above with an extra budget id.
	 */
	public List<StaffingPayTypeHoursItemValue> getAndCreateShortSessionValueData(FinancialSet fs, List<DimensionInterface[]> dar, MeasureUnit muType, Long budgetId);
	/**
	 * Saves value rows such as those returned by the getAndCreateShortSessionValueData overloads.
	 */
	public void saveOrUpdateShortSessionValues(List<StaffingPayTypeHoursItemValue> shValList) ;


	/**
	 *
	 * Calculates the distribution percentages from current year staffing data.
	 *
	 * @param dimSelMap contains the budgeting selection for the current user
	 * @param startDate start of the period
	 * @param endDate end of the period
	 * @param jdList job dimensions
	 * @param muLType measure unit to search for
	 */
	public Map<List<DimensionInterface>, AbstractPercentage>
	calculateDistributionPercent(Map<DimensionsEnum, List<DimensionInterface>> dimSelMap, Date startDate,
			Date endDate, List<DimensionInterface> jdList, MeasureUnit muLType);




	/**
	 *
	 * Calculates the distribution percentages using past year staffing data and returns a map keyed by the current year job, payType, department dim
	 *
	 * @param dimSelMap contains the budgeting selection for the current user
	 * @param facilityHistoryStartDate start of the history period
	 * @param facilityHistoryEndDate end of the history period
	 * @param muLType measure unit to search for
	 * @param includeJobSet jobs to include
	 * @param excludeJobSet jobs to exclude
	 */
	public Map<List<DimensionInterface>, AbstractPercentage> calculateDistPercentFromHistory(Map<DimensionsEnum, List<DimensionInterface>> dimSelMap,
			Date facilityHistoryStartDate, Date facilityHistoryEndDate, MeasureUnit muLType, Set<String> includeJobSet, Set<String> excludeJobSet);


	public void delete(Map<DimensionsEnum, List<DimensionInterface>> dimSelMap, MeasureUnit muLType);


	/**
	 * Resolves the pay group item for a pay type child within the given PayTypeCodeGroup and
	 * measure unit.
	 */
	public StaffingPayGroupHoursDataItem getGroupDataItemUsingChild(StaffingPayTypeHoursDataItem child, PayTypeCodeGroup payTypeCG, MeasureUnit muType);

	public boolean hasDependantDimSelections(Map<DimensionsEnum, List<DimensionInterface>> dimSelMap);
	/**
	 * Overload of the mapper's getData that adds the retMany flag, which getHoursForShortSession
	 * and getAssembledData also take.
	 */
	public List<AbstractStaffingHoursDataItem> getData(List<FinancialSet> finList, List<Entity> entityList, List<DimensionInterface> depList, List<DimensionInterface> payTypeDepList,
			List<DimensionInterface> jobDepList, MeasureUnit muLType, boolean retMany);

	/**
	 * Despite the List-style names, each selection argument is a single FinancialSet or
	 * DimensionInterface, and one quantity is returned for the given threshold measure.
	 */
	public AbstractQuantity lookupThresholdBaselineDataByDataSet(FinancialSet financialSetList, DimensionInterface departmentCodeList, DimensionInterface payTypeCodeList, DimensionInterface jobCodeList,	ThresholdMeasureEnum tme, MeasureUnit muType);	

	

}
