package com.renmevel.common.domain;

import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;
import com.renmevel.selector.domain.SelectorEnum;

/**
 * HCPCS Modifier data element.
 * <p>
 * This code is used to differentiate use or services from the same code for different purposes. The different reason code appended to the base code is called a modifier.
 * </p>
 */
public class HcpcsModifier extends SelectableAtomicBaseObject  {

	/**
	 * Selector lookups resolve this type through this enum value, so changing it moves the
	 * modifier to another selector category.
	 */
	@Override
	public EnumSelectable getEnumSelectable() {
		return SelectorEnum.HCPCS_MODIFIER;
	}

	/** Identifies the tariff code. */
	private String code;
	/*
	 * Identifies a description of tariff code.
	 */
	private String description;

	/**
	 * The key is the code alone, so two modifiers with the same code collide wherever the key
	 * identifies them.
	 */
	public String getKey() {
		return getCode();
	}

	public String getLabel() {
		return getKey();
	}

	public String getShortLabel() {
		return getKey();
	}

	/**
	 * Retrieve an object of type String, representing the code for this data element: Identifies a unique tariff code
	 * 
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Retrieve an object of type String, representing the description for this data element: Identifies a description
	 * of tariff code
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

}
