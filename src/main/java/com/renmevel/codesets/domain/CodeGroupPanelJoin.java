package com.renmevel.codesets.domain;

import com.renmevel.bcpp.domain.Panel;
import com.renmevel.domain.Codeable;

/**
 * Join object defining the many-to-many relationship between code groups and codeable objects (many-to-many). 
 * See documentation for {@link CodeGroupCodeableJoin}
 * 
 * @see CodeGroupCodeableJoin
 * @see CodeGroup
 * @see Panel
 * @see Codeable
 */
public class CodeGroupPanelJoin extends CodeGroupCodeableJoin {
	/**
	 * Only a Panel and a PanelCodeGroup can be stored; the setters cast and throw
	 * ClassCastException on other subtypes.
	 */
	private Panel code;
	private PanelCodeGroup codeGroup;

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
		this.codeGroup = (PanelCodeGroup)codeGroup;
	}


	@Override
	public void setCodeable(Codeable code) {
		// Null passes the cast; getKey needs both ends set.
		this.code = (Panel) code;
		
	}

}
