package com.renmevel.codesets.domain;

import com.renmevel.common.domain.EncounterType;
import com.renmevel.domain.Codeable;

/**
 * Join object defining the many-to-many relationship between code groups and codeable objects (many-to-many). 
 * See documentation for {@link CodeGroupCodeableJoin}
 * 
 * 
 * @see CodeGroupCodeableJoin
 * @see CodeGroup
 * @see EncounterType
 * @see Codeable
 */
public class CodeGroupEncounterTypeJoin extends CodeGroupCodeableJoin {
	/**
	 * Only an EncounterType and an EncounterTypeCodeGroup can be stored; the setters cast and
	 * throw ClassCastException on other subtypes.
	 */
	private EncounterType code;
	private EncounterTypeCodeGroup codeGroup;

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
		this.codeGroup = (EncounterTypeCodeGroup)codeGroup;
	}


	@Override
	public void setCodeable(Codeable code) {
		// Null passes the cast; getKey throws until both ends are set.
		this.code = (EncounterType) code;
		
	}

}
