/*
 * Parent-to-child link between two panel code groups, kept in typed fields behind the generic
 * CodeGroup getters and setters.
 */
package com.renmevel.codesets.domain;

public class PanelCodeGroupJn extends CodeGroupJn
{

	private PanelCodeGroup parentCodeGroup;

	@Override
	public CodeGroup getChildCodeGroup()
	{
		return childCodeGroup;
	}

	@Override
	public CodeGroup getParentCodeGroup()
	{
		return parentCodeGroup;
	}

	private PanelCodeGroup childCodeGroup;

	@Override
	public void setChildCodeGroup(CodeGroup childCodeGroup)
	{
		// A non-panel group fails here with ClassCastException; null passes through.
		this.childCodeGroup = (PanelCodeGroup) childCodeGroup;

	}

	@Override
	public void setParentCodeGroup(CodeGroup parentCodeGroup)
	{
		this.parentCodeGroup = (PanelCodeGroup) parentCodeGroup;

	}

}
