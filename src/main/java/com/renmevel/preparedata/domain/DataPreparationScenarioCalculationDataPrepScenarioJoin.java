/*
 * Joins a calculation to one data preparation scenario and holds the order index by which the
 * calculation sorts its scenarios.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.util.OrderIndexInterface;

public class DataPreparationScenarioCalculationDataPrepScenarioJoin extends 
										DataPreparationScenarioCalculationJoinable<DataPreparationScenario> 
																	implements OrderIndexInterface
{
	private Long orderIndex;

	public Long getOrderIndex()
	{
		return orderIndex;
	}

	public void setOrderIndex(Long orderIndex)
	{
		this.orderIndex = orderIndex;
	}
	
}
