/*
 * Holds the thresholds of an aggregate, keyed by measure, and answers three kinds of query about
 * them: a label, an evaluated status and the list of conditions. The status query hands the pass
 * or fail decision to the subclass's evaluateThreshold, then writes the outcome onto the threshold
 * item itself before returning it. The map can be replaced as a whole through its setter, so each
 * query checks it for null before use.
 */
package com.renmevel.budget.domain;

import com.renmevel.threshold.AbstractBudgetThresholdItem;
import com.renmevel.threshold.ThresholdCondition;
import com.renmevel.threshold.ThresholdContext;
import com.renmevel.threshold.ThresholdMeasureEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class  AbstractAggregateThresholdContext extends  AbstractDataItemDocumentation 
	implements ThresholdContext<AbstractBudgetThresholdItem>{

	
	/**
	 * Marked transient, so Java serialization leaves it out; setThresholdsMap also accepts null,
	 * which is why every reader checks for null first.
	 */
	protected transient Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> thresholdsMap  = 
			new HashMap<ThresholdMeasureEnum, AbstractBudgetThresholdItem>();
	
		
	@Override
	public Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> getThresholdsMap() {
		return thresholdsMap;
	}
	/**
	 * @param thresholdsMap the thresholdsMap to set
	 */
	public void setThresholdsMap(
			Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> thresholdsMap) {
		this.thresholdsMap = thresholdsMap;
	}

	@Override
	public String getThresholdsText(ThresholdMeasureEnum thresholdMeasureEnum) {
		if (thresholdMeasureEnum==null )
			return null;
		// A null or empty map gives null rather than an empty string, so callers can tell that no
		// threshold exists.
		if (getThresholdsMap()==null  || getThresholdsMap().isEmpty() )
			return null;
		
		AbstractBudgetThresholdItem threshold = getThresholdsMap().get(thresholdMeasureEnum);
		if (threshold==null)
			return null;
		
		return threshold.getLabel();
	}

	@Override
	public Integer getThresholdsStatus(
			ThresholdMeasureEnum thresholdMeasureEnum, MeasureUnit measureUnit) {
		if (thresholdMeasureEnum==null )
			return null;
		if (getThresholdsMap()==null  || getThresholdsMap().isEmpty() )
			return null;
		
		AbstractBudgetThresholdItem threshold = getThresholdsMap().get(thresholdMeasureEnum);
		if (threshold==null)
			return null;

		// A null result means the threshold cannot be evaluated for this unit; the item's stored
		// status is then left unchanged and null is returned.
		Boolean val = evaluateThreshold(threshold, measureUnit);
		if (val==null)
			return null;

		// 1 when within the threshold, -1 when outside
		if (val){
			// The status is stored on the shared threshold item, so a later evaluation with
			// another measure unit overwrites the earlier result.
			threshold.setStatus(1);
		} else {
			threshold.setStatus(-1);
		}
		
		return threshold.getStatus();

	}
	
	/**
	 * Method to evaluate threshold
	 * @param threshold
	 * @param measureUnit
	 * @return  Null if threshold cannot be evaluated, 
	 * 			true if within required threshold, false if outside threshold
	 */
	protected abstract Boolean evaluateThreshold(
			AbstractBudgetThresholdItem threshold, MeasureUnit measureUnit);

	
	@Override
	public List<ThresholdCondition> getThresholdConditions() {
		// Gives null rather than an empty list when there are no thresholds; otherwise there is
		// one condition per map value, in unspecified HashMap order.
		if (getThresholdsMap()==null  || getThresholdsMap().isEmpty() )
			return null;
		
		List<ThresholdCondition> result = new ArrayList<ThresholdCondition>();
		for (AbstractBudgetThresholdItem val:getThresholdsMap().values()){
			result.add(val.getThresholdCondition());
		}
		return result;
		
	}
		
}
