/*
 * A DimensionMap that can also return its dimension values keyed by requested row dimensions.
 */
package com.renmevel.domain;

import java.util.List;
import java.util.Map;

public interface IndexableByRowDimensions extends DimensionMap {
	public Map<DimensionsEnum, DimensionInterface> getMapByRowDims(List<DimensionsEnum> rowDims);
}
