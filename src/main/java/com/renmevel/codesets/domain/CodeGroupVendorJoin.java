/*
 * Links a vendor code group to a vendor. Each setter casts its argument to VendorCodeGroup or
 * Vendor, so mixing in another dimension's group or code throws ClassCastException when it is set.
 * The getters return the fields widened to the generic types.
 */
package com.renmevel.codesets.domain;

import com.renmevel.common.domain.Vendor;
import com.renmevel.domain.Codeable;

/**
 * Maps between vendor code groups and vendor codes
 */
public class CodeGroupVendorJoin extends CodeGroupCodeableJoin {

	private Vendor code;
	private VendorCodeGroup codeGroup;

	@Override
	public CodeGroup getCodeGroup() {
		return codeGroup;
	}
	@Override
	public Codeable getCodeable() {
		return code;
	}
	@Override
	public void setCodeGroup(CodeGroup codeGroup) {
		this.codeGroup = (VendorCodeGroup)codeGroup;
	}
	@Override
	public void setCodeable(Codeable code) {
		this.code = (Vendor)code;
	}


}
