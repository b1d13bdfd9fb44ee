package com.renmevel.bcpp.domain;

import org.apache.commons.lang.enums.ValuedEnum;

/*
 * The enumerated chapter types
 * It has a constant instance for each type
 */
public class ChapterTypeEnum extends ValuedEnum {

	private static final String NULL_CHAPTER = "place holder chapter";
	private static final String FULL_CHAPTER = "chapter with pages";

	/**
	 * Values 0 and 1 are what getEnum(Long) looks up.
	 */
	public static final ChapterTypeEnum PLACEHOLDER_CHAPTER = new ChapterTypeEnum(NULL_CHAPTER, 0);
	public static final ChapterTypeEnum REAL_CHAPTER = new ChapterTypeEnum(FULL_CHAPTER, 1);
	 
	private ChapterTypeEnum(String type, int value) {
		super(type ,value );		
	}
	
	/**
	 * get the enum by its value
	 * @param typeValue
	 * @return the matching enum
	 */
	public static ChapterTypeEnum getEnum(Long typeValue) {
		// Only the int part of the value is used; a null value throws, and an unknown value gives
		// null.
		return (ChapterTypeEnum) getEnum(ChapterTypeEnum.class, typeValue.intValue()  );
	}
	
	public static ChapterTypeEnum getEnum(String typeLabel ) {
		return (ChapterTypeEnum) getEnum(ChapterTypeEnum.class, typeLabel);
	}
	
}
