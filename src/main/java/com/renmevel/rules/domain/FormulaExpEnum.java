/*
 * Lists the threshold formulas as text templates over the main token and the baseline token, each
 * with a label key and two flags. getByID maps stored ids back to constants, and eval computes the
 * formula from two quantities.
 */
package com.renmevel.rules.domain;

import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.Percentage;

public enum FormulaExpEnum {

	VARIANCE(1, "$M-$BASE", "threshold.variance",false, true), 
	VARIANCE_PERCENT(2, "($M-$BASE)*100/$BASE", "threshold.varpercent", true, true);

	public final static String MAIN_TOKEN = "$M";
	public final static String BASELINE_TOKEN = "$BASE";
	private int id;
	private final String expression;
	private final String expressionSDLKey;
	private boolean attachPercent2Value = false;
	/**
	 * The four-argument constructor leaves this false; both constants use the five-argument form
	 * with true.
	 */
	private boolean isThresholdFormula = false;

	private FormulaExpEnum(int id, String expression, String expressionSDLKey, boolean attachPercent2Value) {
		this.id = id;
		this.expression = expression;
		this.expressionSDLKey = expressionSDLKey;
		this.attachPercent2Value = attachPercent2Value;
	}

	private FormulaExpEnum(int id, String expression, String expressionSDLKey, boolean attachPercent2Value, boolean isThresholdFormula) {
		this.id = id;
		this.expression = expression;
		this.expressionSDLKey = expressionSDLKey;
		this.attachPercent2Value = attachPercent2Value;
		this.isThresholdFormula = isThresholdFormula;
	}
	

	public int getId() {
		return id;
	}

	public String getExpression() {
		return this.expression;
	}

	public String getExpressionSDLKey() {
		return this.expressionSDLKey;
	}

	public boolean isAttachPercent2Value() {
		return attachPercent2Value;
	}
	
	public boolean isThresholdFormula() {
		return isThresholdFormula;
	}

	/**
	 * Get ThresholdExp by unique ID.
	 * 
	 * @param thresholdExpEnumId
	 * @return
	 */
	public static FormulaExpEnum getByID(int thresholdExpEnumId) {
		// Only ids 1 and 2 map to a constant; any other id throws.
		switch (thresholdExpEnumId) {
		case 1: {
			return VARIANCE;
		}

		case 2: {
			return VARIANCE_PERCENT;
		}

		default:
			throw new UnsupportedOperationException(" ThresholdExp is unknown for the ID: " + thresholdExpEnumId);
		}
	}

	/**
	 * Evaluates this formula for the given main and baseline values.
	 * 
	 * @param mainVal
	 * @param baseLineVal
	 * @return
	 */
	public AbstractNumber eval(final AbstractQuantity mainVal, final AbstractQuantity baseLineVal) {
		// Dispatches on the numeric id, not on the constant, so a new constant needs a case here
		// and in getByID.
		switch (getId()) {
		case 1: {
			return evalVariance(mainVal, baseLineVal);
		}

		case 2: {
			return evalVariancePercent(mainVal, baseLineVal);
		}

		default: {
			return null;
		}
		}
	}

	private AbstractQuantity evalVariance(final AbstractQuantity mainVal, final AbstractQuantity baseLineVal) {
		// Adds the negated baseline to the main value, so a main of 120 and a baseline of 100
		// gives 20.
		return mainVal.add(baseLineVal.negate());
	}

	private AbstractPercentage evalVariancePercent(final AbstractQuantity mainVal, final AbstractQuantity baseLineVal) {

		final AbstractPercentage samplePercent = Percentage.create(null);
		// Passes the baseline first and the main value second, with 1 as the last argument,
		// matching the template ($M-$BASE)*100/$BASE, which gives 20 for 120 against 100.
		return samplePercent.variancePercent(baseLineVal, mainVal, 1);
	}
}
