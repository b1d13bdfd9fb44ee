package com.renmevel.budget.helper;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.List;
import java.util.Map;

/**
 * Interface implemented by forecast helpers which perform calculations in
 * the course of looking up source data of their target
 * 
 *
 */
public interface AdjustForecastHelper extends ForecastHelper {

	/**
	 * Lists of candidate dimension members keyed by dimension, used to decide which source items
	 * fall within this helper's calculation scope.
	 */
	public Map<DimensionsEnum, List<DimensionInterface>> getDaoDimMap();

	public boolean sourceHasBeenAdjusted();

	/**
	 * Records whether a source lookup has modified the source data; sourceHasBeenAdjusted reports
	 * the flag.
	 */
	public void setAdjustedSource(boolean newValue);

}
