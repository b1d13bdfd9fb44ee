package com.renmevel.codesets.domain;

import com.renmevel.common.domain.EquipmentCode;
import com.renmevel.domain.Codeable;

/**
 * Join object defining the many-to-many relationship between code groups and codeable objects (many-to-many). 
 * See documentation for {@link CodeGroupCodeableJoin}
 * 
 * 
 * @see CodeGroupCodeableJoin
 * @see CodeGroup
 * @see EquipmentCode
 * @see Codeable
 */
public class CodeGroupEquipmentCodeJoin extends CodeGroupCodeableJoin {
	/**
	 * Only an EquipmentCode and an EquipmentCodeGroup can be stored; the setters cast and throw
	 * ClassCastException on other subtypes.
	 */
	private EquipmentCode code;
	private EquipmentCodeGroup codeGroup;
	
	@Override
	public Codeable getCodeable() {
		return code;
	}
	@Override
	public void setCodeable(Codeable codeable) {
		// Null passes the cast; getKey throws until both ends are set.
		this.code = (EquipmentCode) codeable;
	}
	@Override
	public CodeGroup getCodeGroup() {
		return codeGroup;
	}
	@Override
	public void setCodeGroup(CodeGroup codeGroup) {
		this.codeGroup = (EquipmentCodeGroup) codeGroup;
	}

}
