package com.renmevel.codesets.domain;

import com.renmevel.common.domain.Provider;
import com.renmevel.domain.Codeable;

/**
 * Join object defining the many-to-many relationship between code groups and codeable objects (many-to-many). 
 * See documentation for {@link CodeGroupCodeableJoin}
 * 
 * @see CodeGroupCodeableJoin
 * @see CodeGroup
 * @see Provider
 * @see Codeable
 */
public class CodeGroupProviderJoin extends CodeGroupCodeableJoin {
	/**
	 * Only a Provider and a ProviderCodeGroup can be stored; the setters cast and throw
	 * ClassCastException on other subtypes.
	 */
	private Provider code;
	private ProviderCodeGroup codeGroup;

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
		this.codeGroup = (ProviderCodeGroup)codeGroup;
	}


	@Override
	public void setCodeable(Codeable code) {
		// Null passes the cast; getKey needs both ends set.
		this.code = (Provider) code;
		
	}

}
