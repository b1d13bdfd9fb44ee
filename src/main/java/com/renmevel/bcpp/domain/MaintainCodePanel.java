/*
 * Panel that reads its CODE_TYPE and OBJECTID metadata through typed getters.
 */
package com.renmevel.bcpp.domain;

public class MaintainCodePanel extends Panel {
	public String getCodeType (){
		return this.getSimpleMetaDataAttributeValue("CODE_TYPE");
	}

	@Deprecated
	public Long getObjectIdentifier (){
		// Throws NumberFormatException if OBJECTID is missing or not numeric.
		return Long.parseLong(this.getSimpleMetaDataAttributeValue("OBJECTID"));
	}

}
