/*
 * Holds one key-indicator measurement and grades it against thresholds: the value, its weight and
 * data type, the owning data item, and the dimension members it is keyed by. getThresholdsStatus
 * looks up the threshold item for a measure. It then has evaluateThreshold compare this value with
 * that item's baseline through the item's condition, and records 1 or -1 on the item itself before
 * returning it. The thresholds map has to be set by the caller; getThresholdsText expects it to be
 * set and to contain the measure asked for.
 */
package com.renmevel.keyindicator.domain;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.numerics.KeyIndicatorQuantity;
import com.renmevel.threshold.KPIThresholdItem;
import com.renmevel.threshold.ThresholdCondition;
import com.renmevel.threshold.ThresholdContext;
import com.renmevel.threshold.ThresholdMeasureEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyIndicatorValue implements DimensionMap, ThresholdContext<KPIThresholdItem> {

	private KeyIndicatorDataItem keyIndicatorDataItem;
	private KeyIndicatorQuantity value;
	private KeyIndicatorQuantity weight;
	/**
	 * Starts empty rather than null, so callers of getMap can add dimensions directly; setMap
	 * replaces the instance.
	 */
	private Map<DimensionsEnum,DimensionInterface> map = new HashMap<>();
	private KeyIndicatorDataType dataType;
	/**
	 * Marked transient, so Java serialization leaves it out and it reads back as null;
	 * getThresholdsStatus and getThresholdConditions then return null.
	 */
	private transient Map<ThresholdMeasureEnum,KPIThresholdItem> thresholdsMap;

	public KeyIndicatorDataItem getKeyIndicatorDataItem() {
		return keyIndicatorDataItem;
	}

	public void setKeyIndicatorDataItem(KeyIndicatorDataItem keyIndicatorDataItem) {
		this.keyIndicatorDataItem = keyIndicatorDataItem;
	}


	public KeyIndicatorQuantity getValue() {
		return value;
	}

	public void setValue(KeyIndicatorQuantity value) {
		this.value = value;
	}

	@Override
	public DomainType getType() {
		return DomainType.KEY_INDICATOR;
	}

	@Override
	public Map<DimensionsEnum,DimensionInterface> getMap() {
		return map;
	}

	public void setMap(Map<DimensionsEnum,DimensionInterface> map) {
		this.map = map;
	}

	/**
	 * @return the weight
	 */
	public KeyIndicatorQuantity getWeight() {
		return weight;
	}

	/**
	 * @param weight the weight to set
	 */
	public void setWeight(KeyIndicatorQuantity weight) {
		this.weight = weight;
	}

	public KeyIndicatorDataType getDataType() {
		return dataType;
	}

	public void setDataType(KeyIndicatorDataType dataType) {
		this.dataType = dataType;
	}

	@Override
	public Map<ThresholdMeasureEnum,KPIThresholdItem> getThresholdsMap() {
		return thresholdsMap;
	}

	public void setThresholdsMap(Map<ThresholdMeasureEnum,KPIThresholdItem> thresholdsMap) {
		this.thresholdsMap = thresholdsMap;
	}

	@Override
	public String getThresholdsText(ThresholdMeasureEnum thresholdMeasureEnum) {
		KPIThresholdItem threshold = getThresholdsMap().get(thresholdMeasureEnum);
		return threshold.getLabel();
	}

	@Override
	public Integer getThresholdsStatus(ThresholdMeasureEnum thresholdMeasureEnum, MeasureUnit measureUnit) {


		if (getThresholdsMap() == null)
			// no thresholds
			return null;

		KPIThresholdItem threshold = getThresholdsMap().get(thresholdMeasureEnum);
		if (threshold == null)
			// no threshold of the requested type
			return null;
		

		// The status is written onto the threshold item held in the map, so the last call for a
		// measure decides what that item's getStatus reports to anyone else holding it.
		Boolean val = evaluateThreshold(threshold);
		if (val == null)
			// no baseline value, nothing to evaluate
			return null;
		if (val) 
			// condition met
			threshold.setStatus(1);
		else
			// condition not met
			threshold.setStatus(-1);


		return threshold.getStatus();
	}

	@Override
	public List<ThresholdCondition> getThresholdConditions() {
		// Returns null, not an empty list, when there are no thresholds; the list order follows
		// the map's value iteration order.
		if (getThresholdsMap() == null || getThresholdsMap().isEmpty())
			return null;
		List<ThresholdCondition> result = new ArrayList();

		for (KPIThresholdItem val:getThresholdsMap().values()) {
			result.add(val.getThresholdCondition());
		}

		return result;

	}
	protected Boolean evaluateThreshold(KPIThresholdItem threshold) {

		Number baseVal = threshold.getBaseLineValue();
		if (baseVal == null)
			// without a baseline value the comparison can't be made
			return null;
		// The quantity is passed as a Number, with this value as the first argument and the
		// baseline as the second.
		Number mainVal = getValue();

		return threshold.getThresholdCondition().evaluate(mainVal, baseVal);
	}
}
