/*
 * Represents a group of vendors inside a vendor code set. It links members through
 * CodeGroupVendorJoin objects and arranges groups in a hierarchy through VendorCodeGroupJn links
 * kept in insertion-ordered sets.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionsEnum;

import java.util.LinkedHashSet;
import java.util.Set;

public class VendorCodeGroup extends CodeGroup {

	private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<>();
	private VendorCodeSet codeSet;
	private Set<CodeGroupJn> parents = new LinkedHashSet<>();
	private Set<CodeGroupJn> children = new LinkedHashSet<>();
    private boolean deletable = false;

	public VendorCodeGroup() {
		super();
		// Both constructors register the vendor criteria key, with an empty value, in the
		// inherited criteria map.
		criteriaAttributeMap.put("vendorCodeGroup", "");
	}

	public VendorCodeGroup( String n ) {
		super( n );
		criteriaAttributeMap.put("vendorCodeGroup", "");
	}

	/**
	 * Callers working against CodeGroup get the vendor-specific join type from here and the link
	 * type from createCodeGroupJn.
	 */
	public CodeGroupCodeableJoin createCodeGroupCodeableJoin() {
		return new CodeGroupVendorJoin();
	}

	public CodeGroupJn createCodeGroupJn() {
		return new VendorCodeGroupJn();
	}

	public Set<CodeGroupJn> getChildren() {
		return this.children;
	}

	public Set<CodeGroupCodeableJoin> getCodeGroupCodeableJoins() {
		return this.codeGroupCodeableJoins;
	}

	public CodeSet getCodeSet() {
		return this.codeSet;
	}

    public DimensionsEnum getDimensionsEnum(){
        return DimensionsEnum.VENDOR;
    }

	public Set<CodeGroupJn> getParents() {
		return this.parents;
	}

	public void setChildren( Set<CodeGroupJn> children ) {
		this.children = children;
	}

	public void setCodeGroupCodeableJoins(
			Set<CodeGroupCodeableJoin> codeGroupCodeableJoins ) {
		this.codeGroupCodeableJoins = codeGroupCodeableJoins;
	}

	public void setCodeSet( CodeSet cs ) {
		// Only a VendorCodeSet or null is accepted; any other CodeSet throws ClassCastException.
		this.codeSet = (VendorCodeSet) cs;
	}

	public void setParents( Set<CodeGroupJn> parents ) {
		this.parents = parents;
	}
}
