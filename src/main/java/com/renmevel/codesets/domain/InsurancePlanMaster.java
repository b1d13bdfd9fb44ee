package com.renmevel.codesets.domain;

import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;
import com.renmevel.selector.domain.SelectorEnum;

/**
 * The master of an entity's insurance plans (its insurer code). The insurance plan code set of
 * the same code holds the plans themselves; key, label and short label all equal the code.
 */
public class InsurancePlanMaster extends SelectableAtomicBaseObject {

	private String code;
	private String name;

	public EnumSelectable getEnumSelectable() {
		// The selector kind this master is offered under.
		return SelectorEnum.INSURANCE_PLAN_MASTER;
	}

	public String getKey() {
		// Only the code forms the key. The name can change without changing the key, and two
		// masters with one code share a key.
		return getCode();
	}

	public String getLabel() {
		return getKey();
	}

	public String getShortLabel() {
		return getKey();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The name serves as the description shown by the selectors.
	 */
	public String getDescription() {
		return getName();
	}
}
