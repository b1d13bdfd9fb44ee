package com.renmevel.common.domain;

import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;
import com.renmevel.selector.domain.SelectorEnum;

/**
 * A fee schedule master a seller of services can be joined to.
 * <p>
 * The type letter names the kind of fee schedule, and with it the join table an entity's link to
 * this master is kept in: 'B' AP-DRG, 'C' APR-DRG, 'D' CHAMPUS, 'E' HCFA, 'F' HCPCS, 'G' ICD-9,
 * 'H' revenue code, 'I' chargeable activity, 'J' APG, 'K' APC. Key, label and short label all
 * equal the code.
 * </p>
 */
public class FeeScheduleMaster extends SelectableAtomicBaseObject {

	private String code;
	private String name;
	/**
	 * Holds the zero char until setType is called, and that matches none of the listed type
	 * letters.
	 */
	private char type;

	public EnumSelectable getEnumSelectable() {
		return SelectorEnum.FEE_SCHEDULE_MASTER;
	}

	public String getKey() {
		// The type and the name are not part of the key, so masters of different types with one
		// code share a key.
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

	public char getType() {
		return type;
	}

	public void setType(char type) {
		this.type = type;
	}
}
