package com.renmevel.codesets.domain;

public class DrgCodeGroupJn extends CodeGroupJn {

	private DrgCodeGroup parentCodeGroup;
	private DrgCodeGroup childCodeGroup;

	/**
	 * @return the child
	 */
	@Override
	public CodeGroup getChildCodeGroup() {
		return childCodeGroup;
	}

	/**
	 * @return the parent
	 */
	@Override
	public CodeGroup getParentCodeGroup() {
		return parentCodeGroup;
	}

	/**
	 * @param child the child to set
	 */
	@Override
	public void setChildCodeGroup(CodeGroup child) {
		// Only DRG groups may form either end of this link; other CodeGroup subtypes fail on the
		// cast.
		this.childCodeGroup = (DrgCodeGroup) child;
	}

	/**
	 * @param parent
	 *            the parent to set
	 */
	@Override
	public void setParentCodeGroup(CodeGroup parent) {
    parentCodeGroup = (DrgCodeGroup) parent;
	}

}
