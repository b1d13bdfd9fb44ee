/*
 * Contract for a holder of thresholds keyed by measure that renders their text, reports an Integer
 * status for a measure in a given measure unit and lists its conditions.
 */
package com.renmevel.threshold;

import com.renmevel.budget.domain.MeasureUnit;

import java.util.List;
import java.util.Map;

public interface ThresholdContext<T extends AbstractThreshold> {

	public Map<ThresholdMeasureEnum, T> getThresholdsMap();

	public String getThresholdsText(ThresholdMeasureEnum measure);

	public Integer getThresholdsStatus(ThresholdMeasureEnum measure,
			MeasureUnit measureUnit);

	public List<ThresholdCondition> getThresholdConditions();

}
