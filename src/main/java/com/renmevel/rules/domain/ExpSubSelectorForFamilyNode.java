/*
 * Family-type sub-selector: its constructors mark the node and its join with type "F", and
 * rendering stores the sub-rule as DataType.ObjectType under the business key.
 */
package com.renmevel.rules.domain;

public class ExpSubSelectorForFamilyNode extends ExpSubSelectorNode {

	public ExpSubSelectorForFamilyNode() {
		super();
		setType(RULE_EXP_TYPE_FAMILY);
	}

	public ExpSubSelectorForFamilyNode(UserRuleDef ruleDef,
			OperatorProp operatorProp) {
		super(ruleDef, operatorProp);
		setType(RULE_EXP_TYPE_FAMILY);
		this.getSubUserRuleDefJoin().setType(RULE_EXP_TYPE_FAMILY);
	}

	@Override
	public String getSubSelectorType() {
		return RULE_EXP_TYPE_FAMILY;
	}

	@Override
	public ExpNode copy() {
		// Built from the same rule def and operator, so the copy gets a new id and business key.
		return new ExpSubSelectorForFamilyNode(this.getSubUserRuleDefJoin().getUserRuleDef(), this.getOperator() );
	}

	@Override
	protected String addtoValueHolder(ValueHolder valueHolder) {
		valueHolder.addValue(this.getBusinessKey(),  this.getSubRule(), DataType.ObjectType);
		return this.getBusinessKey();
	}

}
