/*
 * Holds the vendor codes of a client code set and creates new Vendor objects that point back at
 * it. Every code-group operation throws UnsupportedOperationException, so vendor sets carry no
 * groups.
 */
package com.renmevel.codesets.domain;

import com.renmevel.common.domain.Vendor;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;

import java.util.HashSet;
import java.util.Set;

public class VendorCodeSet extends ClientCodeSet {

	/**
	 * Starts as an empty set rather than null, so getCodes can be used before setCodes is called.
	 */
	private Set<Codeable> codes = new HashSet<>();
	
	public Set<CodeGroup> getCodeGroups() {
		throw new UnsupportedOperationException();
	}

	public Set<Codeable> getCodes() {
		return this.codes;
	}

	public DimensionBaseObject makeNewCode() {
		// The new vendor is linked to this set but is not added to codes.
		Vendor vendor = new Vendor();
		vendor.setCodeSet(this);
		return vendor;
	}

	public CodeGroup makeNewCodeGroup() {
		throw new UnsupportedOperationException();
	}

	public void setCodeGroups( Set<CodeGroup> codeGroups ) {
		throw new UnsupportedOperationException();
	}

	public void setCodes( Set<Codeable> codes ) {
		this.codes = codes;
	}

    public DimensionsEnum getDimensionsEnum(){
        return DimensionsEnum.VENDOR;
    }

}
