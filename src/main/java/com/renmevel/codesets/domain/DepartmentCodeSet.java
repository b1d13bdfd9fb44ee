/*
 * Department code set that holds its codes and code groups and builds new members bound to itself.
 * makeNewCode returns a DepartmentCode linked to this set, with this set's current code passed as
 * its master code. makeNewCodeGroup returns a DepartmentCodeGroup linked back to this set.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.Codeable;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;

import java.util.HashSet;
import java.util.Set;

public class DepartmentCodeSet extends ClientCodeSet {

	/**
	 * codes starts null, unlike codeGroups, so getCodes returns null and addCodeableObject throws
	 * until setCodes supplies a set.
	 */
	private Set<Codeable> codes;
	protected Set<CodeGroup> codeGroups = new HashSet<CodeGroup>();

	/**
	 * @return the codes
	 */
	@Override
	public Set<Codeable> getCodes() {
		return codes;
	}

	/**
	 * @param codes
	 *            the codes to set
	 */
	@Override
	public void setCodes(Set<Codeable> codes) {
		this.codes = codes;
	}

	@Override
	public Set<CodeGroup> getCodeGroups() {
		return codeGroups;
	}

	@Override
	public void setCodeGroups(Set<CodeGroup> codeGroups) {
		this.codeGroups = codeGroups;
	}
	
	@Override
  public DimensionBaseObject makeNewCode() {
		DepartmentCode dc = new DepartmentCode();
		dc.setCodeSet(this);
		dc.setMasterCode(this.getCode());
		return dc;
	}
	
	@Override
	public CodeGroup makeNewCodeGroup() {
		CodeGroup cg = new DepartmentCodeGroup();
		cg.setCodeSet(this);
		return cg;
	}
	
	@Override
	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.DEPARTMENT;
	}
	
}
