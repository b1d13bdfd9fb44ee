/*
 * Models a condition built from one expression node, stored as the first element of a set, and
 * renders it as a bracketed expression or as readable text by delegating to that node. A value
 * holder passed to toStringExpression is attached to the node before the node renders itself.
 * reset and copy both draw a fresh business key from RunIdGenerator and clear the object id, so
 * neither keeps the old identity.
 */
package com.renmevel.rules.domain;

import com.renmevel.rules.exception.RuleExpressionException;
import com.renmevel.workflow.toolkit.RunIdGenerator;

import java.util.Set;
import java.util.TreeSet;

/** 
 * Description:  simple rule condition like <AnyAttribute, Operator, AnyAttribute>
 */
public class SimpleCondition extends RuleCondition{
	//mainRuleExpression;
	private Set<ExpNode> mainRuleExpression;
	
	/**
	 * default constructor
	 */
	public SimpleCondition(){}
	
	/**
	 * 
	 * @param expNode expNode
	 */
	public SimpleCondition(ExpNode expNode){
		this.setRuleExpression(expNode);	
	}	
	
	/**
	 * @return the mainRuleExpression
	 */
	public Set<ExpNode> getMainRuleExpression() {
		return mainRuleExpression;
	}
	
	/**
	 * @param mainRuleExpression the mainRuleExpression to set
	 */
	public void setMainRuleExpression(Set<ExpNode> mainRuleExpression) {
		this.mainRuleExpression = mainRuleExpression;
	}

	/**
	 * 
	 * @return rule expression
	 */
	public ExpNode getRuleExpression(){
		// Only the first node in the set's iteration order is used. Null comes back when the set
		// is missing or empty, and toStringExpression and toLanguageString then return null as
		// well.
		if(this.getMainRuleExpression()==null||this.getMainRuleExpression().isEmpty()){
			return null;
		}
		if(this.getMainRuleExpression().iterator().hasNext()){
			return this.getMainRuleExpression().iterator().next();
		}else{
			return null;
		}
	}
	
	@Override
	public boolean isSimple() {		
		return true;
	}
	
	/**
	 * 
	 * @throws UnsupportedOperationException always
	 */
	public String toSql(){
		throw new UnsupportedOperationException();
	}
	
	@Override
	public String toStringExpression(ValueHolder valueHolder) throws RuleExpressionException {
		if(this.getRuleExpression()==null){
			return null;
		}
		// The holder is attached to the node itself, so it stays set on that node after this call
		// returns.
		this.getRuleExpression().setParamValueHolder(valueHolder);	
		String exp = this.getRuleExpression().toStringExpression();
		// Blank output is returned without brackets; a node rendering "a > 1" gives "(a > 1)".
		if(exp!=null && exp.trim().length()>0){
			exp = "("+exp+")";
		}		
		return exp;
	}

	/**
	 * @param ruleExpression the ruleExpression to set
	 */
	public void setRuleExpression(ExpNode ruleExpression) {
		// Replaces any earlier set with a new TreeSet holding only this node.
		mainRuleExpression = new TreeSet<ExpNode>();
		mainRuleExpression.add(ruleExpression);
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(RuleCondition otherCon) {
		// The sign of the order-index difference decides the order: indexes 2 and 5 give -3, so
		// this condition sorts first.
		return new Long(this.getOrderIndex().longValue()-otherCon.getOrderIndex().longValue()).intValue();
	}

	@Override
	public String toLanguageString() {
		if(this.getRuleExpression()==null){
			return null;
		}
		String exp = this.getRuleExpression().toLanguageString();
		// Text that is blank or only "=" is left without brackets.
		if(exp!=null &&exp.trim().length()>0&&!exp.trim().equals("=")){
			exp = "("+exp+")";
		}
		return exp;
	}

	@Override
	public void reset() {
		this.setBusinessKey(String.valueOf(RunIdGenerator.getInstance().getRunId()));
		this.setObjectId(null);
		if(getMainRuleExpression()!=null && !getMainRuleExpression().isEmpty()){
			for(ExpNode node : getMainRuleExpression()){
				node.reset();
			}
		}
	}

	@Override
	public RuleCondition copy() {
		SimpleCondition newCon = new SimpleCondition();
		newCon.setBusinessKey(String.valueOf(RunIdGenerator.getInstance().getRunId()));
		newCon.setObjectId(null);
		newCon.setParentCondition(null);
		newCon.setMainRuleExpression(null);
		// Only the order index is carried over; the parent, the rule definition and the expression
		// start empty.
		newCon.setOrderIndex(this.getOrderIndex());
		newCon.setUserRuleDef(null);
		if(this.getMainRuleExpression()==null || this.getMainRuleExpression().isEmpty()){
			return newCon;
		}
		// Only the first non-null node whose copy is also non-null is linked back to the new
		// condition and installed; later nodes are not copied.
		for(ExpNode element : this.getMainRuleExpression()){
			if(element==null){
				continue;
			}
			ExpNode newObj = element.copy();
			if(newObj!=null){
				newObj.setCondition(newCon);
				newCon.setRuleExpression(newObj);
				return newCon;
			}
		}
		return newCon;
	}

	/**
	 * get the main criterion domain defition in this condition
	 * @return criterion domain def
	 */
	public CriterionDomainDef findCriterionDomainDef() {
		if(this.getRuleExpression()==null||this.getRuleExpression().getChildren()==null){
			return null;
		}
		
		CriterionDomainDef critDomain = null;
		try{
		// When several children are attribute nodes, the last one's domain wins. Any exception
		// ends the search and returns what was found so far, or null.
		for (ExpNode exp : this.getRuleExpression().getChildren()) {
			if (exp instanceof ExpAttributeNode) {
				critDomain = ((ExpAttributeNode) exp).getCritAttrJn()
						.getCritAttr().getCritDomainDef();
			}
		}
		}catch(Exception e){
			
		}
		
		return critDomain;
	}
}
