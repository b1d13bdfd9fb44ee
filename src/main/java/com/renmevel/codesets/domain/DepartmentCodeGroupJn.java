package com.renmevel.codesets.domain;

public class DepartmentCodeGroupJn extends CodeGroupJn {

  private DepartmentCodeGroup parentCodeGroup;
  private DepartmentCodeGroup childCodeGroup;
  
	/**
	 * @return the parent
	 */
	@Override
	public CodeGroup getParentCodeGroup() {
		return parentCodeGroup;
	}
	/**
	 * @param parentCodeGroup the parent to set
	 */
	@Override
	public void setParentCodeGroup(CodeGroup parentCodeGroup) {
		// The cast lets only department groups be linked as parents.
		this.parentCodeGroup = (DepartmentCodeGroup)parentCodeGroup;
	}
	/**
	 * @return the child
	 */
	@Override
	public CodeGroup getChildCodeGroup() {
		return childCodeGroup;
	}
	/**
	 * @param childCodeGroup the child to set
	 */
	@Override
	public void setChildCodeGroup(CodeGroup childCodeGroup) {
		// The cast lets only department groups be linked as children.
		this.childCodeGroup = (DepartmentCodeGroup)childCodeGroup;
	}

}
