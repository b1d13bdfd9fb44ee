/*
 * Declares persistence, report and rate calculation operations for statistic data items and their
 * value rows. It takes in the mapper's getStatisticData, getGroupDataItem and list saveOrUpdate
 * methods and the generic FactDataDAO typed to StatisticDataItem and StatisticDataItemValue. Reads
 * filter by financial sets or data types, entities, department codes and statistics, with
 * overloads that add a MeasureUnit. It declares its own historical count, paging and long session
 * commit, rollback and flush methods instead of extending StaffingHoursHistoricalDAO. Rate
 * calculations return maps keyed by String for grouped dimension combinations.
 */
package com.renmevel.budget.dao;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.budget.domain.StatisticDataItemValue;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.Statistic;
import com.renmevel.dao.BaseDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.rules.domain.AbsoluteTimeSelection;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * SortOrder and OrderBy, used unqualified in getPagedHistoricalData, resolve as member types
 * inherited from FactDataDAO.
 */
public interface StatisticDataItemDAO extends StatisticDataItemMapperDAO,BaseDao, FactDataDAO<StatisticDataItem, StatisticDataItemValue>  {

	/**
	 * The two report overloads differ only by the trailing MeasureUnit.
	 */
	public List<StatisticDataItemValue> getDataForReports(List<DataType> dataTypeList, List<Entity> entityList,
			List<DepartmentCode> deptDepList, List<Statistic> stList, AbsoluteTimeSelection ats);

	public List<StatisticDataItemValue> getDataForReports(List<DataType> dataTypeList, List<Entity> entityList,
			List<DepartmentCode> deptDepList, List<Statistic> stList, AbsoluteTimeSelection ats, MeasureUnit muLeType);

	/**
	 * Single item save, the counterpart of the mapper's list saveOrUpdate.
	 */
	public void saveOrUpdate(StatisticDataItem created);

	/**
	 * The getData overloads differ only by the trailing MeasureUnit.
	 */
	public List<StatisticDataItem> getData(List<FinancialSet> fsList, List<Entity> entList,
			List<DepartmentCode> deptList, List<Statistic> stList);

	public List<StatisticDataItem> getData(List<FinancialSet> fsList, List<Entity> entList,
			List<DepartmentCode> deptList, List<Statistic> stList, MeasureUnit muLType);


	/**
	 * The short session overloads differ only by the trailing MeasureUnit, and the statistic list
	 * in the second is named for ratios or statistics.
	 */
	public List<StatisticDataItem> getStatisticDataForShortSession(List<FinancialSet> financialSetList,
			List<Entity> entityList, List<DepartmentCode> deptDepList, List<Statistic> stList);

	public List<StatisticDataItem> getStatisticDataForShortSession(List<FinancialSet> financialSetList, List<Entity> entityList, List<DepartmentCode> deptDepList, List<Statistic> ratioOrStatList,
			MeasureUnit muLType);

	/**
	 * The ExcludeEntDep variants take the same arguments as the short session reads above.
	 */
	public List<StatisticDataItem> getStatisticDataForShortSessionExcludeEntDep(List<FinancialSet> fsList,
			List<Entity> entList, List<DepartmentCode> dcList, List<Statistic> stList) ;

	public List<StatisticDataItem> getStatisticDataForShortSessionExcludeEntDep(List<FinancialSet> fsList,
			List<Entity> entList, List<DepartmentCode> dcList, List<Statistic> stList, MeasureUnit muLType) ;


	/**
	 * Looks up a single item for one entity, department, statistic and budget.
	 */
	public StatisticDataItem getStatisticDataWithDocumentation(Entity e, DepartmentCode drDC, Statistic s, Budget b);
	
	/**
	 * Generalises the lookup above to any label dimension, adding a measure unit and a flag for
	 * using the historical pay period.
	 */
	public StatisticDataItem getDataItemWithDocumentation(Entity entity, DepartmentCode drDC, DimensionInterface lbl,
			Budget budget, MeasureUnit muLType, boolean useHistoricalPayPeriod);
	/**
	 * Based on a set of criteria find the 'reference' statistics (used to copy previous year at all levels of budget processes).  
	 * 
	 * The criteria are derived from the forecast method, structured documentation and other criteria
	 * 
	 * @return list of reference statistics
	 */
	public List<Statistic> getReferenceStatisticsForForecastMethod(Entity e, DepartmentCode drDC, Statistic s, BudgetProcess b, DepartmentCode fcSltDC);

	/**
	 * Based on a set of criteria find the 'reference' statistics (used to copy previous year at all levels of budget processes).  The criteria are derived from the spread method, structured documentation
	 * and other criteria
	 * 
	 * @return list of reference statistics
	 */
	public List<Statistic> getReferenceStatisticsForSpreadMethod(Entity e, DepartmentCode drDC, Statistic lbl, BudgetProcess budgetProcess, DepartmentCode spreadSltDC);

	
	/**
	 * These signatures match the ones in StaffingHoursHistoricalDAO, except that paging returns
	 * StatisticDataItem.
	 */
	public int getHistoricalDataCount(List<FinancialSet> financialSetList,
			Map<DimensionsEnum, List<DimensionInterface>> dimensionSelections, MeasureUnit muType);

	
	/**
	 * firstResult and maxResults are long offsets and counts, ordered by the given sort order and
	 * order by.
	 */
	public List<StatisticDataItem> getPagedHistoricalData(List<FinancialSet> financialSetList,
			Map<DimensionsEnum, List<DimensionInterface>> dimensionSelections, long firstResult, long maxResults, MeasureUnit muType,
			SortOrder so, OrderBy ob);
	
	/**
	 * Commit, rollback and flush take no arguments, so the long session they act on is held by the
	 * implementation.
	 */
	public void longSessionCommit();
	
	public void longSessionRollBack();
	
	public void longSessionFlush();
	
	public boolean hasDependantStatistics(Map<DimensionsEnum, List<DimensionInterface>> dimSelMap);
	
	/**
	 * The GL and hours rate overloads come in pairs: the later pair adds a second MeasureUnit, so
	 * a GL type and an hours type can be passed separately.
	 */
	public Map<String, AbstractRate> calculateRatePerUnitForGL(List<DimensionsEnum> groupByList,List<DimensionsEnum> otherGroupByList,Map<DimensionsEnum, List<DimensionInterface>> dimSelMap, List<DimensionInterface> glDimList,  MeasureUnit muType, Date startDate, Date endDate );
	public Map<String, AbstractRate> calculateRatePerUnitForHours(List<DimensionsEnum> groupByList,List<DimensionsEnum> otherGroupByList,Map<DimensionsEnum, List<DimensionInterface>> dimSelMap, List<DimensionInterface> glDimList, MeasureUnit muType, Date startDate, Date endDate);
	/**
	 * The fixed rate variant has no other group by list and no GL dimension list, and adds an
	 * AbstractPercentage.
	 */
	public Map<String, AbstractRate> calculateFixedRatePerUnitForHours(List<DimensionsEnum> groupByList, Map<DimensionsEnum, List<DimensionInterface>> dimSelMap, MeasureUnit muType, Date startDate, Date endDate, AbstractPercentage percent);
	
	/**
	 * The GL unit comes first and the hours unit last here, while the hours variant below takes
	 * them in the reverse order, so the arguments must match each signature.
	 */
	public Map<String, AbstractRate> calculateRatePerUnitForGL(List<DimensionsEnum> groupByList,List<DimensionsEnum> otherGroupByList,Map<DimensionsEnum, List<DimensionInterface>> dimSelMap, List<DimensionInterface> glDimList,  MeasureUnit glType, Date startDate, Date endDate, MeasureUnit hoursType );
	public Map<String, AbstractRate> calculateRatePerUnitForHours(List<DimensionsEnum> groupByList,List<DimensionsEnum> otherGroupByList,Map<DimensionsEnum, List<DimensionInterface>> dimSelMap, List<DimensionInterface> glDimList, MeasureUnit hoursType, Date startDate, Date endDate, MeasureUnit glType);
	
}
