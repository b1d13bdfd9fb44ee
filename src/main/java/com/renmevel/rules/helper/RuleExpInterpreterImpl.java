/*
 * Turns an operator and its operands into a query-string fragment by filling a pattern's
 * placeholders: L* for the left operand, R* for the comma-joined right operands, and R1* and R2*
 * for a two-value BETWEEN. getPattern supplies the pattern. For "hql" it comes from a static map
 * built from the operator enums, and for any other syntax type from a resource bundle named after
 * that type. The main toExpression sends format operators to format and boolean types to
 * toBooleanExpression. Otherwise it substitutes the operands, optionally wrapping text in the
 * UPPER pattern, then splits IN lists and applies the opposite and exclude flags; processExclude
 * calls toExpression again for each extra condition.
 */
package com.renmevel.rules.helper;

import com.renmevel.rules.domain.BiOperator;
import com.renmevel.rules.domain.ConjunctionOperator;
import com.renmevel.rules.domain.FamilyOperator;
import com.renmevel.rules.domain.IOperator;
import com.renmevel.rules.domain.ListOperator;
import com.renmevel.rules.domain.OperatorProp;
import com.renmevel.rules.domain.OperatorType;
import com.renmevel.rules.domain.PicklistOperator;
import com.renmevel.rules.domain.TimeOperator;
import com.renmevel.rules.exception.RuleExpressionException;
import com.renmevel.workflow.toolkit.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 *
 * Based on different syntax language, returns pattern for a given operator name.
 */
public class RuleExpInterpreterImpl implements RuleExpInterpreter {

	protected static final Logger LOG = Logger.getLogger(RuleExpInterpreterImpl.class.getName());

	public static final String SPACE = " ";

	/**
	 * Keyed by enum constant name and valued by that constant's query operator; it is filled once
	 * in the static block, and a later enum whose constant has the same name overwrites the
	 * earlier entry.
	 */
	public static final Map<String, String> OPERATOR_PATTERN_MAP = new HashMap<String, String>();

	/**
	 * Syntax type used by the overloads that take none.
	 */
	private String defaultType = "hql";

	/**
	 * Holds the bundle last loaded by getPattern; every non-hql lookup replaces it, so it is
	 * shared by all calls on the same instance.
	 */
	protected ResourceBundle workProp = null;

	static {

		// all operator
		for (BiOperator op : BiOperator.values()) {
			OPERATOR_PATTERN_MAP.put(op.name(), op.getQryOp());
		}

		for (ListOperator op : ListOperator.values()) {
			OPERATOR_PATTERN_MAP.put(op.name(), op.getQryOp());
		}

		for (FamilyOperator op : FamilyOperator.values()) {
			OPERATOR_PATTERN_MAP.put(op.name(), op.getQryOp());
		}

		for (PicklistOperator op : PicklistOperator.values()) {
			OPERATOR_PATTERN_MAP.put(op.name(), op.getQryOp());
		}
	}

	@Override
	public String getPattern(String type, IOperator op) throws RuleExpressionException {

		String result = null;
		// A null type is treated as hql. Hql patterns are uppercased, so the later checks for
		// BETWEEN, LIKE and IN see uppercase keywords. Other types reload the bundle named
		// "com.renmevel.rules.util." plus the type on each call, and ResourceBundle.getString
		// throws MissingResourceException when the operator's name is not a key.
		if (type == null || "hql".equals(type)) {
			String qryOp = OPERATOR_PATTERN_MAP.get(op.getName());
			result = qryOp == null ? null : qryOp.toUpperCase();
		}
		else {
			workProp = ResourceBundle.getBundle("com.renmevel.rules.util." + type);
			result = workProp.getString(op.getName());
		}

		// For hql, this means the operator's name has no entry in OPERATOR_PATTERN_MAP.
		if (result == null) {
			throw new RuleExpressionException("Syntax type is not supported for operator: " + op.getName());
		}

		return result;
	}

	@Override
	public String toExpression(String left, IOperator operator, List<String> right, OperatorProp opProp)
	throws RuleExpressionException {
		return this.toExpression(defaultType, left, operator, right, opProp);
	}

	public String toExpression(String left, IOperator operator, List<String> right)
	throws RuleExpressionException {
		// Builds operator properties from the operator name alone, so the match-case, opposite and
		// exclude flags are whatever OperatorProp's constructor sets.
		OperatorProp opProp = new OperatorProp(operator.getName());
		return this.toExpression(defaultType, left, operator, right, opProp);
	}

	@Override
	public String toExpression(String syntaxType, String left, IOperator operator, List<String> right, OperatorProp opProp)
	throws RuleExpressionException {

		// With both operands blank there is no condition, so "" is returned before any pattern
		// lookup.
		if ((left == null || left.trim().length() == 0) && (right == null || right.isEmpty())) {
			return "";
		}

		// Format operators use only the first right value; the left operand is ignored.
		if (operator.getName().equals(BiOperator.PARAMFORMAT.getName())
				|| operator.getName().equals(TimeOperator.TIMEFORMAT.getName())) {
			return this.format(syntaxType, operator, right.get(0));
		}

		// Boolean types are rendered from the left operand alone, and the result can be null.
		if (OperatorType.BOOLEAN.name().equalsIgnoreCase(opProp.getType())) {
			return this.toBooleanExpression(syntaxType, left, opProp);
		}

		// Only 'T' counts as match case; any other flag value selects case-insensitive matching
		// for TEXT types.
		boolean isMatchCase = ('T' == opProp.getMatchCase());
		boolean toUpper = false;
		boolean isBetween = false;
		String uppercasePattern = null;

		// When match case is off and operator type is text, add uppercase
		// function for both column and value.
		if (!isMatchCase && OperatorType.TEXT.name().equalsIgnoreCase(opProp.getType())) {
			toUpper = true;
			// The UPPER pattern is filled through its L*, which is replaced by the column or value
			// being uppercased.
			uppercasePattern = this.getPattern(syntaxType, BiOperator.UPPER);
		}

		StringBuffer sb = new StringBuffer();
		String pattern = this.getPattern(syntaxType, operator);
		if (right != null && right.size() >= 1) {
			// usually, right operand looks like this: R1 and R2
			// BETWEEN may have different format
			// TODO: need further enhancement here
			if (pattern.toUpperCase().indexOf("BETWEEN") < 0) {
				int count = 0;
				for (String element : right) {
					String workStr = element;
					if (toUpper) {
						// Quoted literals are uppercased in Java so they match an uppercased
						// column, e.g. 'abc' becomes 'ABC'; other values are wrapped in the UPPER
						// pattern instead.
						if (workStr.startsWith("'")) {
							workStr = element.toUpperCase();
						}
						else if (pattern.toUpperCase().indexOf("LIKE") >= 0) {
							// LIKE values such as '%FY2006%' are uppercased as plain text
							workStr = element.toUpperCase();
						}
						else {
							workStr = Utility.replaceAll(uppercasePattern, "L*", element);
						}
						LOG.debug("Uppercase:" + element + "[" + workStr + "]");
					}
					sb.append(workStr);
					// Writes a comma after every value except the last: for ['a','b','c'], count
					// runs 0, 1, 2, and separators follow 0 and 1, giving 'a','b','c'.
					if (count++ < right.size() - 1) {
						sb.append(",");
					}
				}
				LOG.debug("====NOT BETWEEN===");
			}
			else {
				// Only exactly two values enable the BETWEEN substitution; any other count leaves
				// isBetween false and sb empty.
				if (right.size() == 2) {
					LOG.debug("====BETWEEN===");
					isBetween = true;
				}
			}
		}

		// Default replace left operand
		String result = null;
		result = pattern;

		LOG.debug("before Left replacement:[" + left + "]");
		// A pattern without L* ignores the left operand. One with L* needs a non-null left, which
		// is uppercased by the same rules as the right values when matching is case-insensitive.
		if (pattern.indexOf("L*") >= 0) {
			if (left != null) {
				if (toUpper) {
					LOG.debug("Before Uppercase:[" + left + "]");
					if (left.startsWith("'")) {
						left = left.toUpperCase();
					}
					else {
						left = Utility.replaceAll(uppercasePattern, "L*", left);
					}
					LOG.debug("After Uppercase:[" + left + "]");
				}
				result = Utility.replaceAll(pattern, "L*", left);
			}
			else {
				throw new RuleExpressionException("Left operand is invalid!");
			}
		}
		if (result == null) {
			result = pattern;
		}
		LOG.debug("After Left replacement:[" + result + "]");

		// The test indexOf > 0 means an R* at the very start of the pattern is not substituted,
		// and patterns using only R1* and R2* skip this step. When no right values were joined, as
		// in the processExclude calls that pass a null list, the operator's default right value
		// fills R*; without one, the expression is rejected.
		if (pattern.indexOf("R*") > 0) {
			LOG.debug("R* case:[" + result + "]");
			if (right != null && sb.toString().trim().length() > 0) {
				String str = sb.toString();
				result = Utility.replaceAll(result, "R*", str);
			}
			else {
				String defaultValue = operator.getDefaultRightOpVal();
				if (defaultValue != null && defaultValue.trim().length() > 0) {
					result = Utility.replaceAll(result, "R*", defaultValue);
				}
				else {
					throw new RuleExpressionException("Right operand is invalid!");
				}
			}

		}
		if (result == null) {
			result = pattern;
		}

		// Operator between
		if (isBetween) {
			LOG.debug("Between case:[" + result + "]");
			result = Utility.replaceAll(result, "R1*", right.get(0));
			if (right.size() > 1) {
				result = Utility.replaceAll(result, "R2*", right.get(1));
			}
			else {
				throw new RuleExpressionException("Number of right operands is miss match for operator: Between");
			}
		}

		// A blank result, or one that trims to "=", is treated like the empty-input case and
		// returns "".
		if (result == null || result.trim().length() <= 0 || result.trim().equals("=")) {
			return "";
		}

		// TODO: need further enhancement here, if this operator involved between and and
		if (operator.getName().toUpperCase().indexOf(ListOperator.IN.getName()) >= 0) {
			LOG.debug("***Begin split Big IN statement ==>" + result);
			result = HibernateQueryUtil.splitBigInStatement(result);
			LOG.debug("***After split Big IN statement ==>" + result);
		}

		// Apply flags, if it is not time selection dimension format
		if (!(operator instanceof TimeOperator)) {
			result = processOpposite(result, opProp);
			LOG.debug("***processOpposite ==>" + result);
			result = processExclude(syntaxType, left, opProp, result);
			LOG.debug("***processExclude ==>" + result);
		}
		return result;
	}

	@Override
	public String toExpression(String syntaxType, String left, IOperator operator, List<String> right)
	throws RuleExpressionException {

		OperatorProp opProp = new OperatorProp(operator.getName());
		return this.toExpression(syntaxType, left, operator, right, opProp);

	}

	/**
	 * Return query string for date/number type.
	 * Also used for user defined criteria enhancement and pick list
	 *
	 * @param syntaxType
	 * @param operator
	 * @param right
	 * @return query string
	 */
	@Override
	public String format(String syntaxType, IOperator operator, String right)
	throws RuleExpressionException {

		// A blank right value gives "". Null is returned when the operator is not a format
		// operator or its pattern has no R* after the first character.
		if (right == null || right.trim().length() == 0) {
			return "";
		}
		if (operator.getName().equals(BiOperator.PARAMFORMAT.getName())
				|| operator.getName().equals(TimeOperator.TIMEFORMAT.getName())) {
			String pattern = this.getPattern(syntaxType, operator);
			// A PARAMFORMAT value that starts with a quote is already a literal and is returned
			// untouched, without using the pattern.
			if (operator.getName().equals(BiOperator.PARAMFORMAT.getName())
					&& right.startsWith("'")) {
				return right;
			}
			if (pattern.indexOf("R*") > 0 && right != null && right.trim().length() > 0) {
				String result = Utility.replaceAll(pattern, "R*", right);
				LOG.debug("Right = " + right + "[" + result + "]");
				return result;
			}
		}
		return null;

	}

	/**
	 * boolean type operator, the flag can be:
	 * "is Null","is Not Null","is True","is not True","is False","is not False"
	 *
	 * @param syntaxType, such as hql
	 * @param left, left part of a boolean type expression
	 * @param opProp, property about this operator
	 * @return query string
	 */
	@Override
	public String toBooleanExpression(String syntaxType, String left, OperatorProp opProp)
	throws RuleExpressionException {

		// Returns null, not "", for a null or blank left operand or for a pattern with no L* after
		// its first character; toExpression passes that null on to its caller.
		if (left == null) {
			return null;
		}
		// The operator is looked up again from opProp's name, so the pattern follows opProp rather
		// than the operator given to toExpression. OperatorType.valueOf matches enum names exactly
		// and throws IllegalArgumentException for any other type string.
		IOperator operator = OperatorUtil.getOperator(opProp.getName());
		String result = null;
		if (OperatorType.BOOLEAN.equals(OperatorType.valueOf(opProp.getType()))) {
			String pattern = this.getPattern(syntaxType, operator);
			if (pattern.indexOf("L*") > 0 && left != null && left.trim().length() > 0) {
				result = Utility.replaceAll(pattern, "L*", left);
				return result;
			}
		}
		return null;
	}


	/**
	 * If this operator type is opposited, transform original query string into
	 * opposite string.
	 *
	 * @param expression original query string
	 * @param opProp operator property
	 * @return
	 */
	protected String processOpposite(String expression, OperatorProp opProp) {

		IOperator op = OperatorUtil.getOperator(opProp.getName());
		// Applies only when the flag is 'T' and the operator allows it. IN lists become NOT IN,
		// with both spacing variants ending as " NOT IN( "; other expressions are wrapped whole,
		// e.g. "a = 1" becomes " (NOT (a = 1))". The indexOf > 0 tests miss an IN at position 0.
		boolean isOpposite = 'T' == opProp.getIsOpposite();
		if (expression != null && expression.trim().length() > 0
				&& isOpposite
				&& op.isAllowOpposite()) {

			if (expression.indexOf(" IN( ") > 0) {
				expression = Utility.replaceAll(expression, " IN( ", " NOT IN( ");
			}
			else {
				if (expression.indexOf(" IN ( ") > 0) {
					expression = Utility.replaceAll(expression, " IN ( ", " NOT IN( ");
				}
				else {
					expression = " (" + "NOT" + " (" + expression + "))";
				}
			}
		}

		return expression;
	}

	/**
	 * If exclude null flag or exclude blank flag is set, and left is text type, add
	 * the right extra query string.
	 *
	 * @param syntaxType, such as hql
	 * @param left, left part of a boolean type expression
	 * @param opProp, property about this operator
	 * @return
	 */
	protected String processExclude(String syntaxType, String left,
			OperatorProp opProp, String expression)
	throws RuleExpressionException {

		String subExp = null;
		// Each flag counts only as 'T', and types are compared with case-sensitive equals, unlike
		// toExpression's equalsIgnoreCase. Conditions are appended in a fixed order (blank, zero,
		// then null), each preceded by the AND conjunction's name with spaces around it. So "x >
		// 5" of NUMERIC type with the zero and null flags set gains the zero condition first, then
		// the not-null one.
		boolean excludeBlank = ('T' == opProp.getExcludeBlank());
		boolean excludeNull = ('T' == opProp.getExcludeNull());
		boolean excludeZero = ('T' == opProp.getExcludeZero());

		StringBuffer sb = new StringBuffer();
		sb.append(expression);
		if (excludeBlank && OperatorType.TEXT.name().equals(opProp.getType())) {
			// Each sub-expression comes from toExpression with a null right list and a fresh
			// OperatorProp, so it depends on the exclude operator's L* and any default right
			// value.
			subExp = this.toExpression(syntaxType, left, BiOperator.EXCLUDEBLANK, null);
			if (subExp != null) {
				sb.append(SPACE);
				sb.append(ConjunctionOperator.AND.getName());
				sb.append(SPACE);
				sb.append(subExp);
			}
			LOG.debug("***excludeBlank ==>" + sb.toString());
		}
		//ExcludeZero
		subExp = null;
		if (excludeZero && (OperatorType.NUMERIC.name().equals(opProp.getType())
				|| OperatorType.FACT.name().equals(opProp.getType()))) {
			subExp = this.toExpression(syntaxType, left, BiOperator.EXCLUDEZERO, null);
			if (subExp != null) {
				sb.append(SPACE);
				sb.append(ConjunctionOperator.AND.getName());
				sb.append(SPACE);
				sb.append(subExp);
			}
			LOG.debug("***ExcludeZero ==>" + sb.toString());
		}

		//ExcludeNull
		if (excludeNull && (OperatorType.NUMERIC.name().equals(opProp.getType())
				|| OperatorType.TEXT.name().equals(opProp.getType())
				|| OperatorType.DATE.name().equals(opProp.getType()))) {
			subExp = this.toExpression(syntaxType, left, BiOperator.NOTNULL, null);
			if (subExp != null) {
				sb.append(SPACE);
				sb.append(ConjunctionOperator.AND.getName());
				sb.append(SPACE);
				sb.append(subExp);
			}
			LOG.debug("***excludeNull ==>" + sb.toString());
		}

		return sb.toString();
	}

	@Override
	public String getDefaultSyntaxType() {
		return "hql";
	}

	/**
	 * This method is to construct a meaningful label for expression
	 * Note: This is only for language format.
	 */
	@Override
	public String toLanaguageExpression(String left, OperatorProp opProp, List<String> right) {

		String pattern = OperatorUtil.getLanguagePattern(opProp, false);
		if (pattern.indexOf("L*") >= 0) {
			pattern = Utility.replaceAll(pattern, "L*", left);
		}

		if (pattern.indexOf("$IS") >= 0) {
			// 'T' (negated) renders "is not" and any other value "is".
			if (opProp.getIsOpposite() == 'T') {
				pattern = Utility.replaceAll(pattern, "$IS", "is not");
			}
			else {
				pattern = Utility.replaceAll(pattern, "$IS", "is");
			}
		}
		if (pattern.indexOf("$DISPLAY") >= 0) {
			pattern = Utility.replaceAll(pattern, "$DISPLAY", opProp.getDisplayName());
		}

		if (pattern.indexOf("R*") >= 0) {
			// A single value replaces R* as it is. Two or more are joined in parentheses, e.g.
			// ['a','b','c'] gives "( a,b,c )". A null or empty list leaves R* in the label.
			if (right != null && right.size() == 1) {
				pattern = Utility.replaceAll(pattern, "R*", right.get(0));
			}
			else if (right != null && right.size() > 1) {
				// For in, not in operator
				StringBuffer sb = new StringBuffer();
				int count = 0;
				sb.append("( ");
				for (String element : right) {
					sb.append(element);
					if (count++ < right.size() - 1) {
						sb.append(",");
					}

				}
				sb.append(" )");
				pattern = Utility.replaceAll(pattern, "R*", sb.toString());
			}
		}
		else if (pattern.indexOf("R1*") >= 0 && pattern.indexOf("R2*") >= 0) {
			// Needs exactly two values; otherwise R1* and R2* remain in the label.
			if (right != null && right.size() == 2) {
				pattern = Utility.replaceAll(pattern, "R1*", right.get(0));
				pattern = Utility.replaceAll(pattern, "R2*", right.get(1));
			}
		}

		return pattern;
	}

	@Override
	public void setThresholdInterpreter(boolean thresholdInterpreter) {
		// This interpreter never runs as a threshold interpreter: setting the mode is rejected,
		// and isThresholdInterpreter always returns false.
		throw new UnsupportedOperationException();

	}

	@Override
	public boolean isThresholdInterpreter() {

		return false;
	}

}
