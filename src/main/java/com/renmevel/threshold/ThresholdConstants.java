/*
 * String constants that name threshold settings: measure, baseline, operator, percent and amount
 * option keys, baseline kinds, the "T"/"F" flag values and the two operator phrases.
 */
package com.renmevel.threshold;

public class ThresholdConstants {

	/**
	 * Constants for Measures Options
	 */
	public static final String SELECTED_MEASURE_OPTION = "selectedMeasureOption";
	public static final String SELECTED_BASELINE_OPTION = "selectedBaselineOption";

	public static final String CONSTANT_BASELINE = "constantBaseline";
	public static final String ADDITIONAL_TEXT = "additionalText";
	public static final String SHOW_THRESHOLD_IN_TEXT = "showThresholdInText";

	public static final String REQUIRE_JUSTIFICATION = "requireJustification";
	public static final String CONSTANT_VALUE = "ConstantValue";
	public static final String DATA_SET = "DataSet";
	public static final String DATA_TYPE = "DataType";
	public static final String TRUE_CHAR = "T";
	public static final String FALSE_CHAR = "F";

	/**
	 * The 1/2 suffixes give a separate key for each of the two operator, percent and amount
	 * options.
	 */
	public static final String SELECTED_OPERATOR_OPTION_1 = "selectedOperatorOption1";
	public static final String SELECTED_OPERATOR_OPTION_2 = "selectedOperatorOption2";
	public static final String PERCENT_1 = "percent1";
	public static final String PERCENT_2 = "percent2";
	public static final String AMOUNT_1 = "amount1";
	public static final String AMOUNT_2 = "amount2";
	public static final String GREATER_THAN = "greater than";
	public static final String LESS_THAN = "less than";

}
