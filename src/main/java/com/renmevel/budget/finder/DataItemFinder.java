/*
 * Defines a store of DimensionMap objects that can be filled one at a time or from a list, and
 * searched either by a DimensionMap or by its raw dimension-to-value map.
 */
package com.renmevel.budget.finder;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface DataItemFinder {

	public DimensionMap find(DimensionMap dimMap);

	public DimensionMap find(Map<DimensionsEnum, DimensionInterface> itemDimMap);

	public void add(DimensionMap dimMap);
	
	public void add(List<DimensionMap> dimMapList);

	public Collection<DimensionMap> getAllMappedObjects();

}
