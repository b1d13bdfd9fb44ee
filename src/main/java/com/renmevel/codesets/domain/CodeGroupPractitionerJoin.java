package com.renmevel.codesets.domain;

import com.renmevel.common.domain.PractitionerV4;
import com.renmevel.domain.Codeable;

/**
 * Join object defining the many-to-many relationship between code groups and codeable objects (many-to-many). 
 * See documentation for {@link CodeGroupCodeableJoin}
 * 
 * @see CodeGroupCodeableJoin
 * @see CodeGroup
 * @see PractitionerV4
 * @see Codeable
 */
public class CodeGroupPractitionerJoin extends CodeGroupCodeableJoin {
	/**
	 * Only a PractitionerV4 and a PractitionerCodeGroup can be stored; the setters cast and throw
	 * ClassCastException on other subtypes.
	 */
	private PractitionerV4 code;
	private PractitionerCodeGroup codeGroup;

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
		this.codeGroup = (PractitionerCodeGroup)codeGroup;
	}


	@Override
	public void setCodeable(Codeable code) {
		// Null passes the cast; getKey throws until both ends are set.
		this.code = (PractitionerV4) code;
		
	}

}
