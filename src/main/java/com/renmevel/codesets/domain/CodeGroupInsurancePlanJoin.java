package com.renmevel.codesets.domain;

import com.renmevel.common.domain.InsurancePlanV4;
import com.renmevel.domain.Codeable;

/**
 * Join object defining the many-to-many relationship between code groups and codeable objects (many-to-many). 
 * See documentation for {@link CodeGroupCodeableJoin}
 * 
 * @see CodeGroupCodeableJoin
 * @see CodeGroup
 * @see InsurancePlanV4
 * @see Codeable
 */
public class CodeGroupInsurancePlanJoin extends CodeGroupCodeableJoin {
	/**
	 * Only an InsurancePlanV4 and an InsurancePlanCodeGroup can be stored; the setters cast and
	 * throw ClassCastException on other subtypes.
	 */
	private InsurancePlanV4 code;
	private InsurancePlanCodeGroup codeGroup;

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
		this.codeGroup = (InsurancePlanCodeGroup)codeGroup;
	}


	@Override
	public void setCodeable(Codeable code) {
		// Null passes the cast; getKey throws until both ends are set.
		this.code = (InsurancePlanV4) code;
		
	}

}
