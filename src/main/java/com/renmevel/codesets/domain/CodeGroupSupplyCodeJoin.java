/*
 * Links a supply code group to a supply code through the generic join accessors. The setters cast
 * to SupplyCodeGroup and SupplyCode, so an argument of another kind fails with ClassCastException
 * when it is set.
 */
package com.renmevel.codesets.domain;

import com.renmevel.common.domain.SupplyCode;
import com.renmevel.domain.Codeable;

/**
 * Maps between supply groups and supplies
 */
public class CodeGroupSupplyCodeJoin extends CodeGroupCodeableJoin {

	private SupplyCode code;
	private SupplyCodeGroup codeGroup;

	@Override
	public Codeable getCodeable() {
		return code;
	}

	@Override
	public void setCodeable(Codeable code) {
		this.code = (SupplyCode)code;
	}

	@Override
	public CodeGroup getCodeGroup() {
		return codeGroup;
	}

	@Override
	public void setCodeGroup(CodeGroup codeGroup) {
		this.codeGroup = (SupplyCodeGroup)codeGroup;
	}


}
