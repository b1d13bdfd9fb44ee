/*
 * Keeps a scenario's reclass and adjustment rules as a set of join objects, each tagged with a
 * data set type id and an order index. Reading filters the joins by one data set type and returns
 * their rules sorted by order index. Writing copies the given rules and hands them to the join
 * class's static setValuesByFlag, together with a base join carrying the type id, the live join
 * set and this scenario. Cloning installs a separately built join set whose joins point at the
 * copy.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.common.domain.FinancialSetType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class ReclassAdjustmentDataPreparationScenario extends DataPreparationScenario {

    /**
     * Insertion order is kept here, but the rule order callers see comes from each join's
     * orderIndex, not from this set.
     */
    private Set<ReclassAdjustmentDataPrepScenarioRuleJoin> reclassAdjustmentDataPrepScenarioRuleJoins =
        new LinkedHashSet<ReclassAdjustmentDataPrepScenarioRuleJoin>();

    @Override
    public Object clone() {
        // The copy then gets its own join set: cloneJoinables builds it from this scenario's
        // joins, and setParentOnJoinables points each one at dps before the setter installs it.
        ReclassAdjustmentDataPreparationScenario dps = (ReclassAdjustmentDataPreparationScenario) super.clone();

        Set<ReclassAdjustmentDataPrepScenarioRuleJoin> cloneJoinables =
            cloneJoinables(getReclassAdjustmentDataPrepScenarioRuleJoins());
        setParentOnJoinables(dps, cloneJoinables);
        dps.setReclassAdjustmentDataPrepScenarioRuleJoins(cloneJoinables);

        return dps;
    }

    @Override
    public DataPreparationScenarioTypeEnum getDataPreparationScenarioTypeEnum() {
        return DataPreparationScenarioTypeEnum.RECLASS_AND_ADJUSTMENT;
    }

    /**
     * @return the reclassAdjustmentRules
     */
    public List<ReclassAdjustmentRule> getReclassAdjustmentRules(FinancialSetType dataSetType) {
        // A TreeMap sorts by order index, so matching joins with indexes 3, 1 and 2 come back as
        // rules 1, 2, 3. When two matching joins share an index, only the one met last is kept,
        // and a null index makes put throw NullPointerException.
        SortedMap<Long, ReclassAdjustmentRule> rulesMap = new TreeMap<Long, ReclassAdjustmentRule>();
        List<ReclassAdjustmentRule> rules = new ArrayList<ReclassAdjustmentRule>();

        for (ReclassAdjustmentDataPrepScenarioRuleJoin glaj : this.reclassAdjustmentDataPrepScenarioRuleJoins) {
            // Enum identity check; joins of any other data set type are skipped.
            if (dataSetType == FinancialSetType.getEnumById(glaj.getDataSetTypeId())) {
                rulesMap.put(glaj.getOrderIndex(), glaj.getReclassAdjustmentRule());
            }
        }

        for (Long orderIndex : rulesMap.keySet()) {
            rules.add(rulesMap.get(orderIndex));
        }

        return rules;
    }

    /**
     * @param rules
     *            the reclassAdjustmentRules to set
     */
    public void setReclassAdjustmentRules(List<ReclassAdjustmentRule> rules, FinancialSetType dataSetType) {
        ReclassAdjustmentDataPrepScenarioRuleJoin base = new ReclassAdjustmentDataPrepScenarioRuleJoin();
        base.setDataSetTypeId((long) dataSetType.getId());

        // A null rules list fails here with NullPointerException; the callee gets this copy rather
        // than the caller's list.
        List<ReclassAdjustmentRule> subSet = new ArrayList<ReclassAdjustmentRule>();
        for (ReclassAdjustmentRule element : rules) {
            subSet.add(element);
        }

        // The scenario's own join set is passed, not a copy, so the call acts on it directly.
        ReclassAdjustmentDataPrepScenarioRuleJoin.setValuesByFlag(subSet, dataSetType,
            this.getReclassAdjustmentDataPrepScenarioRuleJoins(), base, this,
            ReclassAdjustmentDataPrepScenarioRuleJoin.class);
    }

    /**
     * @return the reclassAdjustmentDataPrepScenarioRuleJoins
     */
    private Set<ReclassAdjustmentDataPrepScenarioRuleJoin> getReclassAdjustmentDataPrepScenarioRuleJoins() {
        return this.reclassAdjustmentDataPrepScenarioRuleJoins;
    }

    /**
     * @param reclassAdjustmentDataPrepScenarioRuleJoins
     *            the reclassAdjustmentDataPrepScenarioRuleJoins to set
     */
    private void setReclassAdjustmentDataPrepScenarioRuleJoins(
        Set<ReclassAdjustmentDataPrepScenarioRuleJoin> reclassAdjustmentDataPrepScenarioRuleJoins) {
        this.reclassAdjustmentDataPrepScenarioRuleJoins = reclassAdjustmentDataPrepScenarioRuleJoins;
    }

}
