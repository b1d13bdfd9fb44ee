package com.renmevel.rules.domain;

import com.renmevel.i18n.I18n;
import com.renmevel.rules.exception.RuleExpressionException;

/** 
 * Description:  Reserved Condition, like {all, none}
 */
public class ReservedCondition extends SimpleCondition {
	//conditionName
	private String conditionName;
	
	/**
	 * default constructor
	 */
	public ReservedCondition() {}
	
	/**
	 * @param conditionEnum the reserved condition, may be null
	 */
	public ReservedCondition(ReservedConditionEnum conditionEnum) {
		// A null enum leaves the name unset, so this object then renders as a plain simple
		// condition.
		if(conditionEnum!=null){
			conditionName = conditionEnum.name();
		}
	}
	
	/**
	 * @return the conditionName
	 */
	private String getConditionName() {
		return conditionName;
	}
	/**
	 * @param conditionName the conditionName to set
	 */
	private void setConditionName(String conditionName) {
		this.conditionName = conditionName;
	}
	
	/**
	 * @return the reserved condition enum for the conditionName, or null if none is set
	 */
	public ReservedConditionEnum getConditionEnum() {
		if(conditionName==null||conditionName.trim().length()==0){
			return null;
		}
		// The name is upper-cased first, so a lower-case stored name still resolves; a name that
		// matches no constant makes valueOf throw IllegalArgumentException.
		return ReservedConditionEnum.valueOf(conditionName.toUpperCase());
	}
	/**
	 * @param conditionEnum the reserved condition to set
	 */
	public void setConditionEnum(ReservedConditionEnum conditionEnum) {
		// A null argument throws NullPointerException here, unlike the constructor, which accepts
		// null.
		this.conditionName = conditionEnum.name();
	}
	
	/* (non-Javadoc)
	 * @see com.renmevel.rules.domain.SimpleCondition#toStringExpression(com.renmevel.rules.domain.ValueHolder)
	 */
	@Override
	public String toStringExpression(ValueHolder valueHolder) throws RuleExpressionException {
		// With no reserved name, the parent's expression node is rendered instead.
		if(getConditionEnum()==null){
			return super.toStringExpression(valueHolder);
		}
		return getConditionEnum().getConditionString();
	}

	/* (non-Javadoc)
	 * @see com.renmevel.rules.domain.SimpleCondition#toLanguageString()
	 */
	@Override
	public String toLanguageString() {
		if(getConditionEnum()==null){
			return super.toLanguageString();
		}
		// Without a label key, the constant name itself is shown.
		if(getConditionEnum().getSDLKey()!=null){
			return I18n.getLabel(getConditionEnum().getSDLKey());
		}
		return getConditionEnum().name();
	}
	
}
