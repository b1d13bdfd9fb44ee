/*
 * Stores one parent-to-child edge between vendor code groups. The setters cast their arguments, so
 * any other group subtype throws ClassCastException.
 */
package com.renmevel.codesets.domain;

public class VendorCodeGroupJn extends CodeGroupJn {
	private VendorCodeGroup parentCodeGroup;
	private VendorCodeGroup childCodeGroup;

	public CodeGroup getChildCodeGroup() {
		return this.childCodeGroup;
	}

	public CodeGroup getParentCodeGroup() {
		return this.parentCodeGroup;
	}

	public void setChildCodeGroup( CodeGroup childCodeGroup ) {
		this.childCodeGroup = (VendorCodeGroup) childCodeGroup;
	}

	public void setParentCodeGroup( CodeGroup parentCodeGroup ) {
		this.parentCodeGroup = (VendorCodeGroup) parentCodeGroup;
	}
}
