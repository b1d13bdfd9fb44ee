/*
 * Contract for a value held by an ExpValueNode: it renders as a literal, a formula or a number, or
 * registers itself in a ValueHolder and returns the text that stands in its place.
 */
package com.renmevel.rules.domain;

import com.renmevel.numerics.AbstractNumber;

/**
 * Expression Value object held by an expression value node.
 */
public interface ExpressionValue {
	
	public String getFormat();
	public void setFormat(String format);

	public String getType();

	
	public ExpNode getExpression();
	public void setExpression(ExpNode expression);
	
	public String toStringValue();

	public String addtoValueHolder(ValueHolder valueHolder);
	
	public void reset();
	
	public ExpressionValue copy();

	public String toFormulaValue();
	public AbstractNumber toNumericValue();
}
