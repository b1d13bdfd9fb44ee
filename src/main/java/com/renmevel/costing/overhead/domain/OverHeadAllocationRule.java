/*
 * Describes an overhead allocation rule: whether corporate allocation applies, the chosen
 * multi-entity method kept as a raw id, and a set of join objects that link it to corporate
 * allocation rules. The corporate rule list is rebuilt from that join set on each read. Writes
 * pass the new list, the current derived list and the join set to ParentChildJoinUtil.
 */
package com.renmevel.costing.overhead.domain;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OverHeadAllocationRule extends AllocationRule {
	
	private boolean useCorpAllocation;
	private Set<AllocationRuleAllocationRuleJn> allocationRuleAllocationRuleJns;
	/**
	 * Boxed so it can be unset; holds the id form of MultiEntityAllocationMethodEnum and is read
	 * back through getEnumById.
	 */
	private Integer multiEntityAllocationMethodId;
	
	public boolean isUseCorpAllocation() {
		return useCorpAllocation;
	}

	public void setUseCorpAllocation(boolean useCorpAllocation) {
		this.useCorpAllocation = useCorpAllocation;
	}

	/**
	 * Builds a new list on each call by taking the corporate rule from each join in the set; a
	 * null set yields an empty list. Adding to or removing from the returned list does not touch
	 * the joins.
	 */
	public List<CorporateAllocationRule> getCorporateAllocationRules() {
		List<CorporateAllocationRule> corporateAllocationRules = new ArrayList<CorporateAllocationRule>();
		Set<AllocationRuleAllocationRuleJn> subSet = getAllocationRuleAllocationRuleJns();
		if (subSet != null) {
			for (Iterator i = subSet.iterator(); i.hasNext();){
				AllocationRuleAllocationRuleJn allocationRuleAllocationRuleJn = (AllocationRuleAllocationRuleJn)i.next();
            	corporateAllocationRules.add(allocationRuleAllocationRuleJn.getCorpAllocationRule());
            }
		}
		subSet = null;
		return corporateAllocationRules;
	}
	
	/**
	 * Hands ParentChildJoinUtil the wanted list, the list currently derived from the joins, the
	 * join class, this rule as parent and the live join set, from which it works out the joins.
	 */
	public void setCorporateAllocationRules(List<CorporateAllocationRule> corporateAllocationRules){
		ParentChildJoinUtil.setValues( corporateAllocationRules, getCorporateAllocationRules(), AllocationRuleAllocationRuleJn.class, this, getAllocationRuleAllocationRuleJns());
	}

	public Integer getMultiEntityAllocationMethodId() {
		return multiEntityAllocationMethodId;
	}
	
	public void setMultiEntityAllocationMethodId(Integer multiEntityAllocationMethodId) {
		this.multiEntityAllocationMethodId = multiEntityAllocationMethodId;
	}
	
	/**
	 * Stores only the enum's id; a null argument throws NullPointerException.
	 */
	public void setMultiEntityAllocationMethodEnum(MultiEntityAllocationMethodEnum entityAllocMethodEnum) {
		setMultiEntityAllocationMethodId (entityAllocMethodEnum.getId());
	}
	
	/**
	 * Converts the stored id back through getEnumById. It throws NullPointerException if no id was
	 * set and returns null for an id matching no constant, e.g. 3.
	 */
	public MultiEntityAllocationMethodEnum getMultiEntityAllocationMethodEnum () {
		return MultiEntityAllocationMethodEnum.getEnumById(getMultiEntityAllocationMethodId().intValue());
	}

	@Override
	public AllocationRuleEnum getAllocationRuleEnum() {
		return AllocationRuleEnum.OH;
	}

	@Override
	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.ALLOCATION_RULE_OH;
	}

	public Set<AllocationRuleAllocationRuleJn> getAllocationRuleAllocationRuleJns() {
		return allocationRuleAllocationRuleJns;
	}

	public void setAllocationRuleAllocationRuleJns(
			Set<AllocationRuleAllocationRuleJn> allocationRuleAllocationRuleJns) {
		this.allocationRuleAllocationRuleJns = allocationRuleAllocationRuleJns;
	}

}
