/*
 * Data preparation scenario whose type is always STATISTIC; it adds nothing else.
 */
package com.renmevel.preparedata.domain;

public class StatisticDataPreparationScenario extends DataPreparationScenario
{
	@Override
	public DataPreparationScenarioTypeEnum getDataPreparationScenarioTypeEnum()
	{
		return DataPreparationScenarioTypeEnum.STATISTIC;
	}

}
