/*
 * Keeps at most one dimension per DimensionsEnum, together with a DomainType.
 */
package com.renmevel.domain;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SimpleDimensionMap implements DimensionMap {

	 DomainType domainType;
	 Map<DimensionsEnum, DimensionInterface> curMap;


	public SimpleDimensionMap(DomainType domainType) {
		curMap = new HashMap<DimensionsEnum, DimensionInterface>();
		this.domainType = domainType;
	}

	public SimpleDimensionMap(DimensionMap orig) {
		// The copy constructor makes a shallow copy of the source map, so later setDimension calls
		// here leave the original map unchanged.
		curMap = new HashMap<DimensionsEnum, DimensionInterface>(orig.getMap());
		domainType = orig.getType();
	}


	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// Callers get a read-only view that reflects later setDimension calls. Changes can only be
		// made through setDimension.
		return Collections.unmodifiableMap(curMap);
	}


	public DomainType getType() {
		return domainType;
	}


	public void setDimension(DimensionInterface dim) {
		// A null dimension is ignored. A dimension whose enum is already present replaces the
		// earlier one.
		if (dim == null){
			return;
		}
		curMap.put(dim.getDimensionsEnum(), dim);
	}


}
