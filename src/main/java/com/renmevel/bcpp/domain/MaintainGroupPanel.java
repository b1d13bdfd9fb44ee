package com.renmevel.bcpp.domain;

/**
 * Panel that exposes CODE_TYPE and its persistent object id.
 */
public class MaintainGroupPanel extends Panel {
	
	public String getCodeType (){
		return this.getSimpleMetaDataAttributeValue("CODE_TYPE");
	}

	@Deprecated
	public Long getObjectIdentifier (){
		// Returns the inherited object id, not the OBJECTID metadata value.
		return getObjectId();
	}
}
