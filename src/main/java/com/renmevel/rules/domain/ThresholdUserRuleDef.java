/*
 * Reads a threshold rule's condition tree as a list of OR branches, each mapping an operator to
 * formula values, and uses that list to word the threshold as text. evaluate tests two numbers
 * against a Jep expression derived from the same condition. Both the list and the Jep text are
 * built lazily on first use, and resetThresholds drops them whenever setCondition or
 * setMainCondition changes the condition. getRuleBase returns null here, so the inherited
 * toLanguageString yields an empty string.
 */
package com.renmevel.rules.domain;

import com.renmevel.rules.application.UserRuleDefInfoWrapper;
import com.renmevel.rules.helper.JepExpressionConverter;
import com.renmevel.threshold.ThresholdCondition;
import com.renmevel.workflow.toolkit.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description: a wrapper for user rule definiton in threshold module
 */
public class ThresholdUserRuleDef extends SimpleUserRuleDef implements
		ThresholdCondition {

	/**
	 * TWO_LEVEL_TEXT_HEAD
	 */
	public static final String TWO_LEVEL_TEXT_HEAD = " should not be ";
	
	/**
	 * TWO_LEVEL_TEXT_CON
	 */
	public static final String TWO_LEVEL_TEXT_CON = "{1} and {2} {3} ";

	//two level thresholds
	private List<Map<IOperator, Map<FormulaExpEnum, Number>>> twoLevelThresholds;

	//jep expression
	private String jepExpression;

	@Override
	public RuleBaseMeta getRuleBase() {
		return null;
	}

	@Override
	public List<Map<IOperator, Map<FormulaExpEnum, Number>>> getTwoLevelThresholds() {
		// Stays null while there is no condition, so each call retries the build.
		if (this.twoLevelThresholds == null) {
			this.twoLevelThresholds = this.retrieveThresholdUserRuleDef();
		}
		return this.twoLevelThresholds;
	}

	@Override
	public void setCondition(RuleCondition condition) {
		super.setCondition(condition);
		resetThresholds();
	}

	@Override
	public void setMainCondition(Set<RuleCondition> mainCondition) {
		super.setMainCondition(mainCondition);
		resetThresholds();
	}

	/**
	 * @return the jep expression of the condition, built on first use
	 */
	public String getJepExpression() {
		// Stays null while the main condition is missing or empty, and is then recomputed on each
		// call.
		if (this.jepExpression == null
				&& this.getMainCondition() != null
				&& !this.getMainCondition().isEmpty()) {
			UserRuleDefInfoWrapper wrapper = new UserRuleDefInfoWrapper(this);
			this.jepExpression = wrapper.getJepExpression();
		}
		return jepExpression;
	}

	@Override
	public Boolean evaluate(Number mainValue, Number baseLineValue) {
		if (mainValue == null || baseLineValue == null) {
			return null;
		}
		Map<String, Object> valueMap = new HashMap<String, Object>();
		// Both values are bound as doubles: arguments 120 and 100 give $M=120.0 and $BASE=100.0.
		// If either argument is null, the result is null rather than false.
		valueMap.put("$M", mainValue.doubleValue());
		valueMap.put("$BASE", baseLineValue.doubleValue());
		return JepExpressionConverter.evaluateBooleanJepExpression(
				this.getJepExpression(), valueMap);
	}

	@Override
	public String getThresholdText(String subject, String baseLine,
			String baseLineSubject) {
		return getThresholdText(subject, baseLine, baseLineSubject, null);
	}

	@Override
	public String getThresholdText(String subject, String baseLine,
			String baseLineSubject, String headerString) {
		if (this.getTwoLevelThresholds() == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		if (headerString == null) {
			sb.append(Utility.changeInitialCase(subject, false)).append(TWO_LEVEL_TEXT_HEAD);
		} else {
			sb.append(Utility.changeInitialCase(subject, false)).append(headerString);
		}
		int countOr = 0;
		int countAnd = 0;
		// Branches are joined by " or ". Within a branch, each operator lists its values joined by
		// " and ", adds % where the formula asks for it, then adds the operator's display text.
		// For operators displaying A and B, the branches {A:{f1:10}} and {B:{f2:5}} give "10 A  or
		// 5 B " before the baseline words.
		for (Map<IOperator, Map<FormulaExpEnum, Number>> map : this.getTwoLevelThresholds()) {
			if (countOr > 0) {
				sb.append(" or ");
			}
			countOr++;

			for (IOperator op : map.keySet()) {
				Map<FormulaExpEnum, Number> subMap = map.get(op);
				countAnd = 0;
				// Values under one operator follow the HashMap order of their formula keys, not
				// the order in which the conditions were read.
				for (FormulaExpEnum key : subMap.keySet()) {
					if (countAnd > 0) {
						sb.append(" and ");
					}
					sb.append(subMap.get(key));
					if (key.isAttachPercent2Value()) {
						sb.append("%");
					}
					countAnd++;
				}
				sb.append(" ").append(op.getDisplay()).append(" ");
			}
		}
		sb.append(Utility.changeInitialCase(baseLine, false)).append(" ").append(
				Utility.changeInitialCase(baseLineSubject, false)).append(".");
		return sb.toString();
	}

	/**
	 * retrieve condition to collection for all 'or' condition
	 * 
	 * @return two level condition
	 */
	private List<Map<IOperator, Map<FormulaExpEnum, Number>>> retrieveThresholdUserRuleDef() {
		RuleCondition oldCon = this.getCondition();
		if (oldCon == null) {
			return null;
		}
		List<Map<IOperator, Map<FormulaExpEnum, Number>>> orConditionList = new ArrayList<Map<IOperator, Map<FormulaExpEnum, Number>>>();
		Map<IOperator, Map<FormulaExpEnum, Number>> operatorMap = new LinkedHashMap<IOperator, Map<FormulaExpEnum, Number>>();
		// A complex root is walked recursively; any other root is cast to SimpleCondition and
		// forms one branch, which may be empty.
		if (oldCon instanceof ComplexCondition) {
			this.retrieveComplexCondition((ComplexCondition) oldCon,
					orConditionList, null);
		} else {
			this.retrieveSimpleCondition((SimpleCondition) oldCon, operatorMap);
			orConditionList.add(operatorMap);
		}
		return orConditionList;
	}

	/**
	 * parse complex condition
	 * 
	 * @param con
	 *            complex condition
	 * @param orConditionList
	 *            or connected condtion list
	 * @param parentConj
	 *            parent connective
	 */
	private void retrieveComplexCondition(ComplexCondition con,
			List<Map<IOperator, Map<FormulaExpEnum, Number>>> orConditionList,
			ConjunctionOperator parentConj) {
		Set<RuleCondition> cons = con.getChildConditions();
		Map<IOperator, Map<FormulaExpEnum, Number>> operatorMap = new LinkedHashMap<IOperator, Map<FormulaExpEnum, Number>>();
		// The connective is upper-cased before lookup, so "or" and "OR" both select
		// ConjunctionOperator.OR.
		ConjunctionOperator currentConj = ConjunctionOperator.valueOf(con
				.getConnective().toUpperCase());
		for (RuleCondition rcon : cons) {
			if (rcon instanceof SimpleCondition) {
				this.retrieveSimpleCondition((SimpleCondition) rcon, operatorMap);
				// Under OR, each simple child that added something becomes its own branch at once.
				// Under AND, the children keep filling one map, which is added after the loop:
				// "X>10 AND Y>5" gives the single branch {>: {X:10, Y:5}}.
				if(!operatorMap.isEmpty()&&currentConj==ConjunctionOperator.OR){
					orConditionList.add(operatorMap);
					operatorMap = new LinkedHashMap<IOperator, Map<FormulaExpEnum, Number>>();
				}
			} else {
				// Nested complex children append their own branches directly to the shared list.
				this.retrieveComplexCondition((ComplexCondition) rcon,
						orConditionList, currentConj);
			}
		}
		if (!operatorMap.isEmpty()) {
			orConditionList.add(operatorMap);
		}

	}

	/**
	 * parse a simple condition into operator map
	 * 
	 * @param con
	 *            simple condition
	 * @param operatorMap
	 *            operatotr map from formula
	 */
	private void retrieveSimpleCondition(SimpleCondition con,
			Map<IOperator, Map<FormulaExpEnum, Number>> operatorMap) {
		ExpNode exp = con.getRuleExpression();
		if (con == null || exp == null) {
			return;
		}
		IOperator op = exp.getOperator().getOperatorEnum();
		// An existing value map for the operator is reused, so two conditions with the same
		// operator and formula key keep only the later value.
		Map<FormulaExpEnum, Number> subMap = operatorMap.get(op);
		if (subMap == null) {
			subMap = new HashMap<FormulaExpEnum, Number>();
		}
		if (exp.getRight() == null || exp.getRight().isEmpty()) {
			return;
		}
		ExpNode right = exp.getRight().iterator().next();
		// Only formula attribute nodes are recorded. The number is taken only when the right side
		// is a value node; otherwise null is stored.
		if (exp instanceof FormulaAttributeNode) {
			Number num = null;
			if (right instanceof ExpValueNode) {
				num = ((ExpValueNode) right).getExpressionValue()
						.toNumericValue();
			}
			FormulaExpEnum fExpEnum = ((FormulaAttributeNode) exp)
					.getFormulaExpEnum();
			subMap.put(fExpEnum, num);
			operatorMap.put(op, subMap);
		}
	}

	/**
	 * clear threshold cach
	 */
	private void resetThresholds() {
		if (twoLevelThresholds != null) {
			// The list is emptied before it is dropped, so a list handed out earlier by
			// getTwoLevelThresholds becomes empty as well.
			this.twoLevelThresholds.clear();
			twoLevelThresholds = null;
		}
		this.jepExpression = null;
	}
}
