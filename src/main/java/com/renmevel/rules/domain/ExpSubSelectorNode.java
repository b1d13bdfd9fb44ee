/*
 * Embeds another rule, a UserRuleDef reached through a UserRuleDefJoin, as an operand. Each node
 * gets a business key from its selector type and its absolute node id. Rendering calls
 * addtoValueHolder, which stores the sub-rule in the shared ValueHolder under that key and returns
 * the key as the node's text. The static factory picks the family or pick-list subclass by type
 * code.
 */
package com.renmevel.rules.domain;

import java.util.Set;
import java.util.TreeSet;

public abstract class ExpSubSelectorNode extends ExpNode {
	public static final String RULE_EXP_TYPE_FAMILY = "F";
	public static final String RULE_EXP_TYPE_PICKLIST = "P";

	private String businessKey;
	
	private Set<UserRuleDefJoin> subUserRuleDefJoins = new TreeSet<UserRuleDefJoin>();
	
	

	public ExpSubSelectorNode() {
		super();
		this.init();
	}

	/**
	 * Needs non-null ruleDef and operatorProp: the join points back to this node, and the
	 * operator's enum is copied onto the rule def.
	 */
	public ExpSubSelectorNode(UserRuleDef ruleDef,
			OperatorProp operatorProp) {
		this.init();
		
		UserRuleDefJoin subRule=null ;
		subRule = new UserRuleDefJoin();
		subRule.setExpNode(this);
		subRule.setUserRuleDef(ruleDef);
		
		ruleDef.setSubRuleOperator(operatorProp.getOperatorEnum());
		subUserRuleDefJoins.add(subRule);
	    this.setOperator(operatorProp);

	}
	
	/**
	 * Codes are matched ignoring case, so "f" gives a family node; any other code throws
	 * UnsupportedOperationException.
	 */
	public static ExpSubSelectorNode createExpSubSelectorNode(UserRuleDef ruleDef,
			OperatorProp operatorProp, String type) {
		
		if(RULE_EXP_TYPE_FAMILY.equalsIgnoreCase(type)){
			return new ExpSubSelectorForFamilyNode(ruleDef, operatorProp);
		}else if(RULE_EXP_TYPE_PICKLIST.equalsIgnoreCase(type)){
			return new ExpSubSelectorForPickListNode( ruleDef, operatorProp);
		}
		throw new UnsupportedOperationException("Not support ExpSubSelectorNode type:"+type);
	}

	@Override
	public abstract ExpNode copy();

	@Override
	public String getBusinessKey() {
		return businessKey;
	}

	public abstract String getSubSelectorType();

	public UserRuleDefJoin getSubUserRuleDefJoin() {
		if (subUserRuleDefJoins == null || subUserRuleDefJoins.isEmpty()){
			return null;
		}
		// Only the first join in iteration order is used.
		return subUserRuleDefJoins.iterator().next();
	}

	public Set<UserRuleDefJoin> getSubUserRuleDefJoins() {
		return subUserRuleDefJoins;
	}

	public void setSubUserRuleDefJoins(Set<UserRuleDefJoin> subUserRuleDefJoins) {
		this.subUserRuleDefJoins = subUserRuleDefJoins;
	}

	@Override
	public String toLanguageString() {
		if(this.getSubRule()==null)
			return "NO Rule Defined";
		return this.getSubRule().toLanguageString();
	}

	@Override
	public String toStringExpression() {

		if (subUserRuleDefJoins == null || subUserRuleDefJoins.isEmpty()) {
			return null;
		}

		return this.addtoValueHolder(this.getParamValueHolder());

	}
	
	public UserRuleDef getUserRuleDef(){
		if (this.getSubUserRuleDefJoin() == null){
			return null;
		}
		return this.getSubUserRuleDefJoin().getUserRuleDef();
	}

	abstract protected String addtoValueHolder(ValueHolder valueHolder);

	/**
	 * Runs in the constructors after the node id is set, so getSubSelectorType must not rely on
	 * subclass fields; for example, a family node with id -42 gets key "F42".
	 */
	protected void init() {
		long absId = super.getNodeId();
		if (absId < 0)
			absId = -1 * absId;
		this.setBusinessKey(this.getSubSelectorType()
				+ String.valueOf(absId ));
	}

	protected void setSubRuleOperator() {
		if(this.getOperator() != null){
			this.getSubUserRuleDefJoin().getUserRuleDef().setSubRuleOperator(this.getOperator().getOperatorEnum());
		}		
	}
	
	/**
	 * When the rule def has no sub-rule operator yet, it is filled from this node's operator on
	 * first read.
	 */
	protected UserRuleDef getSubRule(){
		if (subUserRuleDefJoins == null || subUserRuleDefJoins.isEmpty()){
			return null;
		}
		    UserRuleDef rule = this.getSubUserRuleDefJoin().getUserRuleDef();
		    if(rule.getSubRuleOperator() == null){
		    	setSubRuleOperator();
		    }
		    
		    return rule;
	}

	private void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

}
