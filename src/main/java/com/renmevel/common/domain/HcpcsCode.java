package com.renmevel.common.domain;

import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;
import com.renmevel.selector.domain.SelectorEnum;

/**
 * One HCPCS procedure code with its description; key, label and short label all equal the code.
 */
public class HcpcsCode extends SelectableAtomicBaseObject {

	/** Identifies the procedure. */
	private String code;
	private String description;

	public EnumSelectable getEnumSelectable() {
		// The selector kind HCPCS codes are offered under.
		return SelectorEnum.HCPCS_CODE;
	}

	public String getKey() {
		// The key is the code alone, so editing the description leaves the key unchanged.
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
