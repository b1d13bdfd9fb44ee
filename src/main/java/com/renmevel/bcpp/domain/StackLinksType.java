/*
 * Maps short constant names to descriptive style names. getEnum accepts only H, O or N.
 */
package com.renmevel.bcpp.domain;

public enum StackLinksType {
	H("HREFS_STYLE"), O("OPTIONS_STYLE"), N("NONE");

	private final String name; 

	StackLinksType(String n) {
	  name = n;
	}

	public String getName() {
	  return name;
	}

	public static StackLinksType getEnum(String enumName) 
	{
		return StackLinksType.valueOf(enumName);
	}

}
