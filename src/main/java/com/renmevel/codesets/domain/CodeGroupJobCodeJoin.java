package com.renmevel.codesets.domain;

import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.Codeable;

/**
 * Join object defining the many-to-many relationship between code groups and codeable objects (many-to-many). 
 * See documentation for {@link CodeGroupCodeableJoin}
 * 
 * @see CodeGroupCodeableJoin
 * @see CodeGroup
 * @see JobCode
 * @see Codeable
 */
public class CodeGroupJobCodeJoin extends CodeGroupCodeableJoin {
	/**
	 * Only a JobCode and a JobCodeGroup can be stored; the setters cast and throw
	 * ClassCastException on other subtypes.
	 */
	private JobCode code;
	private JobCodeGroup codeGroup;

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
		this.codeGroup = (JobCodeGroup)codeGroup;
	}


	@Override
	public void setCodeable(Codeable code) {
		// Null passes the cast; getKey needs both ends set.
		this.code = (JobCode) code;
		
	}

}
