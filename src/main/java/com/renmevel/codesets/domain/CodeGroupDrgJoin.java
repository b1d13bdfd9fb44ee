package com.renmevel.codesets.domain;

import com.renmevel.domain.Codeable;
import com.renmevel.domain.Drg;

/**
 * Join object defining the many-to-many relationship between code groups and codeable objects (many-to-many). 
 * See documentation for {@link CodeGroupCodeableJoin}
 * 
 * @see CodeGroupCodeableJoin
 * @see CodeGroup
 * @see Drg
 * @see Codeable
 */
public class CodeGroupDrgJoin extends CodeGroupCodeableJoin {
	/**
	 * Only a Drg and a DrgCodeGroup can be stored; the setters cast and throw ClassCastException
	 * on other subtypes.
	 */
	private Drg code;
	private DrgCodeGroup codeGroup;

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
		this.codeGroup = (DrgCodeGroup)codeGroup;
	}


	@Override
	public void setCodeable(Codeable code) {
		// Null passes the cast, but getKey requires both ends set.
		this.code = (Drg) code;
		
	}

}
