/*
 * Declares two group-level lookups within one data set under a root entity. One returns a full
 * group data item built from a depth dimension with direct and dependant dimension lists, and the
 * other a lightweight reference using a top dimension level and a divisor.
 */
package com.renmevel.budget.dao;

import com.renmevel.budget.domain.GroupDataItem;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;

import java.util.List;

public interface GroupReferenceDAO {
	

	GroupDataItem getGroupDataItem(
			FinancialSet dataSet,
			Entity root,
			DimensionInterface depthDimension,
			List<DimensionInterface> directDimensions, 
			List<DimensionInterface> dependantDimensions
			);
	
	public LightWeightDataItem getLightWeightRefernce(
			FinancialSet dataSet, Entity parentEntity,
			DimensionInterface topDimensionLevel, DimensionInterface divisorDimension, 
			List<DimensionInterface> dependantDimensions
			);
}
