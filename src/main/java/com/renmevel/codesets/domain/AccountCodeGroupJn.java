/*
 * Parent-child link between two account code groups, with both ends typed as AccountCodeGroup.
 */
package com.renmevel.codesets.domain;

/**
 * A hierarchial tree of AccountCode that must belong to a single AccountGroupSet 
 *
 */
public class AccountCodeGroupJn extends CodeGroupJn
{
    private AccountCodeGroup parentCodeGroup;
    private AccountCodeGroup childCodeGroup;
	
	public AccountCodeGroupJn() 
    {
		super();
	}

	@Override
	public CodeGroup getParentCodeGroup() {
		return parentCodeGroup;
	}

	@Override
	public void setParentCodeGroup(CodeGroup parentCodeGroup) {
		// The cast throws ClassCastException for any group that is not an AccountCodeGroup, while
		// null is stored as is; the child setter below does the same.
		this.parentCodeGroup = (AccountCodeGroup) parentCodeGroup;
	}

	@Override
	public CodeGroup getChildCodeGroup() {
		return childCodeGroup;
	}

	@Override
	public void setChildCodeGroup(CodeGroup childCodeGroup) {
		this.childCodeGroup = (AccountCodeGroup) childCodeGroup;
	}
	
}
