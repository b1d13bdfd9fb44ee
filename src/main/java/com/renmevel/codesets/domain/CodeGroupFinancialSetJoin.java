package com.renmevel.codesets.domain;

import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.Codeable;

/**
 * Join object defining the many-to-many relationship between code groups and codeable objects (many-to-many). 
 * See documentation for {@link CodeGroupCodeableJoin}
 * 
 * @see CodeGroupCodeableJoin
 * @see CodeGroup
 * @see FinancialSet
 * @see Codeable
 */
public class CodeGroupFinancialSetJoin extends CodeGroupCodeableJoin {
	/**
	 * Only a FinancialSet and a FinancialSetCodeGroup can be stored; the setters cast and throw
	 * ClassCastException on other subtypes.
	 */
	private FinancialSet code;
	private FinancialSetCodeGroup codeGroup;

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
		this.codeGroup = (FinancialSetCodeGroup)codeGroup;
	}


	@Override
	public void setCodeable(Codeable code) {
		// Null passes the cast; getKey needs both ends set.
		this.code = (FinancialSet) code;
		
	}

}
