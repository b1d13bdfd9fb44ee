package com.renmevel.preparedata.domain;

import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.FinancialSetType;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinUtil;
import com.renmevel.util.ParentChildJoinable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class to hold the details of the DataPrepScenario DataSets, and categorize
 * them by source or target
 */
public class DataPreparationScenarioDataSetJoin extends
    DataPreparationScenarioJoinable implements ParentChildJoinable
{
  private Boolean    source;                          // Source or Target flag
  private Long       dataSetTypeId;
  private FinancialSet dataSet;

  /**
   * Rebuilds only the joins matching one source flag and data set type, leaving all other joins in
   * mainSet untouched. subCodeSet keeps the old matching joins so the sync step can tell what was
   * added or removed.
   */
  public static <T extends DataPreparationScenarioDataSetJoin, C extends BaseObject> void setValuesByFlag(
      List<C> newValues,
      Boolean sourceFlag,
      FinancialSetType dataSetType,
      Set<T> mainSet,
      T baseCode,
      DataPreparationScenario parentObject,
      Class<T> tClass
      )
  {
    // create the sub set of join codes based on the source/target flag
    Set<T> subCodeSet = new HashSet<T>();
    getJnSubSet(mainSet, sourceFlag, dataSetType, subCodeSet);

    // A separate copy is edited by setValues, so subCodeSet still holds the prior state when the
    // two are synced.
    Set<T> newSubCodeSet = new HashSet<T>();
    newSubCodeSet.addAll(subCodeSet);

    // baseCode is the template for any new join, so its flag, type and parent must be set before
    // setValues.
    baseCode.setSource(sourceFlag);
    baseCode.setDataSetTypeId((long)dataSetType.getId());
    baseCode.setParent(parentObject);

    // create the sub set of code objects to associate with the join codes
    List<C> current = new ArrayList<C>();
    getChildrenSet(mainSet, sourceFlag, dataSetType, current);

    // Set the values
    ParentChildJoinUtil.setValues(newValues, current, tClass, parentObject, newSubCodeSet,
        baseCode);
    // sync the subCodeSet with newSubCodeSet
    ParentChildJoinUtil.syncCollection(mainSet, subCodeSet, newSubCodeSet);
  }

  public Boolean getSource()
  {
    return source;
  }

  public FinancialSet getDataSet()
  {
    return dataSet;
  }
  @Override
  public String getKey()
  {
    // Key includes the type id and flag, so the same data set may join one scenario once per type
    // and direction. Throws NullPointerException if the scenario, data set, type id or flag is
    // null.
    return getDataPreparationScenario().getKey() + ":" + getDataSet().getKey() +":"+getDataSetTypeId()+":"+getSource().toString();
  }
  public BaseObject getChild()
  {
    return (BaseObject) dataSet;
  }
  public Long getDataSetTypeId()
  {
    return dataSetTypeId;
  }
  public void setSource(Boolean source)
  {
    this.source = source;
  }

  public void setDataSet(FinancialSet dataSet)
  {
    this.dataSet = dataSet;
  }
  
  public void setChild(BaseObject child)
  {
    this.dataSet = (FinancialSet)child;
  }
  public void setDataSetTypeId(Long dataSetTypeId)
  {
    this.dataSetTypeId = dataSetTypeId;
  }
  

  private static <T extends DataPreparationScenarioDataSetJoin, C extends BaseObject> void getChildrenSet(
      Set<T> mainSet, Boolean sourceFlag, FinancialSetType dataSetType,
      Collection<C> subSet)
  {
    // select the children based on source / target flag
    for (T jn : mainSet)
    {
      // Compares Boolean references with ==, so a match holds here only when both sides are the
      // same Boolean object.
      if (((DataPreparationScenarioDataSetJoin) jn).source == sourceFlag && FinancialSetType.getEnumById(jn.getDataSetTypeId()) == dataSetType)
      {
        subSet.add((C) jn.getChild());
      }
    }
  }

  private static <T extends DataPreparationScenarioDataSetJoin> void getJnSubSet(
      Set<T> mainSet,
      boolean sourceFlag,
      FinancialSetType dataSetType,
      Collection<T> subSet)
  {
    // select the children based on source / target flag
    for (T jn : mainSet)
    {
      // Unboxes source, so a join with a null flag throws NullPointerException here.
      if (((DataPreparationScenarioDataSetJoin) jn).source.booleanValue() == sourceFlag && FinancialSetType.getEnumById(jn.getDataSetTypeId()) == dataSetType)
      {
        subSet.add(jn);
      }
    }
  }
}
