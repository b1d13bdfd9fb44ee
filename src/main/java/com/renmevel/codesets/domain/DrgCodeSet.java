/*
 * DRG code set that holds its codes and code groups. makeNewCode returns a Drg bound to this set,
 * and makeNewCodeGroup returns a DrgCodeGroup bound to it. Unlike the department set, it passes no
 * master code to new codes.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Drg;

import java.util.HashSet;
import java.util.Set;

public class DrgCodeSet extends RegulatoryCodeSet {

	/**
	 * codes starts null, so getCodes and addCodeableObject need setCodes to have been called
	 * first.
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
    Drg d = new Drg();
    d.setCodeSet(this);
    return d;
  }
	
	@Override
	public CodeGroup makeNewCodeGroup() {
		CodeGroup cg = new DrgCodeGroup();
		cg.setCodeSet(this);
		return cg;
	}
	
	@Override
	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.DRG;
	}
	
}
