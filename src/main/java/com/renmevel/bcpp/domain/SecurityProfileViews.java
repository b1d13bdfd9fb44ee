/*
 * A Panel subtype whose only member hands the metadata lookup straight to Panel.
 */
package com.renmevel.bcpp.domain;

public class SecurityProfileViews extends Panel 
{
	public String getSimpleMetaDataAttributeValue(String typeName)
	{
		return super.getSimpleMetaDataAttributeValue(typeName);
	}
	
}
