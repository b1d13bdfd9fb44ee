/*
 * Holds one id, its parent id and a level, set only through the constructor and read back through
 * the ParentShipInfo getters; nothing changes them afterwards.
 */
package com.renmevel.common;

/**
 * id parentship structure
 */

public class IDParentShipInfo implements ParentShipInfo<Long> {
	private Long targetValue;
	private Long parent;
	private int level;
	
	/**
	 * Stores all three arguments exactly as given, with no checks, so a null id or parent is kept
	 * as null.
	 */
	public IDParentShipInfo(Long targetValue, Long parent, int level) {
		super();
		this.targetValue = targetValue;
		this.parent = parent;
		this.level = level;
	}

	@Override
	public Long getTargetValue() {
		return targetValue;
	}

	@Override
	public Long getParent() {
		return parent;
	}

	@Override
	public int getLevel() {
		return level;
	}
	
}
