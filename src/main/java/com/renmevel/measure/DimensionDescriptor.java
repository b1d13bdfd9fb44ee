package com.renmevel.measure;

import com.renmevel.domain.DimensionsEnum;

/**
 * Pairs a dimension with the time granularity at which a measure is held.
 */
public interface DimensionDescriptor {
	
	public DimensionsEnum getDimensionEnum();
	
	public GranularityEnum getGranularityEnum();
	
}
