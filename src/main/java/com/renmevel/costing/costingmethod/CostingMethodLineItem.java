package com.renmevel.costing.costingmethod;

import com.renmevel.common.domain.LineItem;
import com.renmevel.costing.domain.CostComponent;
import com.renmevel.costing.domain.CostScenario;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.Entity;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * IMPORTANT NOTE: Keep in mind that these line items are still issued against direct entry, i.e. you can think of these
 * line items as non-rollup line items. So for example: Work order line items are still children of these line items via the
 * Study job codes that the user chooses. In the case of costing method line items, work order line items roll
 * up to cost component on the direct grid, but NOT rolling up works orders on the indirect grid.
 */
public class CostingMethodLineItem extends AbstractCostingMethodLineItem
implements LineItem, Cloneable, Detachable, DimensionMap
{

    /**
     * LinkedHashSet keeps insertion order, so the adapters list components in the order their
     * joins were added.
     */
    protected Set<CostingMethodLineItemCostComponentJoin> costingMethodLineItemCostComponentJoins = new LinkedHashSet<CostingMethodLineItemCostComponentJoin>();
    
    /**
     * A new adapter is built on every call. All of them are views over the same join set, so
     * changes made through one are seen by the others.
     */
    public StudiedCostComponentsAdapter getStudiedCostComponentsDetail()	{
    	return new StudiedCostComponentsAdapter(this);
    }

    public NonStudiedCostComponentsAdapter getNonStudiedCostComponentsDetail()	{
    	return new NonStudiedCostComponentsAdapter(this);
    }

    private void adjustCostingMethods()
	{
	}

	public CostScenario getCostScenario() {
        return this.costScenario;
    }

    public DepartmentCode getDepartmentCode() {
        return this.departmentCode;
    }

    public Entity getEntity() {
        return this.entity;
    }

    public IndirectPercentAllocation getIndirectPercentAllocation() {
        return this.indirectPercentAllocation;
    }

    public CostingMethod getNonStudiedDirectCostingMethod() {
        return this.nonStudiedDirectCostingMethod;
    }

    public CostingMethod getNonStudiedInDirectCostingMethod() {
        return this.nonStudiedInDirectCostingMethod;
    }

    public CostingMethod getStudiedDirectCostingMethod() {
        return this.studiedDirectCostingMethod;
    }

    public CostingMethod getStudiedInDirectCostingMethod() {
        return this.studiedInDirectCostingMethod;
    }

    public StudiedPercentAllocation getStudiedPercentAllocation() {
        return this.studiedPercentAllocation;
    }
    public CostComponent getCostComponent() {
        return this.costComponent;
    }

    /**
     * Joins the four key parts with colons. Example: entity "E1", department "D2", component "C3"
     * and scenario "S4" give "E1:D2:C3:S4". Any null part throws NullPointerException.
     */
    public String getKey() {
        return this.getEntity().getKey() + ":" +
               this.getDepartmentCode().getKey() + ":" +
               this.getCostComponent().getKey() + ":" +
               this.getCostScenario().getKey();
    }

	public List<AbstractCostingMethodLineItem> getCostingMethodLineItems() {
		return costingMethodLineItems;
	}

	public void setCostingMethodLineItems(
			List<AbstractCostingMethodLineItem> costingMethodLineItems) {
		// This type does not accept child line items through the setter.
		throw new UnsupportedOperationException();
	}

	/**
	 * The parameter type here differs from the inherited method, so this is an overload. A call
	 * made with an AbstractCostingMethodLineItem argument still reaches the inherited add.
	 */
	public boolean addCostingMethodLineItem(
			CostingMethodLineItem costingMethodLineItem) {
		throw new UnsupportedOperationException();
	}

	public Set<CostingMethodLineItemCostComponentJoin> getCostingMethodLineItemCostComponentJoins() {
		return costingMethodLineItemCostComponentJoins;
	}

	/**
	 * Replaces the whole set. Adapters created earlier read the new set, because they fetch it
	 * through the getter on each call.
	 */
	public void setCostingMethodLineItemCostComponentJoins(
			Set<CostingMethodLineItemCostComponentJoin> costingMethodLineItemCostComponentJoins) {
		
		this.costingMethodLineItemCostComponentJoins = costingMethodLineItemCostComponentJoins;
	}
}
