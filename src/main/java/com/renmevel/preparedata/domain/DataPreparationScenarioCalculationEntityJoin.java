/*
 * Joins a calculation to one entity, with no added state.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.domain.Entity;

public class DataPreparationScenarioCalculationEntityJoin extends DataPreparationScenarioCalculationJoinable<Entity>
{

}
