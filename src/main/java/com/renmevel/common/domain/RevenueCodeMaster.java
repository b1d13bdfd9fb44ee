package com.renmevel.common.domain;

import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;
import com.renmevel.selector.domain.SelectorEnum;

/**
 * The master of the revenue codes an entity uses; key, label and short label all equal the code.
 */
public class RevenueCodeMaster extends SelectableAtomicBaseObject {

	private String code;
	private String name;

	public EnumSelectable getEnumSelectable() {
		// The selector kind this master is offered under.
		return SelectorEnum.REVENUE_CODE_MASTER;
	}

	public String getKey() {
		// The name is not part of the key. Renaming a master keeps its key, and two masters with
		// one code share it.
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
