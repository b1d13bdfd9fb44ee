package com.renmevel.common.domain;

import com.renmevel.domain.BaseObject;

public class LengthOfStayType extends BaseObject {

	/* Identifies a type of length of stay. */
	private char type;

	public LengthOfStayType() {
	}

	/**
	 * The one-character type is the key, so at most one object per character value is distinct.
	 */
	public String getKey() {
		return String.valueOf(getType());
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	public String getShortLabel() {
		return getKey();
	}

	/**
	 * Retrieve an object of type char, representing the type for this data element: Identifies a type of length of stay
	 * 
	 * @return the type
	 */
	public char getType() {
		// An unset type is the char value zero, which still gives a one-character key.
		return type;
	}

	public void setType(char type) {
		this.type = type;
	}
}
