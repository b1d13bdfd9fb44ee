/*
 * Marks a cost component as allocated overhead and keeps its overhead allocation rules through a
 * set of join objects. Callers read and replace the rules as a plain list, and ParentChildJoinUtil
 * keeps the join set in line with that list.
 */
package com.renmevel.costing.domain;

import com.renmevel.costing.overhead.domain.OverHeadAllocationRule;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AllocatedOverheadCostComponent extends CostComponent {
	
	private Set<CostComponentAllocationRuleJn> costComponentAllocationRuleJns = new HashSet<>();

	@Override
	public CostComponentType getCostComponentType() {
		return CostComponentType.ALLOCATED_OVERHEAD;
	}

	protected Set<CostComponentAllocationRuleJn> getCostComponentAllocationRuleJns() {
		return costComponentAllocationRuleJns;
	}

	protected void setCostComponentAllocationRuleJns(Set<CostComponentAllocationRuleJn> costComponentAllocationRuleJns) {
		this.costComponentAllocationRuleJns = costComponentAllocationRuleJns;
	}

	/**
	 * Builds a new list from the join set on each call, so changing the returned list does not
	 * change the component; each joined rule is cast to OverHeadAllocationRule.
	 */
	public List<OverHeadAllocationRule> getOverheadAllocationRules() {
		List<OverHeadAllocationRule> acList = new ArrayList<OverHeadAllocationRule>();
		for (CostComponentAllocationRuleJn glaj : this.costComponentAllocationRuleJns) {
			acList.add((OverHeadAllocationRule) glaj.getAllocationRule());
		}
		return acList;
	}

	public void setOverheadAllocationRule(List<OverHeadAllocationRule> newRules) {
		// The current rules are passed alongside the new ones so ParentChildJoinUtil can compare
		// the two lists and update the join set of CostComponentAllocationRuleJn rows owned by
		// this component.
		ParentChildJoinUtil.setValues(newRules, getOverheadAllocationRules(), CostComponentAllocationRuleJn.class,
				this, this.costComponentAllocationRuleJns);
	}
	
}
