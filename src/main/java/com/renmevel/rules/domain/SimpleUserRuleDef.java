/*
 * Caches one ValueHolder per syntax type in valueHolderMap, built from the rule's condition, with
 * the condition's expression stored under the WHERE statement either as one string or as a list of
 * batch strings. Setting the main condition or removing a condition clears the cache, so the next
 * request rebuilds it. The language string is the first text value in the where clause that
 * UserRuleDefInfoWrapper derives, and copy carries over at most one condition.
 */
package com.renmevel.rules.domain;

import com.renmevel.rules.application.UserRuleDefInfoWrapper;
import com.renmevel.rules.exception.RuleExpressionException;
import com.renmevel.rules.helper.RuleExpInterpreter;
import com.renmevel.rules.helper.RuleExpInterpreterImpl;
import com.renmevel.workflow.toolkit.RunIdGenerator;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SimpleUserRuleDef extends UserRuleDef {
	
	/**
	 * Keyed only by syntax type and shared by the single and batch builders. A holder built by one
	 * builder is returned by the other for the same syntax type while it has a WHERE statement.
	 */
	private Map<String, ValueHolder> valueHolderMap = new HashMap<String, ValueHolder>();

	/**
	 * default constructor
	 */
	public SimpleUserRuleDef() {
		super();
		setSimple(true);
	}

	@Override
	public void setMainCondition(Set<RuleCondition> mainCondition) {
		super.setMainCondition(mainCondition);	
		this.valueHolderMap.clear();
	}

	
	@Override
	public ValueHolder getParamValueHolder() throws RuleExpressionException {
		RuleExpInterpreter ruleInterpreter = new RuleExpInterpreterImpl();
		return this.getParamValueHolder(ruleInterpreter.getDefaultSyntaxType());
	}

	@Override
	public ValueHolder getParamValueHolder(String syntaxType)
			throws RuleExpressionException {
		ValueHolder valueHolder = valueHolderMap.get(syntaxType);
		RuleCondition condition = this.getCondition();
		// A new holder is built when there is no condition, nothing is cached, or the cached
		// holder lacks a WHERE statement. With no condition, the empty holder is returned without
		// being cached.
		if (condition == null || valueHolder == null ||(valueHolder!=null&&valueHolder.getStatement("WHERE")==null)) {
			valueHolder = new ValueHolder();
			valueHolder.setSyntaxType(syntaxType);
			if (condition == null) {
				return valueHolder;
			}
			// The condition receives the new holder while rendering; only then is its text stored
			// under WHERE and the holder cached.
			String expression = condition.toStringExpression(valueHolder);
			valueHolder.addExpression("WHERE", expression);
			valueHolderMap.put(syntaxType, valueHolder);
			setValueHolderFromWrapper(valueHolder);
			
		}
		return valueHolder;
	}
	
	@Override
	public ValueHolder getParamValueHolderByBatch(String syntaxType, int batchSize) throws RuleExpressionException {
		ValueHolder valueHolder = valueHolderMap.get(syntaxType);
		RuleCondition condition = this.getCondition();
		if (condition == null || valueHolder == null ||(valueHolder!=null&&valueHolder.getStatement("WHERE")==null)) {
			valueHolder = new ValueHolder();
			valueHolder.setSyntaxType(syntaxType);
			if (condition == null) {
				return valueHolder;
			}
			// A ComplexCondition is split into batches; any other condition gives a single expression.
			List<String> strs = condition instanceof ComplexCondition
					? ((ComplexCondition)condition).toStringExpression(valueHolder, batchSize)
					: Collections.singletonList(condition.toStringExpression(valueHolder));
			valueHolder.addBatchExpression("WHERE", strs);
			valueHolderMap.put(syntaxType, valueHolder);
			setValueHolderFromWrapper(valueHolder);
				
		}
		return valueHolder;
	}

	@Override
	public String toLanguageString() {
		if(getRuleBase()!=null){
		  // Without a rule base the text is empty. With a rule base, checkRuleRepresentValue can
		  // still return null when there is no condition.
		  return checkRuleRepresentValue();
		}else{
			return "";
		}		
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renmevel.rules.domain.UserRuleDef#copy(java.lang.String)
	 */
	@Override
	public UserRuleDef copy(String name) {
		SimpleUserRuleDef newRule = new SimpleUserRuleDef();
		newRule.setRuleName(name);
		newRule.setDesc(this.getDesc());
		newRule.setRuleBase(this.getRuleBase());
		newRule.setOrderBy(this.getOrderBy());
		newRule.setUserId(this.getUserId());
		newRule.setRuleBaseId(getRuleBaseId());
		newRule.setObjectId(null);
		newRule.setBusinessKey(new Long(RunIdGenerator.getInstance().getRunId()));
		if(this.getMainCondition()==null||this.getMainCondition().isEmpty()){
			return newRule;
		}
		// Only the first condition that is non-null and not marked removed is copied and attached
		// to the new rule.
		for(RuleCondition con : this.getMainCondition()){
			if(con==null||con.isRemoved()){
				continue;
			}
			RuleCondition newCon = con.copy();
			newCon.setUserRuleDef(newRule);
			newRule.setCondition(newCon);
			break;
		}
		return newRule;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renmevel.rules.domain.UserRuleDef#removeCondition(com.renmevel.rules.domain.RuleCondition)
	 */
	@Override
	public void removeCondition(RuleCondition con) {
		super.removeCondition(con);
		// Clearing after the removal makes the next getParamValueHolder call render the changed
		// condition.
		this.valueHolderMap.clear();
	}

	/**
	 * 
	 * @return string for user rule definition
	 */
	private String checkRuleRepresentValue(){
		if(this.getCondition()==null){
			return null;
		}
		//get a info wrapper
		UserRuleDefInfoWrapper wrapper = new UserRuleDefInfoWrapper(this);
		String con=null;
		try {
			//get where clause
			con = wrapper.getWhereClause();	
			if(con==null||con.trim().length()<=0){
				return "";
			}
			Map<String, Object> textValueMap = wrapper.getValueMap().get(DataType.StringType);
			if(textValueMap==null||textValueMap.isEmpty()){
				return "";
			}
			Collection vals = textValueMap.values();
			if(vals==null||vals.isEmpty()){
				return "";
			}
			// Returns the first value that the string-typed value map yields. A blank where
			// clause, no string values, or a RuleExpressionException each give an empty string.
			return (String)vals.iterator().next();
		} catch (RuleExpressionException e) {
			return "";
		}		
	}
}
