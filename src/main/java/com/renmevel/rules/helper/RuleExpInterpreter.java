package com.renmevel.rules.helper;

import com.renmevel.rules.domain.IOperator;
import com.renmevel.rules.domain.OperatorProp;
import com.renmevel.rules.exception.RuleExpressionException;

import java.util.List;

/**
 * Rule Expression interpreter interface
 * 
 *
 */
public interface RuleExpInterpreter {

	/**
	 * Prefix of the resource bundle name; appending a syntax type gives the per-dialect operator
	 * pattern file.
	 */
	static final String PROP_FILE_PREFIX = "com.renmevel.rules.util.";

	static final String SYNTAX_TYPE_ORA = "oracle";
	static final String SYNTAX_TYPE_LAN = "language";
	static final String SYNTAX_TYPE_HQL = "hql";
	static final String SYNTAX_TYPE_SQLSERVE = "sqlserver";

	/**
	 * Syntax type used when the caller does not name one.
	 */
	public abstract String getDefaultSyntaxType();

	public abstract String getPattern(String type, IOperator op)
			throws RuleExpressionException;

	/**
	 * @param type
	 * @param field
	 * @param op
	 * @param values
	 * @return
	 */
	public abstract String toExpression(String type, String field,
			IOperator op, List<String> values) throws RuleExpressionException;

	/**
	 * @param type
	 * @param field
	 *            - attribute full name in Query Expression
	 * @param op
	 * @param convertedValues
	 * @param propClazz
	 *            - with data type property info included
	 * @return
	 */
	public abstract String toExpression(String type, String field,
			IOperator op, List<String> convertedValues, OperatorProp propClazz)
			throws RuleExpressionException;

	public abstract String toExpression(String type, IOperator op,
			List<String> convertedValues, OperatorProp prop) throws RuleExpressionException;

	/**
	 * Format the value for the given syntax type and operator
	 * 
	 * @param type
	 * @param op
	 * @param value
	 * @return
	 * @throws RuleExpressionException
	 */
	public abstract String format(String type, IOperator op, String value) throws RuleExpressionException;

	/**
	 * @param type
	 * @param field
	 * @param prop
	 * @return
	 */
	public abstract String toBooleanExpression(String type, String field, OperatorProp prop)
			throws RuleExpressionException;

	/**
	 * @param field
	 * @param propClazz
	 * @param convertedValues
	 * @return
	 */
	public abstract String toLanaguageExpression(String field,
			OperatorProp propClazz, List<String> convertedValues);
	
	/**
	 * Marks the interpreter as producing threshold comparisons; the formula subclass keeps this as
	 * a plain flag.
	 */
	public abstract void setThresholdInterpreter(boolean isThresholdInterpreter);

	public abstract boolean isThresholdInterpreter();

}
