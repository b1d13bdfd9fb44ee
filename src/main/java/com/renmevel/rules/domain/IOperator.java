/*
 * Declares the contract every operator enum implements: accessors for its stored name, display
 * text, right-operand count, default right operand, negation flag and SDL keys. It also holds
 * shared constants for language pattern keys, a separator, and IN and NOT IN subquery patterns.
 */
package com.renmevel.rules.domain;

public interface IOperator {

	public static final String COMMON_PATTERN_IS = "rule.lang.is";
	public static final String COMMON_PATTERN_ISNOT = "rule.lang.isnot";
	public static final String COMMON_PATTERN_IS_OP = "rule.lang.is.operator";
	public static final String COMMON_PATTERN_ISNOT_OP = "rule.lang.isnot.operator";
	public static final String COMMON_PATTERN_OP = "rule.lang.operator";
	public static final String BETWEEN_PATTERN = "rule.lang.is.between";
	public static final String BETWEEN_PATTERN_NOT = "rule.lang.isnot.between";
	public static final String OP_SEPERATOR = "$";
	/**
	 * The same text is used as the query pattern of ListOperator.IN and PicklistOperator.IS.
	 */
	public static final String SUBQUERY_IN_LIST_QRY_PATTERN = "L* IN( R* )";
	public static final String SUBQUERY_NOTIN_LIST_QRY_PATTERN = "L* NOT IN( R* )";

	public boolean isAllowOpposite();
	public String getDisplay();
	public String getName();
	public String getValueNum();
	public String getDefaultRightOpVal();
	public String getSDLKey();
	public String getLanguagePatternSDLKey();
	public String getLanguagePatternNegativeSDLKey();

}
