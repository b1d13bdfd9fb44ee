package com.renmevel.budget.dao;

import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;

import java.util.List;

/**
 * Query methods for mapping staffing hours rows into items.
 */
public interface StaffingHoursDataItemMapperDAO  {


	
	/**
	 * Plain fetch; getAssembledData returns data assembled per financial set.
	 */
	public List<AbstractStaffingHoursDataItem> getData(List<FinancialSet> fsList, List<Entity> eList, List<DimensionInterface> deptDepList,
			List<DimensionInterface> payTypeDimDepList, List<DimensionInterface> jobDimList, MeasureUnit muLType);

	/**
	 * 
	 * Returns assembled hours data per financial set for the given entities and dimensions.
	 * 
	 * @param financialSetList
	 * @param entityList
	 * @param departments
	 * @param jobcodes
	 * @param payTypes
	 * @param muLType
	 * @param returnManyToOne
	 */
	public List<AbstractStaffingHoursDataItem> getAssembledData(List<FinancialSet> financialSetList, List<Entity> entityList, List<DimensionInterface> departments,
			List<DimensionInterface> jobcodes, List<DimensionInterface> payTypes, MeasureUnit muLType, boolean returnManyToOne);
}
