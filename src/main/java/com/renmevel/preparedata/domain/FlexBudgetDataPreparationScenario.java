/*
 * Scenario subtype that adds no state and reports the flex budget type.
 */
package com.renmevel.preparedata.domain;

public class FlexBudgetDataPreparationScenario extends DataPreparationScenario
{
  

  @Override
  public DataPreparationScenarioTypeEnum getDataPreparationScenarioTypeEnum()
  {
    return DataPreparationScenarioTypeEnum.FLEX_BUDGET;
  }

  

}
