package com.renmevel.codesets.domain;

import com.renmevel.domain.Codeable;
import com.renmevel.domain.Entity;

/**
 * Join object defining the many-to-many relationship between code groups and codeable objects (many-to-many). 
 * See documentation for {@link CodeGroupCodeableJoin}
 * 
 * 
 * @see CodeGroupCodeableJoin
 * @see CodeGroup
 * @see Entity
 * @see Codeable
 */
public class CodeGroupEntityJoin extends CodeGroupCodeableJoin {
	/**
	 * Only an Entity and an EntityCodeGroup can be stored; the setters cast and throw
	 * ClassCastException on other subtypes.
	 */
	private Entity code;
	private EntityCodeGroup codeGroup;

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
		this.codeGroup = (EntityCodeGroup)codeGroup;
	}


	@Override
	public void setCodeable(Codeable code) {
		// Null passes the cast; getKey needs both ends set.
		this.code = (Entity) code;
		
	}

}
