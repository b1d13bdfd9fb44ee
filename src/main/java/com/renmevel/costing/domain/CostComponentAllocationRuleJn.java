/*
 * Join object pairing an AllocatedOverheadCostComponent as parent with an AllocationRule as child
 * through the ParentChildJoinable interface. The generic setChild and setParent cast their
 * argument, so passing another type throws a ClassCastException. Both sides must be set before
 * asking for the key.
 */
package com.renmevel.costing.domain;

import com.renmevel.costing.overhead.domain.AllocationRule;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinable;

@SuppressWarnings("serial")
public class CostComponentAllocationRuleJn extends BaseObject implements ParentChildJoinable {

	private AllocatedOverheadCostComponent costComponent;
	private AllocationRule allocationRule;
	
	public AllocationRule getAllocationRule() {
		return allocationRule;
	}
	public void setAllocationRule(AllocationRule allocationRule) {
		this.allocationRule = allocationRule;
	}
	public AllocatedOverheadCostComponent getCostComponent() {
		return costComponent;
	}
	public void setCostComponent(AllocatedOverheadCostComponent cgRow) {
		this.costComponent = cgRow;
	}
	@Override
	public String getKey() {
		
		// Parent key, then child key, joined by a colon. Example: component "Overhead" and rule
		// key "R1" give "Overhead:R1".
		return getCostComponent().getKey() + ':' + getAllocationRule().getKey();
	}
	@Override
	public String getLabel() {
		return getKey();
	}
	@Override
	public String getShortLabel() {
		return getKey();
	}
	@Override
	public BaseObject getChild() {
		return allocationRule;
	}
	@Override
	public BaseObject getParent() {
		return costComponent;
	}
	@Override
	public void setChild(BaseObject child) {
		this.allocationRule = (AllocationRule) child;
		
	}
	@Override
	public void setParent(BaseObject parent) {
		this.costComponent = (AllocatedOverheadCostComponent) parent;
	}

	
	
}
