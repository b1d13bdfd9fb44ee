package com.renmevel.rules.domain;

import com.renmevel.domain.EnumDisplayable;

/**
 * Reserved conditions with their expression strings.
 */
public enum ReservedConditionEnum implements EnumDisplayable {
	//enums
	ALL(0, " 1=1 ", "enum.rule.con.all"),
	/**
	 * The condition strings keep their surrounding spaces, so they can be joined into a larger
	 * expression without extra padding.
	 */
	NONE(1, " 1=0 ", "enum.rule.con.none");
	private int id;
	private final String conditionString;
	private final String sdlKey;

	/**
	 * enum constructor
	 * 
	 * @param id
	 *            id value
	 * @param conditionString conditionString
	 * @param sdlKey
	 *            sdl key
	 */
	ReservedConditionEnum(int id, String conditionString, String sdlKey) {
		this.id = id;
		this.conditionString = conditionString;
		this.sdlKey = sdlKey;
	}

	/**
	 * get id
	 * 
	 * @return enum id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Returns the fixed expression fragment, which is always true for ALL and always false for
	 * NONE.
	 */
	public String getConditionString() {
		return conditionString;
	}

	/**
	 * get sdl key
	 * 
	 * @return sdl key from property file
	 */
	@Override
	public String getSDLKey() {
		return sdlKey;
	}
}
