/*
 * Base class for the joins between a scenario and one kind of child. It holds the scenario as the
 * parent, and each subclass supplies the child through getChild and setChild. Labels reuse getKey,
 * so each subclass's key is also its display text.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinable;

/**
 * Base class for the associative classes between a DataPreparationScenario
 * and its child objects.
 */

abstract public class DataPreparationScenarioJoinable extends BaseObject implements ParentChildJoinable
{
  private DataPreparationScenario dataPreparationScenario;

  // Implement ParentChildJoinable
  public abstract BaseObject getChild();
  public abstract void setChild(BaseObject child);
  
  @Override
  public Object clone()
  {
    // After the base clone, the clone is given the same child object through setChild, so the
    // original and the clone point at one shared child.
    DataPreparationScenarioJoinable clonedObject = (DataPreparationScenarioJoinable) super
        .clone();
    clonedObject.setChild(getChild());
    return clonedObject;
  }

  @Override
  public String getLabel()
  {
    return getKey();
  }

  @Override
  public String getShortLabel()
  {
    return getKey();
  }

   
  @Override
  public BaseObject getParent()
  {
    return dataPreparationScenario;
  }
  public DataPreparationScenario getDataPreparationScenario()
  {
    return dataPreparationScenario;
  }

  public void setParent(BaseObject parent)
  {
    // Scenarios are the only parents this join accepts; any other BaseObject throws
    // ClassCastException here.
    this.dataPreparationScenario = (DataPreparationScenario) parent;
  }
  public void setDataPreparationScenario(DataPreparationScenario dataPreparationScenario)
  {
    this.dataPreparationScenario = dataPreparationScenario;
  }
  
}
