/*
 * Links a data preparation scenario to one department code. The department can be read and written
 * by name or through the generic child accessors used by the parent-child join utilities, and both
 * paths use the same field.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.util.ParentChildJoinable;

/**
 * Class to hold the details of the DataPrepScenario DepartmentCodes
 */
public class DataPreparationScenarioDeptJoin extends
    DataPreparationScenarioJoinable implements ParentChildJoinable
{
  private DepartmentCode dept;

  public BaseObject getChild()
  {
    return dept;
  }
  public void setChild(BaseObject child)
  {
    this.dept = (DepartmentCode)child;
  }
 
  public DepartmentCode getDept()
  {
    return dept;
  }

  public void setDept(DepartmentCode dept)
  {
    this.dept = dept;
  }
  
  @Override
  public String getKey()
  {
    // The key is the scenario key, a colon, then the department key, so both the scenario and the
    // department must be set.
    return getDataPreparationScenario().getKey() + ":" + getDept().getKey();
  }

}
