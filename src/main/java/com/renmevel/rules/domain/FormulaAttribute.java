/*
 * Names a threshold formula by its FormulaExpEnum constant name. Every accessor looks the name up
 * by upper-casing it, so "variance" resolves to VARIANCE and renders as "$M-$BASE". A null name
 * throws NullPointerException, an unknown name throws IllegalArgumentException, and the two label
 * methods are unsupported.
 */
package com.renmevel.rules.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.i18n.I18n;
import com.renmevel.rules.exception.RuleExpressionException;

public class FormulaAttribute extends BaseObject {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public FormulaExpEnum getFormulaExpEnum() {
		return FormulaExpEnum.valueOf(getName().toUpperCase());
	}

	public String toStringExpression() throws RuleExpressionException {
		return getFormulaExpEnum().getExpression();
	}

	public String toLanguageString() {
		return I18n.getLabel(getFormulaExpEnum().getExpressionSDLKey());
	}

	@Override
	public String getKey() {
		return getName();
	}

	@Override
	public String getLabel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getShortLabel() {
		throw new UnsupportedOperationException();
	}

}
