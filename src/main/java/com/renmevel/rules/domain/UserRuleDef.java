/*
 * Holds a user rule definition: its name, owner, rule base and a set of top-level conditions.
 * Subclasses build value holders and language strings from these conditions. Each change to the
 * conditions clears the cached value holder, so it is rebuilt from the current set. A removed
 * condition is detached from the rule and kept in a cache, so it can still be reached after it
 * leaves the main set. The key is the persisted object id, or a run-id business key before the
 * rule is saved.
 */
package com.renmevel.rules.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.rules.exception.RuleExpressionException;
import com.renmevel.workflow.toolkit.RunIdGenerator;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * 
 * User Rule Definition.
 * 
 * UserRuleDefs store business logic (i.e. expression trees).
 * 
 */

public abstract class UserRuleDef extends BaseObject {
	
	   /**
	    * Single-letter codes that tell the kinds of rule apart: simple, group, complex and
	    * threshold.
	    */
	   public static final String USER_RULE_TYPE_SIMPLE = "S"; 
	   public static final String USER_RULE_TYPE_GROUP = "G"; 
	   public static final String USER_RULE_TYPE_COMPLEX = "C"; 
	   public static final String USER_RULE_TYPE_THRESHOLD = "T"; 
	   
	
	private boolean isSimple = true;

	private RuleBaseMeta ruleBase;
	
	private Set<RuleCondition> mainCondition;
	
	private String ruleName;
	private String desc;                 
	
	private Long userId;
	
	private String orderBy;
	private Long ruleBaseId;
	
	private boolean isGroup = false;
	
	/**
	 * Given a fresh run id when the object is built. getKey uses it only while the object id is
	 * still null.
	 */
	private Long businessKey =  new Long(RunIdGenerator.getInstance().getRunId());
	
	private Set<RuleCondition> removedConditionCache;
	
	
	/**
	 * cached value holder; cleared whenever the conditions change
	 */
	private ValueHolder valueHolderFromWrapper;
	private IOperator subRuleOperator;
	
	public abstract ValueHolder getParamValueHolder() throws RuleExpressionException;
	
	public abstract ValueHolder getParamValueHolder(String lang) throws RuleExpressionException;
	
	public abstract ValueHolder getParamValueHolderByBatch(String batchIndex, int txBatchSize) throws RuleExpressionException;
	
	
	public RuleBaseMeta getRuleBase() {
		return ruleBase;
	}

	public boolean isSimple() {
		return isSimple;
	}

	public String getRuleName() {
		return ruleName;
	}

	public String getDesc() {
		return desc;
	}

	public Long getUserId() {
		return userId;
	}
	
	public String getOrderBy() {
		return orderBy;
	}
	
	/**
	 * Returns the first condition, in the set's iteration order, that is neither null nor marked
	 * removed. It returns null if there are none or the set is null or empty.
	 */
	public RuleCondition getCondition() {
		if(this.getMainCondition() == null || this.getMainCondition().isEmpty()) return null;
		for(RuleCondition con : this.getMainCondition()){
			if(con == null || con.isRemoved())continue;
			return con;
		}
		
		return null;
	}

	public Set<RuleCondition> getMainCondition() {
		return mainCondition;
	}

	/**
	 * The cached value holder is cleared because it was built from the old conditions.
	 */
	public void setMainCondition(Set<RuleCondition> mainCondition) {
		this.mainCondition = mainCondition;
		setValueHolderFromWrapper(null);
	}

	public String getKey() {
		// Once the rule is saved, the object id wins. Before that, the business key stands in.
		return getObjectId()!=null? getObjectId().toString() : getBusinessKey().toString();
	}


	public String getLabel() {
		return getDesc();
	}

	public String getShortLabel() {
		return getKey();
	}


	public void setRuleBase(RuleBaseMeta ruleBase) {
		this.ruleBase = ruleBase;
		// The id is only synced for a non-null rule base, so passing null leaves the old
		// ruleBaseId in place.
		if(ruleBase != null)setRuleBaseId(ruleBase.getObjectId());
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
	
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public void setCondition(RuleCondition condition) {
		// Replaces the whole set with a new TreeSet holding just this condition. The TreeSet
		// orders it by RuleCondition's natural ordering.
		this.mainCondition = new TreeSet<RuleCondition>();
		this.mainCondition.add(condition);
		setValueHolderFromWrapper(null);
	}

	protected void setSimple(boolean isSimple) {
		this.isSimple = isSimple;
	}

	public Long getRuleBaseId() {
		return ruleBaseId;
	}

	public void setRuleBaseId(Long ruleBaseId) {
		this.ruleBaseId = ruleBaseId;
	}

	/**
	 * Does nothing if either the set or the condition is null. Otherwise the condition leaves the
	 * set, loses its link back to this rule, and goes into the removed cache.
	 */
	public void removeCondition(RuleCondition con) {
		if(mainCondition != null && con != null){
			mainCondition.remove(con);
			con.setUserRuleDef(null);
			addRemovedCondition(con);
			setValueHolderFromWrapper(null);
		}
		
	}
	
	public abstract UserRuleDef copy(String dateForEpoch);

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public Long getBusinessKey() {
		return businessKey;
	}
	public Set<RuleCondition> getRemovedConditionCache() {
		return removedConditionCache;
	}

	public IOperator getSubRuleOperator() {
		return subRuleOperator;
	}
	
	public void setSubRuleOperator(IOperator subRuleOperator) {
		this.subRuleOperator = subRuleOperator;
	}
	
	public abstract String toLanguageString();

	public ValueHolder getValueHolderFromWrapper() {
		return valueHolderFromWrapper;
	}

	public void setValueHolderFromWrapper(ValueHolder valueHolderFromWrapper) {
		this.valueHolderFromWrapper = valueHolderFromWrapper;
	}
	
	protected void setBusinessKey(Long businessKey){
		this.businessKey=businessKey;
	}
	
	/**
	 * Moves every item into the removed cache, then empties the collection it was given.
	 */
	private void addRemovedConditions(Collection<RuleCondition> removedValues) {
		if(removedValues == null || removedValues.isEmpty())return;
		for(RuleCondition value : removedValues){
			this.addRemovedCondition(value);
		}
		
		removedValues.clear();
	}

	private void addRemovedCondition(RuleCondition removedValue) {
		if(removedValue == null) return;
		// The cache is created on first use, so getRemovedConditionCache returns null until a
		// condition has been removed.
		if(this.removedConditionCache == null) this.removedConditionCache = new HashSet<RuleCondition>();
		this.removedConditionCache.add(removedValue);
		
	}

	public void reset() {
		this.setValueHolderFromWrapper(null);
		
	}
}
