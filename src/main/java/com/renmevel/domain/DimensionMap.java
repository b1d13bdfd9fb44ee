/*
 * Maps dimension types to their members for a given domain type.
 */
package com.renmevel.domain;

import java.util.Map;

public interface DimensionMap {
	Map<DimensionsEnum, DimensionInterface> getMap();
	
	DomainType getType();
}
