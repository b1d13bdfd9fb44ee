/*
 * Supplies query patterns for threshold formulas on top of RuleExpInterpreterImpl. For "hql", LT
 * and LE map to patterns that compare L* with (-1)*R*, and other operators use the inherited
 * OPERATOR_PATTERN_MAP. Any other syntax type reads its pattern from a resource bundle chosen by
 * the type name.
 */
package com.renmevel.rules.helper;

import com.renmevel.rules.domain.BiOperator;
import com.renmevel.rules.domain.IOperator;
import com.renmevel.rules.exception.RuleExpressionException;

import java.util.ResourceBundle;

public class RuleExpFormulaInterpreter extends RuleExpInterpreterImpl {

	/**
	 * Stored through the overridden accessors; the shown code does not read it anywhere else.
	 */
	private boolean isThresholdInterpreter = false;

	// Threshold operators with their formula query patterns
	protected enum ThresholdFormulaOperator {

		LT("LT", "less than", "L* < (-1)*R*", BiOperator.LT), LE("LE",
				"less than or equal to", "L* <= (-1)*R*", BiOperator.LE);

		private String name;
		private String display;
		private String qryOp;
		private BiOperator biOp;

		private ThresholdFormulaOperator(String name, String display,
				String qryOp, BiOperator biOp) {
			this.name = name;
			this.display = display;
			this.qryOp = qryOp;
			this.biOp = biOp;
		}

		public String getName() {
			return name;
		}

		public String getDisplay() {
			return display;
		}

		public String getQryOp() {
			return qryOp;
		}

		/**
		 * Matches by reference, so it returns null for every operator except BiOperator.LT and
		 * BiOperator.LE.
		 */
		public static ThresholdFormulaOperator getByBiOperator(IOperator biOp) {
			ThresholdFormulaOperator[] all = ThresholdFormulaOperator.values();
			for (ThresholdFormulaOperator op : all) {
				if (op.biOp == biOp)
					return op;
			}
			return null;
		}

	}

	public RuleExpFormulaInterpreter() {
	}

	@Override
	public boolean isThresholdInterpreter() {
		return isThresholdInterpreter;
	}

	@Override
	public void setThresholdInterpreter(boolean isThresholdInterpreter) {
		this.isThresholdInterpreter = isThresholdInterpreter;
	}

	@Override
	public String getPattern(String type, IOperator op)
			throws RuleExpressionException {
		String result = null;
		// A null type throws NullPointerException here.
		if (type.equals(SYNTAX_TYPE_HQL)) {
			ThresholdFormulaOperator fOp = ThresholdFormulaOperator
					.getByBiOperator(op);
			// The pattern is upper-cased in both branches, for example "L* <= (-1)*R*" for LE.
			if (fOp != null)
				result = fOp.getQryOp().toUpperCase();
			else
				result = OPERATOR_PATTERN_MAP.get(op.getName()).toUpperCase();
		} else {
			// Other syntax types load a resource bundle named by the prefix plus the type, such as
			// "com.renmevel.rules.util.oracle".
			workProp = ResourceBundle.getBundle(PROP_FILE_PREFIX + type);
			// This assigns the inherited workProp field. A missing bundle or key throws
			// MissingResourceException.
			result = workProp.getString(op.getName());
		}
		if (result == null)
			throw new RuleExpressionException("Syntax type is not supported for operator: " + op.getName() );
		return result;
	}

}
