/*
 * Joins a user rule definition to a sub-selector expression node and gives the pair an order index
 * used for sorting. Reading the rule also copies the node operator's enum into the rule's sub-rule
 * operator when the rule has none yet.
 */
package com.renmevel.rules.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.util.OrderIndexInterface;

public class UserRuleDefJoin extends BaseObject implements OrderIndexInterface, Comparable<UserRuleDefJoin>{
	public static final String RULE_EXP_TYPE_FAMILY = "F";
	public static final String RULE_EXP_TYPE_PICKLIST = "P";
	private ExpSubSelectorNode expNode;
	private Long orderIndex;
	private String type;
	private UserRuleDef userRuleDef;
	
	public ExpSubSelectorNode getExpNode() {
		return expNode;
	}
	public UserRuleDef getUserRuleDef() {
		// The operator is only filled in when it is still unset, so an operator already on the
		// rule is never overwritten.
		if(userRuleDef != null && userRuleDef.getSubRuleOperator() == null
				&& this.getExpNode() != null && this.getExpNode().getOperator() != null){
			userRuleDef.setSubRuleOperator(this.getExpNode().getOperator().getOperatorEnum());
		}
		
		return userRuleDef;
	}
	
	public String getType() {
		return type;
	}
	
	public String getKey()  {
		// Joins the rule key and the node key with an underscore, so keys "15" and "7" give
		// "15_7". Both the rule and the node must be set.
		return this.getUserRuleDef().getKey()+ "_" + this.getExpNode().getKey();
		
	}
	public String getLabel() {
		throw new UnsupportedOperationException();
	}
	public String getShortLabel() {
		throw new UnsupportedOperationException();
	}
	
	public Long getOrderIndex(){
		return this.orderIndex;
	}
	
	public void setExpNode(ExpSubSelectorNode expNode) {
		this.expNode = expNode;
	}
	public void setUserRuleDef(UserRuleDef userRuleDef) {
		this.userRuleDef = userRuleDef;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @see com.renmevel.util.OrderIndexInterface#setOrderIndex(java.lang.Long)
	 */
	public void setOrderIndex(Long newOrderIndex) {
		this.orderIndex = newOrderIndex;
	}
	
	/**
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(UserRuleDefJoin o) {
		// Sorts in ascending order of order index, so 2 against 5 gives -3. Both indexes must be
		// non-null because they are unboxed.
		return new Long(this.getOrderIndex() - o.getOrderIndex()).intValue();
	}

}
