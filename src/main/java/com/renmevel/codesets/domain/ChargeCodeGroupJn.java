package com.renmevel.codesets.domain;

/**
 * Join object defining the many-to-many relationship between charge code groups (many-to-many). 
 * See documentation for {@link CodeGroupJn}
 * 
 * @see CodeGroupJn
 */

public class ChargeCodeGroupJn extends CodeGroupJn {
	/**
	 * Both ends are held as ChargeCodeGroup, so the setters below accept only that subtype even
	 * though their signatures take any CodeGroup.
	 */
	private ChargeCodeGroup parentCodeGroup;
	private ChargeCodeGroup childCodeGroup;
	
	@Override
	public CodeGroup getParentCodeGroup() {
		return parentCodeGroup;
	}

	@Override
	public void setParentCodeGroup(CodeGroup parentCodeGroup) {
		// A CodeGroup of another subtype fails here with ClassCastException; null passes and
		// leaves the parent unset.
		this.parentCodeGroup = (ChargeCodeGroup) parentCodeGroup;
	}

	@Override
	public CodeGroup getChildCodeGroup() {
		return childCodeGroup;
	}

	@Override
	public void setChildCodeGroup(CodeGroup childCodeGroup) {
		// Same cast rule as the parent setter: only a ChargeCodeGroup or null is accepted.
		this.childCodeGroup = (ChargeCodeGroup) childCodeGroup;
	}
	
}
