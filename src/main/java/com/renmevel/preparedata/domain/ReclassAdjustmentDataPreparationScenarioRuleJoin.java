/*
 * Links a data preparation scenario to one ReclassAdjustmentRule for a given data set type, with
 * an order index for sorting. The static setValuesByFlag updates the joins of one data set type
 * inside a scenario's join set. It gathers the existing joins of that type, primes the base join
 * with the type id and parent, and collects those joins' rules as the current children. It then
 * hands everything to ParentChildJoinUtil.setValuesWithOrder and gives the before and after sets
 * to ParentChildJoinUtil.syncCollection. The two private helpers do the per-type filtering on
 * which this relies.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.common.domain.FinancialSetType;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.OrderIndexInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class defines a Join from a ReclassAdjustmentDataPreparationScenario and a ReclassAdjustmentRule
 */
public class ReclassAdjustmentDataPreparationScenarioRuleJoin extends DataPreparationScenarioJoinable
    implements
        OrderIndexInterface {

    /**
     * Held as an id; each filter turns it back into a FinancialSetType with getEnumById before
     * comparing.
     */
    private Long dataSetTypeId;
    private Long orderIndex;
    private ReclassAdjustmentRule reclassAdjustmentRule;

    /**
     * Generic rule to work with Reclass Adjustment Data prep scenario joins. Looks for matches by data set type.
     * 
     * @param newValues
     * @param dataSetType
     * @param mainSet
     * @param baseCode
     * @param parentObject
     * @param tClass
     */
    public static <T extends ReclassAdjustmentDataPreparationScenarioRuleJoin, C extends BaseObject> void setValuesByFlag(
        List<C> newValues, FinancialSetType dataSetType, Set<T> mainSet, T baseCode,
        DataPreparationScenario parentObject, Class<T> tClass) {
        // subCodeSet stays as the snapshot of this type's joins before the update. newSubCodeSet
        // starts as a copy and is the one setValuesWithOrder receives, so syncCollection is given
        // both versions alongside mainSet.
        Set<T> subCodeSet = new HashSet<T>();

        getJnSubSet(mainSet, dataSetType, subCodeSet);

        Set<T> newSubCodeSet = new HashSet<T>();

        newSubCodeSet.addAll(subCodeSet);
        // Reset the base join values
        baseCode.setDataSetTypeId((long) dataSetType.getId());
        baseCode.setParent(parentObject);
        // Get the children and process them
        List<C> current = new ArrayList<C>();
        // current lists the rules in mainSet's iteration order, not sorted by orderIndex.
        getChildrenSet(mainSet, dataSetType, current);

        com.renmevel.util.ParentChildJoinUtil.setValuesWithOrder(newValues, current, tClass, parentObject, newSubCodeSet,
            baseCode);
        com.renmevel.util.ParentChildJoinUtil.syncCollection(mainSet, subCodeSet, newSubCodeSet);
    }

    public Long getDataSetTypeId() {
        return this.dataSetTypeId;
    }

    @Override
    public BaseObject getChild() {
        return this.getReclassAdjustmentRule();
    }

    @Override
    public String getKey() {
        // Combines scenario key, rule key and type id: keys S1 and R7 with type id 2 give S1:R7:2,
        // so one rule joined to one scenario under two data set types yields two distinct keys. A
        // missing scenario, rule or type id throws NullPointerException.
        return this.getDataPreparationScenario().getKey() + ":" + this.getReclassAdjustmentRule().getKey() + ":"
            + this.getDataSetTypeId().toString();
    }

    public Long getOrderIndex() {
        return this.orderIndex;
    }

    public ReclassAdjustmentRule getReclassAdjustmentRule() {
        return this.reclassAdjustmentRule;
    }

    public void setDataSetTypeId(Long dataSetTypeId) {
        this.dataSetTypeId = dataSetTypeId;

    }

    @Override
    public void setChild(BaseObject child) {
        // Any child that is not a ReclassAdjustmentRule throws ClassCastException here.
        this.reclassAdjustmentRule = (ReclassAdjustmentRule) child;
    }

    @Override
    public void setOrderIndex(Long orderIndex) {
        this.orderIndex = orderIndex;
    }

    public void setReclassAdjustmentRule(ReclassAdjustmentRule reclassAdjustmentRule) {
        this.reclassAdjustmentRule = reclassAdjustmentRule;
    }

    /**
     * @param mainSet
     * @param dataSetType
     * @param subSet
     */
    private static <T extends ReclassAdjustmentDataPreparationScenarioRuleJoin, C extends BaseObject> void getChildrenSet(
        Set<T> mainSet, FinancialSetType dataSetType, Collection<C> subSet) {
        for (T jn : mainSet) {
            if (FinancialSetType.getEnumById(jn.getDataSetTypeId()) == dataSetType) {
                // Unchecked cast; the child is the join's ReclassAdjustmentRule, so C must be a
                // type that rule fits.
                subSet.add((C) jn.getChild());
            }
        }

    }

    /**
     * @param mainSet
     * @param dataSetType
     * @param subSet
     */
    private static <T extends ReclassAdjustmentDataPreparationScenarioRuleJoin> void getJnSubSet(Set<T> mainSet,
        FinancialSetType dataSetType, Collection<T> subSet) {
        for (T jn : mainSet) {
            if (FinancialSetType.getEnumById(jn.getDataSetTypeId()) == dataSetType) {
                subSet.add(jn);
            }
        }
    }

}
