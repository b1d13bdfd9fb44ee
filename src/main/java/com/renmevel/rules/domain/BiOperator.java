package com.renmevel.rules.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Operators between a left operand and one or two right operands, plus the helper patterns the
 * interpreter applies to single operands (parameter format, upper case, exclude blank or zero).
 * <p>
 * The query pattern uses L* for the left operand, R* for the right operand list and R1*, R2* for
 * the two bounds of a between. The interpreter upper-cases each pattern before use, and it finds
 * a pattern by the operator name, so each name equals its constant name.
 * <ul>
 * <li>The like patterns quote R* themselves, because the value of a like is written into the
 * query inline rather than bound.</li>
 * <li>Boolean patterns never start with L*, since the boolean branch of the interpreter only
 * replaces an L* found after the first character.</li>
 * <li>Both between patterns contain BETWEEN, which is how the interpreter knows to fill R1* and
 * R2*.</li>
 * </ul>
 */
public enum BiOperator implements IOperator {
	//first field(name): stored with the rule; equal to the constant name.
	//second field(display): shown in the user interface.
	//third field(valueNum): how many right operand values the operator takes.
	//fourth field(qryOp): pattern used to generate the query.
	EQ("EQ", "equal to", "1", "L* = R*", true, "rule.op.equal_to"),
	NOTEQ("NOTEQ", "not equal to", "1", "L* <> R*", true, "rule.op.not_equal_to"),
	LT("LT", "less than", "1", "L* < R*", true, "rule.op.less_than"),
	LE("LE", "less than or equal to", "1", "L* <= R*", true, "rule.op.less_than_or_equal_to"),
	GT("GT", "greater than", "1", "L* > R*", true, "rule.op.greater_than"),
	GE("GE", "greater than or equal to", "1", "L* >= R*", true, "rule.op.greater_than_or_equal_to"),
	/**
	 * R1* and R2* must each be replaced wherever they occur. The exclusive pattern below uses each
	 * bound twice and L* three times.
	 */
	BETWEEN_INCLUDE("BETWEEN_INCLUDE", "between (inclusive)", "2", "L* BETWEEN R1* AND R2*", true,
			"rule.op.between_include", BETWEEN_PATTERN, BETWEEN_PATTERN_NOT),
	/**
	 * SQL BETWEEN includes its bounds, so the two <> terms drop rows equal to either bound. For
	 * bounds 1 and 5, only 2, 3 and 4 match.
	 */
	BETWEEN_EXCLUDE("BETWEEN_EXCLUDE", "between (exclusive)", "2",
			"(L* BETWEEN R1* AND R2*) AND (L* <> R1*) AND (L* <> R2*)", true,
			"rule.op.between_exclude", BETWEEN_PATTERN, BETWEEN_PATTERN_NOT),
	/**
	 * The value goes between the wildcards as written, so a % or _ inside it also acts as a
	 * wildcard.
	 */
	CONTAINS("CONTAINS", "contains", "1", "L* LIKE '%R*%'", true, "rule.op.contains"),
	NOTCONTAINS("NOTCONTAINS", "does not contain", "1", "L* NOT LIKE '%R*%'", true, "rule.op.not_contains"),
	STARTWITH("STARTWITH", "starts with", "1", "L* LIKE 'R*%'", true, "rule.op.starts_with"),
	NOTSTARTWITH("NOTSTARTWITH", "does not start with", "1", "L* NOT LIKE 'R*%'", true, "rule.op.not_starts_with"),
	ENDWITH("ENDWITH", "ends with", "1", "L* LIKE '%R*'", true, "rule.op.ends_with"),
	NOTENDWITH("NOTENDWITH", "does not end with", "1", "L* NOT LIKE '%R*'", true, "rule.op.not_ends_with"),
	/**
	 * These take no right operand (valueNum "0"), and each has its opposite as a separate
	 * constant.
	 */
	ISNULL("ISNULL", "is empty", "0", "(L* IS NULL)", false, "rule.op.is_null"),
	NOTNULL("NOTNULL", "is not empty", "0", "(L* IS NOT NULL)", false, "rule.op.not_null"),
	/**
	 * Booleans are compared with 1 and 0, so the column read as L* must hold numbers.
	 */
	ISTRUE("ISTRUE", "is true", "0", "(L* = 1)", false, "rule.op.is_true"),
	ISFALSE("ISFALSE", "is false", "0", "(L* = 0)", false, "rule.op.is_false"),
	/**
	 * Added by the interpreter after a text condition whose exclude blank flag is set.
	 */
	EXCLUDEBLANK("EXCLUDEBLANK", "exclude blank", "0", "(TRIM(L*) IS NOT NULL)", false, null),
	/**
	 * Added by the interpreter after a numeric condition whose exclude zero flag is set.
	 */
	EXCLUDEZERO("EXCLUDEZERO", "exclude zero", "0", "(L* <> 0)", false, null),
	/**
	 * Wraps an operand of a text comparison that does not match case.
	 */
	UPPER("UPPER", "upper case", "1", "UPPER(L*)", false, null),
	/**
	 * Turns a value holder key into a named query parameter; R* must not be the first character.
	 */
	PARAMFORMAT("PARAMFORMAT", "parameter", "1", ":R*", false, null);

	/**
	 * Shared by every caller and open to change. Adding to or removing from it changes the
	 * operator list for everyone.
	 */
	public static List<IOperator> allOps = new ArrayList<IOperator>();

	/**
	 * Fills allOps once, in declaration order, when the enum class loads.
	 */
	static {
		for (BiOperator op : BiOperator.values()) {
			allOps.add(op);
		}
	}

	private String name;
	private String display;
	private String valueNum;
	private String qryOp;
	private boolean allowOpposite;
	private String sdlKey;
	/**
	 * Every operator starts with the common "is" and "is not" language patterns. Only the
	 * eight-argument constructor replaces them, and only the between operators use that
	 * constructor.
	 */
	private String languagePatternSDLKey = COMMON_PATTERN_IS_OP;
	private String languagePatternNegativeSDLKey = COMMON_PATTERN_ISNOT_OP;

	private BiOperator(String name, String display, String valueNum, String qryOp, boolean allowOpposite, String sdlKey) {
		this.name = name;
		this.display = display;
		this.valueNum = valueNum;
		this.qryOp = qryOp;
		this.allowOpposite = allowOpposite;
		this.sdlKey = sdlKey;
	}

	/**
	 * Used only by the between constants, to give them the between language patterns.
	 */
	private BiOperator(String name, String display, String valueNum, String qryOp, boolean allowOpposite, String sdlKey,
			String languagePatternSDLKey, String languagePatternNegativeSDLKey) {
		this(name, display, valueNum, qryOp, allowOpposite, sdlKey);
		this.languagePatternSDLKey = languagePatternSDLKey;
		this.languagePatternNegativeSDLKey = languagePatternNegativeSDLKey;
	}

	@Override
	public boolean isAllowOpposite() {
		return allowOpposite;
	}

	@Override
	public String getDisplay() {
		return display;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValueNum() {
		return valueNum;
	}

	public String getQryOp() {
		return qryOp;
	}

	/**
	 * No bi-operator has a default right operand.
	 */
	@Override
	public String getDefaultRightOpVal() {
		return null;
	}

	@Override
	public String getSDLKey() {
		// Null for the four helper operators (EXCLUDEBLANK, EXCLUDEZERO, UPPER, PARAMFORMAT).
		return sdlKey;
	}

	@Override
	public String getLanguagePatternSDLKey() {
		return languagePatternSDLKey;
	}

	@Override
	public String getLanguagePatternNegativeSDLKey() {
		return languagePatternNegativeSDLKey;
	}

	/**
	 * Matches against the constant name, ignoring case; null or no match gives null.
	 */
	public static IOperator getOperator(String name) {
		for (BiOperator op : BiOperator.values()) {
			// This compares Enum.name(), not the name field. The two lookups agree only while each
			// name field equals its constant name.
			if (op.name().equalsIgnoreCase(name)) {
				return op;
			}
		}
		return null;
	}
}
