package com.renmevel.codesets.domain;

import com.renmevel.domain.Codeable;
import com.renmevel.domain.DepartmentCode;

/**
 * Join object defining the many-to-many relationship between code groups and codeable objects (many-to-many). 
 * See documentation for {@link CodeGroupCodeableJoin}
 * 
 * 
 * @see CodeGroupCodeableJoin
 * @see CodeGroup
 * @see DepartmentCode
 * @see Codeable
 */
public class CodeGroupDepartmentJoin extends CodeGroupCodeableJoin {
	/**
	 * Only a DepartmentCode and a DepartmentCodeGroup can be stored; the setters cast and throw
	 * ClassCastException on other subtypes.
	 */
	private DepartmentCode code;
	private DepartmentCodeGroup codeGroup;
	
	public CodeGroupDepartmentJoin() {
		super();
	}
	
	@Override
	public Codeable getCodeable() {
		return code;
	}
	@Override
	public void setCodeable(Codeable codeable) {
		// Null passes the cast; getKey then throws until a code is set.
		this.code = (DepartmentCode) codeable;
	}
	@Override
	public CodeGroup getCodeGroup() {
		return codeGroup;
	}
	@Override
	public void setCodeGroup(CodeGroup codeGroup) {
		this.codeGroup = (DepartmentCodeGroup) codeGroup;
	}

}
