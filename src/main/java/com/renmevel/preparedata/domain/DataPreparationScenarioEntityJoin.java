/*
 * Links a data preparation scenario to one entity. The named and the generic child accessors share
 * one field, so either setter fills the value that getChild returns.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Entity;
import com.renmevel.util.ParentChildJoinable;

/**
 * Class to hold the details of the DataPrepScenario Entities
 */
public class DataPreparationScenarioEntityJoin extends
    DataPreparationScenarioJoinable implements ParentChildJoinable
{
  private Entity entity;                          

  @Override
  public String getKey()
  {
    // The entity key comes first and the scenario key second, the reverse of the department join;
    // entity E1 in scenario S1 gives the key E1:S1.
    return getEntity().getKey() + ":" + getDataPreparationScenario().getKey();
  }

  public Entity getEntity()
  {
    return entity;
  }

  @Override
  public BaseObject getChild()
  {
    return getEntity();
  }

  public void setEntity(Entity entity)
  {
    this.entity = entity;
  }
  @Override
  public void setChild(BaseObject child)
  {
    // The cast fails with a ClassCastException for any child that is not an Entity.
    this.entity = (Entity) child;
  }
  
}
