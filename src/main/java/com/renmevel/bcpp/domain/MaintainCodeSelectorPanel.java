/*
 * Panel that exposes its CODE_TYPE metadata value.
 */
package com.renmevel.bcpp.domain;

public class MaintainCodeSelectorPanel extends Panel {
	public String getCodeType (){
		return this.getSimpleMetaDataAttributeValue("CODE_TYPE");
	}

}
