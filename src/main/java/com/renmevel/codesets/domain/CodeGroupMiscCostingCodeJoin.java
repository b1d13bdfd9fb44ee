package com.renmevel.codesets.domain;

import com.renmevel.common.domain.MiscCostingCode;
import com.renmevel.domain.Codeable;

/**
 * Join object defining the many-to-many relationship between code groups and codeable objects (many-to-many). 
 * See documentation for {@link CodeGroupCodeableJoin}
 * 
 * @see CodeGroupCodeableJoin
 * @see CodeGroup
 * @see MiscCostingCode
 * @see Codeable
 */
public class CodeGroupMiscCostingCodeJoin extends CodeGroupCodeableJoin {
	/**
	 * Only a MiscCostingCode and a MiscCostingCodeGroup can be stored; the setters cast and throw
	 * ClassCastException on other subtypes.
	 */
	private MiscCostingCode code;
	private MiscCostingCodeGroup codeGroup;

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
		this.codeGroup = (MiscCostingCodeGroup)codeGroup;
	}


	@Override
	public void setCodeable(Codeable code) {
		// Null passes the cast; getKey needs both ends set.
		this.code = (MiscCostingCode) code;
		
	}

}
