/*
 * Builds filter text and parameter values from a UserRuleDef by asking it for a ValueHolder in a
 * chosen syntax type, then reading from that holder the plain where statement, the domain-mapped
 * where statement or typed values. Each public call fetches a fresh holder through
 * checkValueHolder or, for the batched forms, through checkValueHolderByBatch with a batch size of
 * 50. A null syntax type falls back to the interpreter's default. hasCondition chooses between the
 * batched and plain paths according to the rule base.
 */
package com.renmevel.rules.application;

import com.renmevel.rules.domain.DataType;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.domain.ValueHolder;
import com.renmevel.rules.exception.RuleExpressionException;
import com.renmevel.rules.helper.JepExpressionConverter;
import com.renmevel.rules.helper.RuleExpInterpreter;
import com.renmevel.rules.helper.RuleExpInterpreterImpl;

import java.util.List;
import java.util.Map;

/**
 * Provide the access to the rule params in the ValueHolder of the UserRuleDef as well as the final JEP expression.
 *
 */

public class UserRuleDefInfoWrapper {

	private static final int DEFAULT_BATCH_SIZE = 50;
	private UserRuleDef userRule;
	/**
	 * Used only for its default syntax type, and each wrapper creates its own interpreter.
	 */
	private RuleExpInterpreter ruleInterpreter = new RuleExpInterpreterImpl();

	public UserRuleDefInfoWrapper(UserRuleDef userRule) {
		setUserRule(userRule);
	}
	
	public UserRuleDef getUserRule() {
		return this.userRule;
	}
	
	public String getWhereClause() throws RuleExpressionException {
		// A wrapper without a rule yields an empty clause instead of throwing.
		if (getUserRule() == null) return "";
		ValueHolder holder = checkValueHolder(null);
		return holder.getStatement("WHERE");
	}

	public String getBatchedWhereClause() throws RuleExpressionException {
		if (getUserRule() == null) return "";
		ValueHolder holder = checkValueHolderByBatch(null, DEFAULT_BATCH_SIZE);
		return holder.getStatement("WHERE");
	}

	/**
	 * getJepExpression declares no checked exception while calling getWhereClause, so
	 * RuleExpressionException must be unchecked. With no rule, the converter is handed the empty
	 * clause.
	 */
	public String getJepExpression() {
		String where = getWhereClause();
		return JepExpressionConverter.getJepExpression(where);
	}

	/**
	 * These overloads skip the null-rule check that the no-argument forms make, so a rule must
	 * have been supplied before they are called.
	 */
	public String getWhereClause(Map<String, String> domainAliasMap, Map<String, Map<String, String>> domainAttributeMap) throws RuleExpressionException {
		ValueHolder holder = checkValueHolder(null);
		return holder.getWhereStatementForDomain(domainAliasMap, domainAttributeMap);
	}

	public List<String> getBatchWhereClause(Map<String, String> domainAliasMap, Map<String, Map<String, String>> domainAttributeMap) throws RuleExpressionException {
		ValueHolder holder = checkValueHolderByBatch(null, DEFAULT_BATCH_SIZE);
		return holder.getBatchWhereStatementForDomain(domainAliasMap, domainAttributeMap);
	}

	public String getWhereClause(String syntaxType) throws RuleExpressionException {
		ValueHolder holder = checkValueHolder(syntaxType);
		return holder.getStatement("WHERE");
	}

	public String getWhereClause(String syntaxType, Map<String, String> domainAliasMap, Map<String, Map<String, String>> domainAttributeMap) throws RuleExpressionException {
		ValueHolder holder = checkValueHolder(syntaxType);
		return holder.getWhereStatementForDomain(domainAliasMap, domainAttributeMap);
	}

	public Map<String, Object> getValueMap(String syntaxType, DataType dataType) throws RuleExpressionException {
		ValueHolder holder = checkValueHolder(syntaxType);
		return holder.getValueMap(dataType);
	}

	public Object getValue(String syntaxType, String key, DataType dataType) throws RuleExpressionException {
		ValueHolder holder = checkValueHolder(syntaxType);
		return holder.getValue(key, dataType);
	}
	
	public Map<DataType, Map<String, Object>> getValueMap(String syntaxType) throws RuleExpressionException {
		ValueHolder holder = checkValueHolder(syntaxType);
		return holder.getValueMap();
	}

	/**
	 * Passing null as the syntax type selects the interpreter default inside checkValueHolder.
	 */
	public Map<String, Object> getValueMap(DataType dataType) throws RuleExpressionException {
		return getValueMap(null, dataType);
	}
	
	public Object getValue(String key, DataType dataType) throws RuleExpressionException {
		return getValue(null, key, dataType);
	}

	public Map<DataType, Map<String, Object>> getValueMap() throws RuleExpressionException {
		ValueHolder holder = checkValueHolder(null);
		return holder.getValueMap();
	}
	
	public ValueHolder getValueHolder(String syntaxType) throws RuleExpressionException {
		return checkValueHolder(syntaxType);
	}

	private void setUserRule(UserRuleDef userRule) {
		this.userRule = userRule;
	}
	
	private ValueHolder checkValueHolder(String syntaxType) throws RuleExpressionException {
		// The holder starts null, so the lookup below runs on every call and nothing is cached
		// between calls.
		ValueHolder holder = null;
		if (syntaxType == null) {
			// Substituting the default here lets every public method that takes no syntax type
			// share one lookup path.
			syntaxType = ruleInterpreter.getDefaultSyntaxType();
		}
		if (holder == null) {
			holder = userRule.getParamValueHolder(syntaxType);
		}
		return holder;
	}

	private ValueHolder checkValueHolderByBatch(String syntaxType, int batchSize) throws RuleExpressionException {
		ValueHolder holder = null;
		if (syntaxType == null) {
			syntaxType = ruleInterpreter.getDefaultSyntaxType();
		}
		if (holder == null) {
			// The batch size reaches the rule unchanged, and every caller in this class passes 50.
			holder = userRule.getParamValueHolderByBatch(syntaxType, batchSize);
		}
		return holder;
	}

	public boolean hasCondition() {
		if (getUserRule() == null) return false;
		// The rule base decides the path: batched conditions are judged by the batched holder, and
		// all others by whether the plain where clause has non-blank text.
		if (getUserRule().getRuleBase().hasBatchCondition()) {
			ValueHolder holder = checkValueHolderByBatch(null, DEFAULT_BATCH_SIZE);
			return holder.hasConditionForBatch();
		} else {
			String con = getWhereClause();
			// Whitespace counts as no condition, so a clause of three spaces trims to length 0 and
			// gives false.
			if (con != null && con.trim().length() > 0) {
				return true;
			}
		}
		return false;
	}
}
