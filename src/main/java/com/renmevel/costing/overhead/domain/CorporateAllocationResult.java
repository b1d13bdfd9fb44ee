/*
 * Allocation result for corporate rules; getMainAllocationRule returns the inherited rule field
 * typed as CorporateAllocationRule.
 */
package com.renmevel.costing.overhead.domain;

public class CorporateAllocationResult extends AllocationResult<CorporateAllocationRule> {
	
	public CorporateAllocationResult()		
	{
		super();
	}
	
	public CorporateAllocationRule getMainAllocationRule()
	{
		return this.mainAllocationRule;
	}
}
