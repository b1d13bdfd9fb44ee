/*
 * A selectable item that also holds lists of sub-selectable values, each filed under an
 * EnumSelectable and read back by that key.
 */
package com.renmevel.selector.domain;

import com.renmevel.domain.EnumSelectable;

import java.util.List;

public interface SelectableAssociation extends Selectable {
	
	public void setSubSelectableValues(EnumSelectable subSelectableEnum, List<Selectable> selectedSubSelectableValue);
	public List<EnumSelectable> getSubSelectableEnums();
	public List<Selectable> getSubSelectableValues(EnumSelectable subSelectableEnum);
	

}
