/*
 * Contract for a threshold rule that decides whether an actual value passes against a budget
 * value, renders itself as text from supplied labels, and exposes its two-level thresholds.
 */
package com.renmevel.threshold;

import com.renmevel.rules.domain.FormulaExpEnum;
import com.renmevel.rules.domain.IOperator;

import java.util.List;
import java.util.Map;

public interface ThresholdCondition {

	Boolean evaluate(Number actualValue, Number budgetValue);

	String getThresholdText(String measureLabel, String previousLabel,
			String denominatorLabel);

	String getThresholdText(String measureLabel, String previousLabel,
			String denominatorLabel, String additionalText);

	List<Map<IOperator, Map<FormulaExpEnum, Number>>> getTwoLevelThresholds();
}
