/*
 * Base for single, non-group selectable items: display attribute names and SDL come from
 * SelectorUtils by the item's EnumSelectable, while display values are read as bean properties of
 * the subclass itself. Hierarchy, member and association calls all throw
 * UnsupportedOperationException.
 */
package com.renmevel.selector.domain;

import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.utils.SelectorUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

public abstract class SelectableAtomicBaseObject extends BaseObject implements Selectable {

	@Override
	public List<String> getDisplayAttributes() {
		return SelectorUtils.getDisplayAttributes(getEnumSelectable());
	}

	@Override
	public String getDisplayAttributeSDL(String attrName) {
		return SelectorUtils.getDisplayAttributeSDL(attrName, getEnumSelectable());
	}

	@Override
	public String getDisplayValue(String attrName) {
		try {
			// The attribute name must match a readable getter on the concrete subclass; for
			// example "code" needs getCode().
			return BeanUtils.getProperty(this, attrName);
		} catch (IllegalAccessException e) {
			// Any reflection failure yields the literal "NONE" instead of an exception.
			return "NONE";
		} catch (InvocationTargetException e) {
			return "NONE";
		} catch (NoSuchMethodException e) {
			return "NONE";
		}
	}

	@Override
	public boolean isGroup() {
		return false;
	}

	@Override
	public Selectable getParentInHierarchy(Hierarchy h) {
		throw new UnsupportedOperationException();
	}
	@Override
	public List<Selectable> getAllChildren() {
		throw new UnsupportedOperationException();
	}
	@Override
	public List<Selectable> getAllDescendents() {
		throw new UnsupportedOperationException();
	}
	@Override
	public List<Selectable> getLastDescendents() {
		throw new UnsupportedOperationException();
	}
	@Override
	public List<Selectable> getImmediateChildren() {
		throw new UnsupportedOperationException();
	}
	@Override
	public List<Selectable> getMembers() {
		throw new UnsupportedOperationException();
	}

	
	@Override
	public Map<EnumSelectable, SelectableAssociation> getAssociationParentMap() {
		throw new UnsupportedOperationException();
	}
    
	@Override
	public void addAssociationParent(SelectableAssociation parent) {
		// Putting an atomic item into an association's sub-values makes that association call this
		// method, so it fails here.
		throw new UnsupportedOperationException();
	}


}
