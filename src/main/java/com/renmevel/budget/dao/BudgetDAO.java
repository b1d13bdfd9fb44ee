package com.renmevel.budget.dao;

import com.renmevel.budget.BudgetModuleType;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.common.domain.DataCategoryEnum;
import com.renmevel.common.domain.DataSetReportMapping;
import com.renmevel.common.domain.DataSetUsageTypeEnum;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.FinancialSetType;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DomainType;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface BudgetDAO extends BaseDao {

	/**
	 * Datasets of the listed categories for budgeting, bounded by the begin and end dates.
	 */
	List<FinancialSet> getDataSetsOfCategoryForBudgeting(
			List<DataCategoryEnum> catCodes, Date beginDate, Date endDate);

	List<FinancialSet> getDataSetsOfCategoryForCosting(
			List<DataCategoryEnum> catCodes, Date beginDate, Date endDate);

	List<FinancialSet> getDataSetsOfCategoryForReporting(
			List<DataCategoryEnum> catCodes, Date beginDate, Date endDate);

	List<Budget> getAllBudgets();

	/**
	 * Returns a list of budget scenarios that can be used as sources in a budget process
	 * @return
	 */
	List<FinancialSet> getDataSetsForBudgeting();
	
	List<FinancialSet> getDataSetsForReporting();
	
	public List<FinancialSet> getDataSetsForCosting();
	
	/**
	 * Returns all datasets of type Scenario
	 * 
	 * @return
	 */
	List<FinancialSet> getAllDataSets();
	
	/**
	 * Look for datasets that are agnostic to scenario.  For example, census runs
	 * @return
	 */
	List<FinancialSet> getDataSetNoScenarios() ;


	/**
	 * Lists datasets that are budget scenarios.
	 */
	List<FinancialSet> getAllBudgetScenarios();
	
	/**
	 * Writes the dataset state held by the given budget process.
	 */
	void updateDataSetForBudgetProcess(BudgetProcess budgetProcess);

	/**
	 * True when other records still point at this dataset; callers can check it before
	 * deleteDataSet.
	 */
	boolean hasDataSetForReference(FinancialSet dataSet);

	boolean hasDataSetDescription(String description);
	
	void deleteDataSet(FinancialSet dataSet);

	/**
	 * True when a period value of this data type already overlaps the begin to end range.
	 */
	boolean hasOverlappingPeriodValue(Date beginDate, Date endDate, DataType dataType);
	
	/**
	 * Returns a List of DataSets that:
	 * <ul>
	 * <li>Belongs to the given DataCategoryEnum</li>
	 * <li>Has an end date that is (1) null, (2) after the given begin date or (3) after the given end date.</li>
	 * <li>Has an begin date that is before the given end date.</li>
	 * <li>Is active</li>
	 * </ul>
	 * 
	 * @param category
	 * @param beginDate
	 * @param endDate
	 * @param active
	 * @return
	 */
	List<FinancialSet> getDataSetsOfCategory(
			final DataCategoryEnum category, 
			final Date beginDate, 
			final Date endDate,
			boolean active
			);

	/**
	 * Returns a list of {@link FinancialSet}s that:
	 * <ul>
	 * <li>Belongs to one of the listed DataCategoryEnums OR is unassociated with a DataCategory (i.e. such as productivity)</li>
	 * <li>Has an end date that is (1) null, (2) after the given being date or (3) after the given end date.</li>
	 * <li>Has an begin date that is before the given end date.</li>
	 * <li>Has the usage type of REPORTING or BUDGETING</li>
	 * </ul>
	 * 
	 * @param list
	 * @param reportBeginDate
	 * @param reportEndDate
	 * @return
	 */
	public List<FinancialSet> getDataSetsForRollingBudgets(
			List<DataCategoryEnum> list,
			Date reportBeginDate,
			Date reportEndDate
			);


	/**
	 * Returns the reportable DataSets within the given period, grouped by usage type
	 * and keyed by their date range.
	 * 
	 * @param beginDate
	 * @param endDate
	 * @param measureUnit
	 * @return
	 */
	public Map<DataSetUsageTypeEnum, Map<Date[], FinancialSet>> getReportableDataSetByUsageType(
			Date beginDate,
			Date endDate, 
			MeasureUnit measureUnit
			);
	
	/**
	 * Single reportable dataset for the period and usage type; the parameter name suggests a
	 * combined reporting and budgeting type.
	 */
	public FinancialSet getReportableDataSet(
			Date beginDate,
			Date endDate,
			DataSetUsageTypeEnum reportingAndBudgeting
			);

	public List<FinancialSet> getReportableDataSets(Date startDate, Date endDate, DataSetUsageTypeEnum usageType);

	public List<DataSetReportMapping>  getAllReportableDataSets();

	/**
	 * Copies the source dataset into the destination, limited to the selected dimensions; data
	 * values are copied only when copyDataValues is true.
	 */
	void deepCopyDataSet(FinancialSet sourceDataSet,
			FinancialSet destinationDataSet,
			List<DimensionInterface> selectedDimensions, 
			boolean copyDataValues
			);

	/**
	 * Works on ids, not entities; the volume copy for the flex calculation is bounded by begin,
	 * end and the data type name.
	 */
	void deepCopyVolumeDataForFlexCalc(Long sourceFlexedDataSetId,
			Long targetFlexedDataSetId, List<Long> selectedIds,
			List<Long> selectedScenarioIds, Date begin, Date end, String dataType);

	/**
	 * Publishes a budget scenario with its source base scenario for the selected entities and
	 * departments under the given module type.
	 */
	public void publishBudgetScenario(
			final FinancialSet publishedBudgetScenario,
			final FinancialSet publishedSourceBaseScenario,
			final List<DimensionInterface> selectedEntities,
			final List<DimensionInterface> selectedDepartments,
			final BudgetModuleType moduleType);

	List<FinancialSet> getDataSetByDataType(Long id);

	/**
	 * Maps each dataset in the period that has pay period data to the data type that holds it.
	 */
	Map<FinancialSet, DataType> getDataSetsInTimePeriodWithPayPeriodData(
			Date becinDate, Date endDate, FinancialSetType period);

	/**
	 * Each map pairs an operator with a date; ComparisonOperator renders these as HQL conditions
	 * on start and end dates.
	 */
	List<FinancialSet> getDataSetsByStartOrEndDates(
			Set<DataCategoryEnum> categories,
			Map<ComparisonOperator, Date> startDateRules,
			Map<ComparisonOperator, Date> endDateRules);

	/**
	 * Recomputes baseline totals for threshold line items of the dataset; the overload limits this
	 * to the given domain types.
	 */
	void reCalculateBaseLineTotalsForThresholdLineItems(FinancialSet dataSet);

	void reCalculateBaseLineTotalsForThresholdLineItems(FinancialSet dataSet,
			List<DomainType> domainTypes);

	public void deepCopyBudgetScenarioForServiceLineProcess(
			ServiceLineProcess budgetProcess);

}
