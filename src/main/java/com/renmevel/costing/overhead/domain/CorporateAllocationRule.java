/*
 * Holds a corporate allocation rule's send percentage and send amount on top of AllocationRule. It
 * reports itself as the CORP rule kind and the ALLOCATION_RULE_CORP dimension, so code working
 * over AllocationRule can tell the kinds apart.
 */
package com.renmevel.costing.overhead.domain;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractPercentage;

public class CorporateAllocationRule extends AllocationRule {

	private AbstractPercentage sendPercentage;
	/**
	 * Boxed, so the getter returns null until a value is set.
	 */
	private Float sendAmount;
	
	public Float getSendAmount() {
		return sendAmount;
	}
	public void setSendAmount(Float sendAmount) {
		this.sendAmount = sendAmount;
	}
	public AbstractPercentage getSendPercentage() {
		return sendPercentage;
	}
	public void setSendPercentage(AbstractPercentage sendPercentage) {
		this.sendPercentage = sendPercentage;
	}
	
	@Override
	public AllocationRuleEnum getAllocationRuleEnum() {
		return AllocationRuleEnum.CORP;
	}
	
	@Override
	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.ALLOCATION_RULE_CORP;
	}
}
