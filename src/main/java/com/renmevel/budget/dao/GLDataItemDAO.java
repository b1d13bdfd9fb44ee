/*
 * Combines the mapper queries of GLDataItemMapperDAO with the generic fact access of FactDataDAO
 * typed to GL data items and their values, then adds GL-specific reads, writes and paging. Methods
 * suffixed ForShortSession sit beside explicit long-session commit, rollback and flush calls.
 * Report queries come in two forms: whole items by scenarios and dimension lists, or individual
 * values by data types and an absolute time selection.
 */
package com.renmevel.budget.dao;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.BudgetType;
import com.renmevel.budget.domain.GLDataAggregateValue;
import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.GLDataItemValue;
import com.renmevel.budget.domain.GroupDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.domain.TimeSelection;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface GLDataItemDAO extends GLDataItemMapperDAO, FactDataDAO<GLDataItem, GLDataItemValue> {
	
	GLDataItem getGlDataItemByIdForShortSession(Long sourceId);

	/**
	 * Takes prebuilt dimension arrays, one array per item; the other overload takes separate
	 * scenario, entity, department and account lists.
	 */
	List<GLDataItem> getAndCreateDataForShortSession(
			List<DimensionInterface[]> dimensionsList);
	
	public GLDataAggregateValue getAggregatdData(Map<DimensionsEnum, DimensionInterface> dimensions);

	void saveOrUpdateForShortSession(List<GLDataItem> glDataItems);

	List<GLDataItem> getAndCreateDataForShortSession(List<FinancialSet> budgetScenarios, List<Entity> entities,
			List<DepartmentCode> departments, List<AccountCode> accounts);

	List<GLDataItem> getDataForReports(List<FinancialSet> budgetScenarios, List<Entity> entities,
			List<DepartmentCode> departments, List<AccountCode> accounts);

	List<GLDataItem> getDataForShortSession(List<FinancialSet> budgetScenarios,
			List<Entity> entities, List<DepartmentCode> departments, List<AccountCode> accounts);

	/**
	 * The revenue and expense reads share parameters: entity and department lists, one flexed data
	 * set and an isEpoch flag.
	 */
	List<GLDataItem> getGlDataRevenueForShortSession(List<Entity> entities,
			List<DepartmentCode> departments, FinancialSet flexedDataSet, boolean isEpoch);

	List<GLDataItem> getGlDataExepenseForShortSession(List<Entity> entities,
			List<DepartmentCode> departments, FinancialSet flexedDataSet,
			boolean isEpoch);

	List<GLDataItemValue> getDataForReports(List<DataType> dataTypes, List<Entity> entities,
			List<DepartmentCode> departments, List<AccountCode> accounts, AbsoluteTimeSelection absoluteTimeSelection);

	/**
	 * Both deprecated getGLData forms filter by budget types and a time window. The other
	 * getGLData overloads come from GLDataItemMapperDAO and filter by data sets instead.
	 */
	@Deprecated
	List<GLDataItem> getGLData(List<Entity> selectedEntities,
			List<DepartmentCode> selectedDepartments,
			List<AccountCode> selectedAccounts,
			List<BudgetType> selectedBudgetTypes,AbsoluteTimeSelection absoluteTimeSelection);
	
	@Deprecated
	List<GLDataItem> getGLData(List<Entity> selectedEntities,
			List<DepartmentCode> selectedDepartments,
			List<AccountCode> selectedAccounts,
			List<BudgetType> selectedBudgetTypes,TimeSelection startSelection,TimeSelection endSelection);

	/**
	 * Saves one item; the list form is inherited from GLDataItemMapperDAO.
	 */
	void saveOrUpdate(GLDataItem dataItem);

	List<GLDataItem> getData(List<FinancialSet> budgetScenarios, List<Entity> entities,
			List<DepartmentCode> departments, List<AccountCode> accounts);

	@Deprecated
	GLDataItem getBudgetedNonWageDataWithDocumentation(Entity entity,
			DepartmentCode department, AccountCode positionCode, Budget level);

	public GLDataItem getDataItemWithDocumentation(
			 Entity entity,  
			 DepartmentCode department,
			 DimensionInterface dimension,
			 Budget level,  
			 MeasureUnit measureUnit,  
			boolean isDocumentationExpected);

	/**
	 * The count and page queries take the same data sets, dimension map and measure unit, so a
	 * table can size itself from the count and then fetch rows with the offset and limit of
	 * getPagedGLHistoricalData. The count is an int, while the offset and limit are longs.
	 */
	int getHistoricalGLDataCount(List<FinancialSet> dataSets,
			Map<DimensionsEnum, List<DimensionInterface>> selectedDimensions, MeasureUnit measureUnit);

	List<GLDataItem> getPagedGLHistoricalData(List<FinancialSet> dataSets,
			Map<DimensionsEnum, List<DimensionInterface>> selectedDimensions,
			long tableFirstResult, long tableMaxResults, MeasureUnit measureUnit, SortOrder sortDirection,
			OrderBy orderBy);

	public void longSessionCommit();

	public void longSessionRollBack();

	public void longSessionFlush();

	/**
	 * Counts items for the given data sets and dimensions, narrowed by one Forecast.
	 */
	int getGLDataItemCountByFM(List<FinancialSet> dataSets,
			Map<DimensionsEnum, List<DimensionInterface>> selectedDimensions, Forecast forecastedData);

 	GroupDataItem getGroupDataItem(
			FinancialSet dataSet, 
			Entity root, 
			DimensionInterface depthLevel,
			DimensionInterface baseLevel
		);

	/**
	 * Answers from a dimension map whether dependant accounts exist.
	 */
	boolean hasDependantAccounts(
			Map<DimensionsEnum, List<DimensionInterface>> dimensions);

	/**
	 * Returns one total quantity for a data set between two dates, keyed by two specific dimension
	 * values plus any further dimensions.
	 */
	AbstractQuantity lookupGLTotalDataByDataSet(
			FinancialSet dataSet, 
			DimensionInterface firstValue,
			DimensionInterface secondValue,
			List<DimensionInterface> otherDimensions, 
			Date beginDate,
			Date endDate
			);
}
