/*
 * Value node whose value is a TimeSelection; getTimeSelections casts the first stored value, so it
 * must be one.
 */
package com.renmevel.rules.domain;

public class ExpTimeValueNode extends ExpValueNode {

	public ExpTimeValueNode() {
	}

	public ExpTimeValueNode(ExpressionValue expVal) {
		super(expVal);
	}
	
	public ExpTimeValueNode(TimeSelection timeValue) {
		this.setTimeSelections(timeValue);
	}

	public TimeSelection getTimeSelections(){
		return (TimeSelection)this.getExpressionValue();
	}
	public void setTimeSelections(TimeSelection timeSelection ){
		this.setExpressionValue(timeSelection);
	}
}
