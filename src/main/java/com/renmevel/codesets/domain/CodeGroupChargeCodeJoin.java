package com.renmevel.codesets.domain;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.domain.Codeable;

/**
 * Join object defining the many-to-many relationship between code groups and codeable objects (many-to-many). 
 * See documentation for {@link CodeGroupCodeableJoin}
 * 
 * @see CodeGroupCodeableJoin
 * @see CodeGroup
 * @see ChargeCode
 * @see Codeable
 */
public class CodeGroupChargeCodeJoin extends CodeGroupCodeableJoin {
	/**
	 * Only a ChargeCode and a ChargeCodeGroup can be stored; the setters cast and throw
	 * ClassCastException on other subtypes.
	 */
	private ChargeCode code;
	private ChargeCodeGroup codeGroup;
	

	@Override
	public Codeable getCodeable() {
		return code;
	}

	@Override
	public void setCodeable(Codeable code) {
		// Null passes the cast; getKey needs both ends set before it is called.
		this.code = (ChargeCode) code;
	}

	@Override
	public CodeGroup getCodeGroup() {
		return codeGroup;
	}

	@Override
	public void setCodeGroup(CodeGroup codeGroup) {
		this.codeGroup = (ChargeCodeGroup) codeGroup;
	}

}
