/*
 * Parent-to-child link between two miscellaneous-costing code groups, stored as typed fields
 * behind the general CodeGroup accessors.
 */
package com.renmevel.codesets.domain;

public class MiscCostingCodeGroupJn extends CodeGroupJn
{
	private MiscCostingCodeGroup parentCodeGroup;

	private MiscCostingCodeGroup childCodeGroup;

	@Override
	public CodeGroup getParentCodeGroup()
	{
		return parentCodeGroup;
	}

	@Override
	public void setParentCodeGroup(CodeGroup parentCodeGroup)
	{
		// Passing any other CodeGroup subtype throws ClassCastException; null is accepted.
		this.parentCodeGroup = (MiscCostingCodeGroup) parentCodeGroup;
	}

	@Override
	public CodeGroup getChildCodeGroup()
	{
		return childCodeGroup;
	}

	@Override
	public void setChildCodeGroup(CodeGroup childCodeGroup)
	{
		this.childCodeGroup = (MiscCostingCodeGroup) childCodeGroup;
	}
}
