/*
 * Pick-list sub-selector: its constructors mark the node and its join with type "P", and rendering
 * stores the sub-rule as DataType.DimensionType under the business key.
 */
package com.renmevel.rules.domain;

public class ExpSubSelectorForPickListNode extends ExpSubSelectorNode {

	public ExpSubSelectorForPickListNode() {
		super();
		setType(RULE_EXP_TYPE_PICKLIST);
	}

	public ExpSubSelectorForPickListNode(UserRuleDef ruleDef,
			OperatorProp operatorProp) {
		super(ruleDef, operatorProp);
		setType(RULE_EXP_TYPE_PICKLIST);
		this.getSubUserRuleDefJoin().setType(RULE_EXP_TYPE_PICKLIST);
	}

	@Override
	public String getSubSelectorType() {
		return RULE_EXP_TYPE_PICKLIST;
	}

	@Override
	public ExpNode copy() {
		// Built from the same rule def and operator, so the copy gets a new id and business key.
		return new ExpSubSelectorForPickListNode(this.getSubUserRuleDefJoin().getUserRuleDef(), this.getOperator() );
	}

	@Override
	protected String addtoValueHolder(ValueHolder valueHolder) {
		valueHolder.addValue(this.getBusinessKey(),  this.getSubRule(), DataType.DimensionType );
		return this.getBusinessKey();
	}

}
