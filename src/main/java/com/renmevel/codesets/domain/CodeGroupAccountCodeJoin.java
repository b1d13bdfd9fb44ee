package com.renmevel.codesets.domain;

import com.renmevel.domain.AccountCode;
import com.renmevel.domain.Codeable;

/**
 * Join object defining the many-to-many relationship between code groups and codeable objects (many-to-many). 
 * See documentation for {@link CodeGroupCodeableJoin}
 * 
 * 
 * @see CodeGroupCodeableJoin
 * @see CodeGroup
 * @see AccountCode
 * @see Codeable
 */
public class CodeGroupAccountCodeJoin extends CodeGroupCodeableJoin {
	/**
	 * Typed fields: the setters below cast, so only an AccountCode and an AccountCodeGroup (or
	 * null) can be stored.
	 */
	private AccountCode code;
	private AccountCodeGroup codeGroup;
	
	public CodeGroupAccountCodeJoin() {
		super();
	}
	@Override
	public Codeable getCodeable() {
		return code;
	}
	@Override
	public void setCodeable(Codeable codeable) {
		// Any other Codeable type throws ClassCastException here.
		this.code = (AccountCode) codeable;
	}
	@Override
	public CodeGroup getCodeGroup() {
		return codeGroup;
	}
	@Override
	public void setCodeGroup(CodeGroup codeGroup) {
		// Any other CodeGroup subtype throws ClassCastException here.
		this.codeGroup = (AccountCodeGroup) codeGroup;
	}

}
