/*
 * Abstract base for a named code set. It holds a code and a description, derives its key and
 * labels from the code, and leaves the storage of codes and code groups, and the creation of new
 * ones, to subclasses. As a dimension member it is never a group and has no hierarchy, so every
 * tree-navigation method throws UnsupportedOperationException. Rule criteria see it through the
 * single attribute "code".
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.rules.application.CriterionDomainObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class CodeSet extends BaseObject implements CriterionDomainObject, DimensionInterface {

	private String code;
	private String description;

	@Override
	public String getKey() {
		// The key is prefixed with the runtime class. For example, a DepartmentCodeSet with code
		// "X" gives "class com.renmevel.codesets.domain.DepartmentCodeSet:X", so sets of different
		// subclasses that share a code still get distinct keys.
		return this.getClass() + ":" + getCode();
	}

	@Override
	public String getLabel() {
		return getCode();
	}

	@Override
	public String getShortLabel() {
		return getCode();
	}

	public abstract Set<Codeable> getCodes();

	public abstract void setCodes(Set<Codeable> codes);

	public abstract Set<CodeGroup> getCodeGroups();

	public abstract void setCodeGroups(Set<CodeGroup> codeGroups);

	/**
	 * Adds to the set returned by the subclass's getCodes, so it needs that set to exist.
	 * Subclasses that start with no codes set need setCodes first, or this throws
	 * NullPointerException.
	 */
	public void addCodeableObject(Codeable code) {
		getCodes().add(code);
	}

	public abstract DimensionBaseObject makeNewCode();

	public abstract CodeGroup makeNewCodeGroup();

	/**
	 * @return the code
	 */
	@Override
	public String getCode() {
		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public Map<String, String> getCritAttributesMap() {
		// A new map is built on each call, mapping the criterion attribute "code" to the property
		// "code". Changing the returned map does not affect later calls.
		Map<String,String> hm = new HashMap<String,String>();
		hm.put("code", "code");
		return hm;
	}

	/**
	 * @return the description
	 */
	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public List<DimensionInterface> getAllChildren() {
		// A code set is a flat member with no children, descendants or parents, so this and the
		// other navigation methods below throw instead of returning an empty list.
		throw new UnsupportedOperationException();
	}

	@Override
	public List<DimensionInterface> getAllDescendents() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<DimensionInterface> getImmediateChildren() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<DimensionInterface> getLastDescendents() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<DimensionInterface> getMembers() {
		throw new UnsupportedOperationException();
	}

	@Override
	public DimensionInterface getParentInHierarchy(Hierarchy h) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isGroup() {
		return false;
	}

	@Override
	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.CODE_SET;
	}

}
