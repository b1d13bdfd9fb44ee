/*
 * Join with an overhead allocation rule as parent and a corporate allocation rule as child,
 * exposed through the generic parent/child interface. Its key joins both rules' keys (their
 * descriptions) with a colon and also serves as label and short label, so both rules must be set
 * before getKey is called. setParent and setChild cast their argument, so passing another rule
 * kind throws ClassCastException.
 */
package com.renmevel.costing.overhead.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinable;

public class AllocationRuleAllocationRuleJn extends BaseObject implements ParentChildJoinable {
	private OverHeadAllocationRule oHAllocationRule;
	
	private CorporateAllocationRule corpAllocationRule;
	
	public CorporateAllocationRule getCorpAllocationRule() {
		return corpAllocationRule;
	}
	public void setCorpAllocationRule(CorporateAllocationRule allocationRule) {
		this.corpAllocationRule = allocationRule;
	}
	
	public OverHeadAllocationRule getOHAllocationRule() {
		return oHAllocationRule;
	}
	
	public void setOHAllocationRule(OverHeadAllocationRule mainAllocationRule) {
		this.oHAllocationRule = mainAllocationRule;
	}
	
	@Override
	public String getKey() {
		return getOHAllocationRule().getKey() + ":" + getCorpAllocationRule().getKey();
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
		return getCorpAllocationRule();
	}
	
	@Override
	public BaseObject getParent() {
		return getOHAllocationRule();
	}
	
	@Override
	public void setChild(BaseObject child) {
		setCorpAllocationRule((CorporateAllocationRule)child);
	}
	
	@Override
	public void setParent(BaseObject parent) {
		setOHAllocationRule((OverHeadAllocationRule)parent);
	}

}
