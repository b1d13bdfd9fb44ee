package com.renmevel.codesets.domain;

import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;

import java.util.Set;

/**
 * Client code set for the charge code dimension.  Only the creation of new
 * code groups is supported; access to codes and code groups is not.
 */
public class ChargeCodeSet extends ClientCodeSet {
	
	public ChargeCodeSet() {
		
	}
	
	/**
	 * 
	 * @throws {@link UnsupportedOperationException}
	 */
	@Override
	public Set<Codeable> getCodes() {
		// This set exposes no codes; callers must not rely on reading or replacing them.
		throw new UnsupportedOperationException();
	}

	/**
	 * 
	 * @throws {@link UnsupportedOperationException}
	 */
	@Override
	public void setCodes(Set<Codeable> codes) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * 
	 * @throws {@link UnsupportedOperationException}
	 */
	@Override
	public Set<CodeGroup> getCodeGroups() {
		// Code groups cannot be read through this set, so the CodeGroupFactory list and criteria
		// creators fail here when given a ChargeCodeSet.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * 
	 * @throws {@link UnsupportedOperationException}
	 */
	@Override
	public void setCodeGroups(Set<CodeGroup> codeGroups) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * @throws {@link UnsupportedOperationException}
	 */
	@Override
	public DimensionBaseObject makeNewCode() {
		// Individual codes cannot be created for this dimension through this set.
		throw new UnsupportedOperationException();
	}
	
	@Override
	public CodeGroup makeNewCodeGroup() {
		// The new group is bound back to this set before it is returned, but it is not added to
		// any collection, since getCodeGroups throws.
		CodeGroup cg = new ChargeCodeGroup();
		cg.setCodeSet(this);
		return cg;
	}

	@Override
	public DimensionsEnum getDimensionsEnum() {
		// Subclasses of ClientCodeSet each report a single fixed dimension; this one is always
		// CHARGE_CODE.
		return DimensionsEnum.CHARGE_CODE;
	}
	
	
}
