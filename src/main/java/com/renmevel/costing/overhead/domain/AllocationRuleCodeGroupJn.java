/*
 * Join from an allocation rule to a code group, used for both department and account groups on
 * either side. Its key adds S or T for source or target after the parent and group keys, so the
 * same group on both sides gives two distinct keys.
 */
package com.renmevel.costing.overhead.domain;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.domain.BaseObject;

public class AllocationRuleCodeGroupJn extends AllocationRuleJoinable<CodeGroup> {
	private CodeGroup codeGroup;
	
	@Override
	public boolean isSource() {
		return super.isSource();
	}

	public CodeGroup getCodeGroup() {
		return codeGroup;
	}

	public void setCodeGroup(CodeGroup codeGroup) {
		this.codeGroup = codeGroup;
	}

	@Override
	public BaseObject getChild() {
		return getCodeGroup();
	}

	@Override
	public void setChild(BaseObject child) {
		this.setCodeGroup((CodeGroup)child);
	}
	
	@Override
	public String getKey()
	{
		return super.getKey() + ":" + (isSource() ? "S" : "T");
	}

	/**
	 * Copies only the side flag and parent; the group stays unset until setChild fills it.
	 */
	@Override
	public Object clone() {
		AllocationRuleCodeGroupJn newObj=new AllocationRuleCodeGroupJn();
		newObj.setSource(isSource());
		newObj.setParent(getParent());
		return newObj;
	}
}
