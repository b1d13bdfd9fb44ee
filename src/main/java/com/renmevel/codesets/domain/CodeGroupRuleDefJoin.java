package com.renmevel.codesets.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.util.ParentChildJoinable;

/**
 * Join object defining the relationship between code groups and user rule defs. 
 * 
 * The <code>CodeGroupRuleDefJoin</code> class defines a relationship between a code group (the parent)
 * and a user rule def (the child).
 * 
 * @see BaseObject
 * @see CodeGroup
 * @see UserRuleDef
 * @see ParentChildJoinable
 * 
 */
public class CodeGroupRuleDefJoin extends BaseObject implements ParentChildJoinable{
	/**
	 * The code group is the parent end and the rule def is the child end, as exposed through the
	 * ParentChildJoinable methods below.
	 */
	protected CodeGroup codeGroup;
	protected UserRuleDef ruleDef;
	
	public CodeGroupRuleDefJoin() {
		super();
	}
	
	public CodeGroup getCodeGroup() {
		return codeGroup;
	}
	public void setCodeGroup(CodeGroup codeGroup) {
		this.codeGroup = codeGroup;
	}
	public UserRuleDef getRuleDef() {
		return ruleDef;
	}
	public void setRuleDef(UserRuleDef ruleDef) {
		this.ruleDef = ruleDef;
	}
	@Override
	public String getKey() {
		
		// The order is group key then rule def key, for example "G1:R7"; both ends must be set, or
		// this throws NullPointerException.
		return getCodeGroup().getKey()+":"+getRuleDef().getKey();
	}
	@Override
	public String getLabel() {
		return getKey();
	}
	@Override
	public String getShortLabel() {
		return getKey();
	}

	@Override
	public void setParent(BaseObject parent) {
		// Generic parent setter; a BaseObject that is not a CodeGroup throws ClassCastException.
		setCodeGroup((CodeGroup)parent);
	}

	@Override
	public void setChild(BaseObject child) {
		// Generic child setter; only a UserRuleDef or null is accepted.
		setRuleDef((UserRuleDef)child);
	}

	@Override
	public BaseObject getParent() {
		return getCodeGroup();
	}

	@Override
	public BaseObject getChild() {
		return getRuleDef();
	}

}
