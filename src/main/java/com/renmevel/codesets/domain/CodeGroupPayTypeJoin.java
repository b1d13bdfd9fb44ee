package com.renmevel.codesets.domain;

import com.renmevel.common.domain.PayType;
import com.renmevel.domain.Codeable;

/**
 * Join object defining the many-to-many relationship between code groups and codeable objects (many-to-many). 
 * See documentation for {@link CodeGroupCodeableJoin}
 * 
 * @see CodeGroupCodeableJoin
 * @see CodeGroup
 * @see PayType
 * @see Codeable
 */
public class CodeGroupPayTypeJoin extends CodeGroupCodeableJoin {
	/**
	 * Only a PayType and a PayTypeCodeGroup can be stored; the setters cast and throw
	 * ClassCastException on other subtypes.
	 */
	private PayType code;
	private PayTypeCodeGroup codeGroup;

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
		this.codeGroup = (PayTypeCodeGroup)codeGroup;
	}


	@Override
	public void setCodeable(Codeable code) {
		// Null passes the cast; getKey needs both ends set.
		this.code = (PayType) code;
		
	}

}
