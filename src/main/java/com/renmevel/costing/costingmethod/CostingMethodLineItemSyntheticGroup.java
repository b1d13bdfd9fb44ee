/*
 * Stands for a group row among costing method line items rather than a single leaf. It reports
 * itself as a group, keeps its own cost component list for direct cost sums, and returns group
 * adapters for both studied and non-studied detail.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.common.domain.LineItem;
import com.renmevel.costing.domain.CostComponent;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionMap;
import com.renmevel.numerics.Percentage;

import java.util.ArrayList;
import java.util.List;

public class CostingMethodLineItemSyntheticGroup extends AbstractCostingMethodLineItem implements LineItem, 
                                                           Cloneable, Detachable, DimensionMap {
    
    /**
     * Each of the four studied and indirect combinations gets its own RVU method. The default
     * indirect allocation sets 100% in its own constructor, so the 0% set right after overrides
     * it, and both allocations end at 0% with precision 0.
     */
    public CostingMethodLineItemSyntheticGroup() {
        super();
        this.studiedDirectCostingMethod = new RVUCostingMethod();
        this.studiedInDirectCostingMethod = new RVUCostingMethod();
        this.nonStudiedDirectCostingMethod = new RVUCostingMethod();
        this.nonStudiedInDirectCostingMethod = new RVUCostingMethod();
        this.indirectPercentAllocation = new DefaultIndirectPercentAllocation();
        this.indirectPercentAllocation.setPercentage(Percentage.create(0f, 0));
        this.studiedPercentAllocation = new DefaultStudiedPercentAllocation();
        this.studiedPercentAllocation.setPercentage(Percentage.create(0f, 0));
    }

    /**
     * Starts empty. The setter stores the caller's list itself, so later changes to that list show
     * through here.
     */
    List<CostComponent> directCostSumCostComponents = new ArrayList<CostComponent>();

    public List<CostComponent> getDirectCostSumCostComponents() {
        return directCostSumCostComponents;
    }

    public void setDirectCostSumCostComponents(List<CostComponent> directCostSumCostComponents) {
        this.directCostSumCostComponents = directCostSumCostComponents;
    }

    /**
     * Builds the key from optional entity and department parts plus a required cost component and
     * scenario. For example, entity E1, no department, component C4 and scenario S2 give E1:C4:S2.
     * A null component or scenario throws NullPointerException.
     */
    public String getKey() {
        String key = "";
        if (this.getEntity() != null) {
            key = key.concat(this.getEntity().getKey() + ":");
        }
        if (this.getDepartmentCode() != null) {
            key = key.concat(this.getDepartmentCode().getKey() + ":");
        }
        key = key.concat(this.getCostComponent().getKey() + ":");
        key = key.concat(this.getCostScenario().getKey());
        return key;
    }
    
    public boolean isGroup() {
        return true;
    }

    /**
     * Studied and non-studied detail both wrap this group in the same adapter type, so a group
     * makes no split between them.
     */
    public CostComponentsForDirectCostSumAdapter getNonStudiedCostComponentsDetail() {
        return new CostComponentsForDirectCostSumGroupAdapter(this);
    }

    public CostComponentsForDirectCostSumAdapter getStudiedCostComponentsDetail() {
        return new CostComponentsForDirectCostSumGroupAdapter(this);
    }
}
