/*
 * Links a cost process to a code group, and uses the CostProcessJoinable indicator slot to hold
 * the code type as a CriterionDomainDef. getChild and getParent expose the code group and the cost
 * process as BaseObject. clone copies the process, the group and the code type into a new join
 * that shares the same referenced objects.
 */
package com.renmevel.costing.domain;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.rules.domain.CriterionDomainDef;

public class CostProcessCodeGroupJn extends CostProcessJoinable<CodeGroup, CriterionDomainDef>
{
	private CodeGroup codeGroup;

	public CodeGroup getCodeGroup() {
		return codeGroup;
	}

	public void setCodeGroup(CodeGroup codeGroup) {
		this.codeGroup = codeGroup;
	}
	
	@Override
	public Object clone()
	{
		CostProcessCodeGroupJn newObj = new CostProcessCodeGroupJn();
		newObj.setCostProcess(getCostProcess());
		newObj.setCodeGroup(getCodeGroup());
		newObj.setCodeType(getCodeType());
		return newObj;
	}

	
	public CriterionDomainDef getCodeType()
	{
		return getIndicator();
	}
	public void setCodeType(CriterionDomainDef codeType) 
	{
		setIndicator(codeType);
	}

	public com.renmevel.domain.BaseObject getChild() {
		return getCodeGroup();
	}

	/**
	 * Any child other than a CodeGroup fails the cast with ClassCastException.
	 */
	public void setChild(com.renmevel.domain.BaseObject child) {
		setCodeGroup((CodeGroup)child);
	}

	public com.renmevel.domain.BaseObject getParent() {
		return getCostProcess();
	}
	public void setParent(com.renmevel.domain.BaseObject parent) {
		setCostProcess((CostProcess)parent);
	}

	
}
