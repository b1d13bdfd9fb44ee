/*
 * Selector display modes for items, groups or both, with fixed ids 1 to 3.
 */
package com.renmevel.selector.domain;

public enum SelectorShowEnum {

	ITEMS_ONLY(1),
	GROUPS_ONLY(2),
	ITEMS_GROUPS(3);
	
	private int id;

	private SelectorShowEnum(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
}
