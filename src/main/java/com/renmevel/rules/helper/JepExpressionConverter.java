/*
 * Turns a rule WHERE clause into JEP syntax and evaluates a boolean JEP expression against a map
 * of variables.
 */
package com.renmevel.rules.helper;

import com.renmevel.workflow.toolkit.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;
import org.nfunk.jep.JEP;

/**
 * JepExpressionConverter is to convert expression into JEP expression
 * 
 *
 */
public class JepExpressionConverter {

	private final static Logger LOG = Logger.getLogger(JepExpressionConverter.class.getName());

	public static final String JEP_AND = "&&";
	public static final String JEP_OR = "||";

	/**
	 * Word-boundary matching keeps "OR" from changing "ORDER". Matching is case-sensitive, so
	 * "WHERE a > 1 AND b < 2" becomes " a > 1 && b < 2", but a lowercase "and" is left as is.
	 */
	private static Map<String, String> convertMap = new HashMap<String, String>();
	static {
		convertMap.put("AND", JepExpressionConverter.JEP_AND);
		convertMap.put("OR", JepExpressionConverter.JEP_OR);
		convertMap.put("WHERE", "");
	}

	public static String getJepExpression(String ruleWhereClause) {
		String workStr = ruleWhereClause;
		for (String token : convertMap.keySet())
			workStr = workStr.replaceAll("\\b" + token + "\\b", Matcher.quoteReplacement(convertMap.get(token)));
		return workStr;
	}
	
	public static Boolean evaluateBooleanJepExpression(String expression, Map<String, Object> variableMap) {
		// A new parser is built on each call, so variables from one evaluation never reach
		// another.
		JEP myParser = new JEP();
		for (String var : variableMap.keySet()) {
			myParser.addVariableAsObject(var, variableMap.get(var));
		}
		// -1 marks failure: a result of 1 gives true and 0 gives false, while a parse error, an
		// exception or any other number gives null.
		double result = -1;
		try {
			myParser.parseExpression(expression);
			result = myParser.getValue();
			if (myParser.hasError())
				result = -1;
		} catch (Exception e) {
			LOG.error("");
		}

		if (result == 1)
			return true;
		else if (result == 0)
			return false;
		else
			return null;
	}
}
