package com.renmevel.budget.dao;

import com.renmevel.budget.domain.GroupDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.threshold.ThresholdMeasureEnum;

import java.util.List;

/**
 * Mapper queries for statistic items and group items.
 */
public interface StatisticDataItemMapperDAO {

	/**
	 * Minimal query by department and component, with no label filter.
	 */
	public List<StatisticDataItem> getStatisticData(List<FinancialSet> finList, List<Entity> entList, List<DimensionInterface> deptDepList, List<DimensionInterface> componentDepList);

	/**
	 * Generates a group data item based on given parameters.
	 * 
	 * @param fs - selected financialset
	 * @param entity - entity to return group data for
	 * @param dep - department to return group data for
	 * @param component - component to return group data for
	 * @return group data item
	 */
	public GroupDataItem getGroupDataItem(FinancialSet fs, Entity entity, DimensionInterface dep, DimensionInterface component);
	/**
	 * Saves a batch of statistic items.
	 */
	public void saveOrUpdate(List<StatisticDataItem> listMade);

	/**
	 * 
	 * Returns all data item values across departments and components that have this statistic(s) defined (ie. the department/component combinations that have
	 * actually defined this statistic)
	 * 
	 * @param fsList
	 * @param deptDimList 
	 * @param componentDimList 
	 * @param labelDimList
	 * @param needsEntDep - if set to true, indicates to return entity and department
	 */
	public List<StatisticDataItem> getStatisticData(List<FinancialSet> fsList,
			List<DimensionInterface> deptDimList, List<DimensionInterface> componentDimList,
			List<DimensionInterface> labelDimList, boolean needsEntDep);

	/**
	 * 
	 * see above method
	 *  
	 * 
	 * @param fsList
	 * @param deptDimList list of departments to return for (dimensions)
	 * @param payTCodeDimList list of paytypes to return data for (dimensions)
	 * @param rateAndStatistics
	 * @param mu
	 * @param needsEntDep
	 */
	public List<StatisticDataItem> getStatisticData(List<FinancialSet> fsList, List<DimensionInterface> deptDimList, List<DimensionInterface> payTCodeDimList, List<DimensionInterface> rateAndStatistics, MeasureUnit mu,
			boolean needsEntDep);
	
	/**
	 * Baseline lookup for one department, component and label combination; tme selects which
	 * threshold measure is computed.
	 */
	public AbstractQuantity lookupThresholdBaselineDataByDataSet(FinancialSet financialSet, DimensionInterface departmentCode, DimensionInterface componentCode, DimensionInterface  dataLabelCode, ThresholdMeasureEnum tme, MeasureUnit mu);


}
