/*
 * A binary expression node whose left operand is a FormulaAttribute's expression text and whose
 * right operands are child nodes. toFormula and toStringExpression both render through
 * processExpression, which passes the left text, the operator enum, the rendered right operands
 * and the operator node to the shared interpreter. For threshold formulas the interpreter is
 * switched into threshold mode before rendering.
 */
package com.renmevel.rules.domain;

import com.renmevel.i18n.I18n;
import com.renmevel.rules.exception.RuleExpressionException;
import com.renmevel.rules.helper.RuleExpFormulaInterpreter;
import com.renmevel.workflow.toolkit.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FormulaAttributeNode extends ExpBiOperatorNode {
	private FormulaAttribute formulaAttribute;

	public FormulaAttributeNode() {
		super();
		setType("F");
		interpreter = new RuleExpFormulaInterpreter();
	}

	public FormulaAttribute getFormulaAttribute() {
		return formulaAttribute;
	}

	public void setFormulaAttribute(FormulaAttribute formulaAttribute) {
		this.formulaAttribute = formulaAttribute;
	}

	@Override
	public void setChildren(Set<ExpNode> children) {
		if (children != null) {
			for (ExpNode node : children) {
				if (node != null) {
					this.addRight(node);
				}
			}
		}
		else {
			setRight(null);
		}
	}

	public FormulaExpEnum getFormulaExpEnum() {
		if (getFormulaAttribute() == null) {
			return null;
		}
		return FormulaExpEnum.valueOf(getFormulaAttribute().getName().toUpperCase());
	}

	@Override
	/**
	 * Same result as toFormula.
	 */
	public String toStringExpression() throws RuleExpressionException {
		return toFormula();
	}
	
	@Override
	public String toFormula() {
		// This method only ever turns the interpreter's threshold flag on; it never turns it off.
		if (this.getFormulaExpEnum() != null && this.getFormulaExpEnum().isThresholdFormula()) {
			interpreter.setThresholdInterpreter(true);
		}
		return processExpression(true);
	}

	@Override
	public String toLanguageString() {
		return I18n.getLabel(getFormulaExpEnum().getExpressionSDLKey());
	}

	@Override
	public ExpNode copy() {
		// returns this same instance, not a new copy
		return this;
	}

	private String processExpression(boolean isFormula) {
		// With no attribute and no right operands, the result is an empty string rather than an
		// error.
		if (getFormulaAttribute() == null && (getRight() == null || getRight().isEmpty())) {
			return "";
		}
		IOperator op = null;
		// A missing operator or operator enum surfaces as a NullPointerException, which is
		// rethrown as RuleExpressionException carrying this node's object id.
		try {
			op = getOperator().getOperatorEnum();
		}
		catch (NullPointerException e) {
			throw new RuleExpressionException("Null Operator loaded error for the expression:" + this.getObjectId());
		}
		String syntaxType = getParamValueHolder().getSyntaxType();
		String lOperand = null;
		lOperand = getFormulaAttribute().toStringExpression();
		List<String> rOperand = new ArrayList<String>();

		if (getRight() != null) {
			String str = null;
			for (ExpNode rnode : getRight()) {
				// Each child receives this node's parameter holder before rendering, so it uses
				// the same syntax type.
				rnode.setParamValueHolder(getParamValueHolder());
				str = isFormula ? rnode.toFormula() : rnode.toStringExpression();
				if (rnode instanceof ExpSubSelectorNode) {
					List<String> rList = new ArrayList<String>(2);
					rList.add(str);
					rOperand.add(interpreter.toExpression(syntaxType, null, BiOperator.PARAMFORMAT, rList));
				}
				else if (str.indexOf("$_$") >= 0) {
					List<String> vals = Utility.parseStringByLinkToken(str);
					List<String> tempR = new ArrayList<String>();
					if ((vals != null) && (vals.size() >= 1)) {
						if ((vals.get(0) != null) && (vals.get(0).length() > 0)) {
							tempR.add(vals.get(0));
							rOperand.add(interpreter.toExpression(syntaxType, null, BiOperator.PARAMFORMAT, tempR));
						}
						if ((vals.size() > 1) && (vals.get(1) != null) && (vals.get(1).length() > 0)) {
							tempR = new ArrayList<String>();
							tempR.add(vals.get(1));
							rOperand.add(interpreter.toExpression(syntaxType, null, BiOperator.PARAMFORMAT, tempR));
						}
						tempR = null;
					}

				}
				else {
					rOperand.add(isFormula ? str : getNodeStringValue(rnode, true));
				}
			}

		}
		return interpreter.toExpression(lOperand, op, rOperand, getOperator());
	}

}
