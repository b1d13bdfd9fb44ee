/*
 * Selectable care setting identified by its code, with a name used as its short label and its
 * description.
 */
package com.renmevel.common.domain;

import com.renmevel.domain.Codeable;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;
import com.renmevel.selector.domain.SelectorEnum;

public class CareSetting  extends SelectableAtomicBaseObject implements Codeable {

	private String code;
	private String name;
	
	
	@Override
	public EnumSelectable getEnumSelectable() {
		return SelectorEnum.CARE_SETTING;
	}

	@Override
	public String getKey() {
		return getCode();
	}
	
	@Override
	public String getDisplayValue(String attrName) {
		
		// attrName must be non-null. "key" and "code" both return the code, "description" returns
		// the name, and any other name returns null.
		if ( attrName.equals("key")) {
			return ( getKey() );
		} else if ( attrName.equals("code")) {
			return ( getCode() );
		} else if ( attrName.equals("description")) {
			return ( getName() );
		} 
		return ( null );
	}

	/**
	 * The label shows the code, while the short label shows the name.
	 */
	@Override
	public String getLabel() {
		return getCode();
	}

	@Override
	public String getShortLabel() {
		return getName();
	}

	@Override
	public String getCode() {
		return ( this.code );
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return ( this.name );
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
