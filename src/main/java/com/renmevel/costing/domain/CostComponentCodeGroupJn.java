/*
 * Join object pairing a CostComponent as parent with a CodeGroup as child; CostComponent keeps a
 * set of these and names this class when it calls ParentChildJoinUtil.setValues. The generic
 * setters cast their argument, so passing the wrong type throws a ClassCastException.
 */
package com.renmevel.costing.domain;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinable;

@SuppressWarnings("serial")
public class CostComponentCodeGroupJn extends BaseObject implements ParentChildJoinable {

	private CostComponent costComponent;
	private CodeGroup codeGroup;
	
	public CodeGroup getCodeGroup() {
		return codeGroup;
	}
	public void setCodeGroup(CodeGroup codeGroup) {
		this.codeGroup = codeGroup;
	}
	public CostComponent getCostComponent() {
		return costComponent;
	}
	public void setCostComponent(CostComponent cgRow) {
		this.costComponent = cgRow;
	}
	@Override
	public String getKey() {
		
		// Needs both sides set. Example: component description "Labor" and group key "G1" give
		// "Labor:G1".
		return getCostComponent().getKey() + ':' + getCodeGroup().getKey();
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
		return codeGroup;
	}
	@Override
	public BaseObject getParent() {
		return costComponent;
	}
	@Override
	public void setChild(BaseObject child) {
		this.codeGroup = (CodeGroup) child;
		
	}
	@Override
	public void setParent(BaseObject parent) {
		this.costComponent = (CostComponent)parent;
	}

	
	
}
