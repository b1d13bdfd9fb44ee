/*
 * Contract for an item that exposes its backing DimensionMap.
 */
package com.renmevel.domain;

public interface FragmentaryItem {
	public DimensionMap getBackingItem();
}
