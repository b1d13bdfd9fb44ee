package com.renmevel.bcpp.domain;

/*
 * enumeration which has a name, unlike the ValuedEnum
 */
public enum ChapterEnumType {

	/**
	 * Unlike ValuedEnum, each constant carries a readable name.
	 */
	E("EMPTY"),
	F("FULL");
	
	private final String name;
	private ChapterEnumType(String name) {
		this.name=name;
	}
	public String getName() {
		return name;
	}
	
}
