/*
 * Leaf node holding expression values, the first of which drives rendering. At order index 0 (the
 * left side) it renders the literal; at other positions it registers the value in the shared
 * ValueHolder and returns what addtoValueHolder gives back, which ExpBiOperatorNode uses as a
 * lookup key.
 */
package com.renmevel.rules.domain;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class ExpValueNode extends ExpNode {
	private Set<ExpressionValue> expVal;
	
	private static final Logger LOG = Logger.getLogger(ExpValueNode.class);

	public ExpValueNode() {
		super();
	}

	public ExpValueNode(ExpressionValue expVal) {
		super();
		this.setExpressionValue(expVal);
	}

	public Set<ExpressionValue> getExpVal() {
		return expVal;
	}

	public void setExpVal(Set<ExpressionValue> expVal) {
		this.expVal = expVal;
		if (expVal != null) {
			for (ExpressionValue val : expVal) {
				val.setExpression(this);
			}
		}
	}

	/**
	 * With several values, which one is returned depends on HashSet iteration order.
	 */
	public ExpressionValue getExpressionValue() {
		if (this.getExpVal() == null || this.getExpVal().isEmpty()) {
			return null;
		} else {
			if (this.getExpVal().iterator().hasNext()) {
				return this.getExpVal().iterator().next();
			} else {
				return null;
			}
		}
	}

	public String toStringExpression() {
		if (this.getOrderIndex().longValue() == 0
				&& this.getExpressionValue() != null) {
			return this.getExpressionValue().toStringValue();
		} else if (this.getExpressionValue() != null) {
			return this.getExpressionValue().addtoValueHolder(
					this.getParamValueHolder());
		} else {
			return "";
		}

	}
	
	public String toFormula(){
		
		if (this.getOrderIndex().longValue() == 0
				&& this.getExpressionValue() != null) {
			return this.getExpressionValue().toFormulaValue();
		} else if (this.getExpressionValue() != null) {
			return this.getExpressionValue().toFormulaValue();
		} else {
			return "";
		}
	}

	/**
	 * Adds rather than replaces, and links the value back to this node; a null value throws
	 * NullPointerException.
	 */
	public void setExpressionValue(ExpressionValue expressionValue) {
		if (this.getExpVal() == null) {
			this.expVal = new HashSet<ExpressionValue>();
		}
		this.expVal.add(expressionValue);
		
		//set expression node 
		expressionValue.setExpression(this);
	}

	@Override
	public String toLanguageString() {
		return this.getExpressionValue().toStringValue();
	}

	/**
	 * Overrides the base reset: only the held values are reset, while the node id and the children
	 * stay.
	 */
	@Override
	public void reset() {
		if (this.getExpVal() == null || this.getExpVal().isEmpty()) {
			
		} else {
			for(ExpressionValue element : this.getExpVal() ){
				if(element == null)
					continue;
				element.reset();
			}

		}
		
	}
	
	/**
	 * Copies the order index and deep-copies each value; the operator is not carried over. An
	 * exception is logged and null is returned.
	 */
	@Override
	public ExpNode copy() {
		try {
			ExpValueNode newNode = new ExpValueNode();

			newNode.setOrderIndex(this.getOrderIndex());
			newNode.setChildren(null);
			newNode.setExpVal(null);

			if (this.getExpVal() == null || this.getExpVal().isEmpty()) {

			} else {
				for(ExpressionValue element : this.getExpVal() ){
					if(element == null)
						continue;
					newNode.setExpressionValue(element.copy());
				}

			}

			return newNode;
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}

		return null;
	}


}
