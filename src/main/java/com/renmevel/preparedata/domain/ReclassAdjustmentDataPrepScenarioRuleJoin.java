/*
 * Joins a scenario to its reclass and adjustment rules. Each join carries the id of a data set
 * type and an order index. setValuesByFlag replaces the rules for one data set type in the
 * scenario's join set and leaves the joins of other types alone. It first selects that type's
 * joins and their rules, then lets ParentChildJoinUtil build the ordered new joins from a
 * template, and finally syncs the result into the main set.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.common.domain.FinancialSetType;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.OrderIndexInterface;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Associative class between a DataPreparationScenario and its
 * ReclassAdjustmentRules, ordered and categorized by data set type.
 */

public class ReclassAdjustmentDataPrepScenarioRuleJoin extends
    DataPreparationScenarioJoinable implements OrderIndexInterface
{
  /**
   * Stored as a Long id. The filters turn it into a FinancialSetType with getEnumById and compare
   * the constants by identity.
   */
  private Long           dataSetTypeId;
  /**
   * The rule's position, read and written through OrderIndexInterface.
   */
  private Long           orderIndex;
  private ReclassAdjustmentRule reclassAdjustmentRule;

  public static <T extends ReclassAdjustmentDataPrepScenarioRuleJoin, C extends BaseObject> void setValuesByFlag(
      List<C> newValues,
      FinancialSetType dataSetType,
      Set<T> mainSet,
      T baseCode,
      DataPreparationScenario parentObject,
      Class<T> tClass)
  {
    // create the sub set of join codes based on the dataSetType
    Set<T> subCodeSet = new HashSet<T>();
    // Only joins whose data set type matches are collected, so joins of other types never reach
    // the replace step.
    getJnSubSet(mainSet, dataSetType, subCodeSet);

    Set<T> newSubCodeSet = new HashSet<T>();
    // This copy is the set that setValuesWithOrder works on. subCodeSet stays as the earlier
    // state, so syncCollection can compare the two.
    newSubCodeSet.addAll(subCodeSet);

    // baseCode is the template for new joins: it gets the type id and parent before
    // setValuesWithOrder is called.
    baseCode.setDataSetTypeId((long) dataSetType.getId());
    baseCode.setParent(parentObject);

    // create the sub set of code objects to associate with the join codes
    List<C> current = new ArrayList<C>();
    // The rules currently joined for this type, in main-set iteration order; setValuesWithOrder
    // compares them with newValues.
    getChildrenSet(mainSet, dataSetType, current);

    // Set the values
    ParentChildJoinUtil.setValuesWithOrder(newValues, current, tClass, parentObject,
        newSubCodeSet, baseCode);
    // sync the subCodeSet with newSubCodeSet
    ParentChildJoinUtil.syncCollection(mainSet, subCodeSet, newSubCodeSet);
  }

  public Long getDataSetTypeId()
  {
    return dataSetTypeId;
  }

  public BaseObject getChild()
  {
    return this.getReclassAdjustmentRule();
  }

  public String getKey()
  {
    // Scenario key, rule key and type id joined by colons: scenario S1, rule R1 and type id 3 give
    // S1:R1:3. A null type id throws.
    return getDataPreparationScenario().getKey() + ":"
        + getReclassAdjustmentRule().getKey() + ":"
        + getDataSetTypeId().toString();
  }

  public Long getOrderIndex()
  {
    return orderIndex;
  }

  public ReclassAdjustmentRule getReclassAdjustmentRule()
  {
    return reclassAdjustmentRule;
  }

  public void setDataSetTypeId(Long dataSetTypeId)
  {
    this.dataSetTypeId = dataSetTypeId;
  }

  @Override
  public void setChild(BaseObject child)
  {
    this.reclassAdjustmentRule = (ReclassAdjustmentRule) child;
  }

  public void setOrderIndex(Long orderIndex)
  {
    this.orderIndex = orderIndex;
  }

  public void setReclassAdjustmentRule(
      ReclassAdjustmentRule reclassAdjustmentRule)
  {
    this.reclassAdjustmentRule = reclassAdjustmentRule;
  }

  private static <T extends ReclassAdjustmentDataPrepScenarioRuleJoin, C extends BaseObject> void getChildrenSet(
      Set<T> mainSet, FinancialSetType dataSetType, Collection<C> subSet)
  {
    // select the children based on dataSetType
    for (T jn : mainSet)
    {
      // The children come from the same type filter as getJnSubSet, so the rule list matches the
      // join subset.
      if (FinancialSetType.getEnumById(jn.getDataSetTypeId()) == dataSetType)
      {
        subSet.add((C) jn.getChild());
      }
    }
  }

  private static <T extends ReclassAdjustmentDataPrepScenarioRuleJoin> void getJnSubSet(
      Set<T> mainSet, FinancialSetType dataSetType, Collection<T> subSet)
  {
    // select the children based on dataSetType
    for (T jn : mainSet)
    {
      // Enum identity comparison, so a join is picked only when its id maps to exactly the
      // requested type.
      if (FinancialSetType.getEnumById(jn.getDataSetTypeId()) == dataSetType)
      {
        subSet.add(jn);
      }
    }
  }

}
