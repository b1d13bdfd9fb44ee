/*
 * Extends the metadata attribute with a selector id, an override flag, a dimension enum, a user
 * rule and a set of joins to user rule definitions. The join set can be assigned as is, or rebuilt
 * from a list in which each join is pointed back at this attribute. Removing a join does nothing
 * while the set is null.
 */
package com.renmevel.bcpp.domain;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.rules.domain.UserRuleDef;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Metadata attribute describing a dimension selection widget.
 */
public class DimSelectionMetaDataAttribute extends MetaDataAttribute 
{
	private String selectorId;
	private boolean isAllowOverride;
	private DimensionsEnum dimEnumObj;
	private UserRuleDef userRule;
	
	private Set<MetadataUserRuleDefJoin> metadataUserRuleDefJoin;
	
	public Set<MetadataUserRuleDefJoin> getMetadataUserRuleDefJoin() {
		return metadataUserRuleDefJoin;
	}

	/**
	 * Stores the given set as is and does not point the joins back at this attribute.
	 */
	public void setMetadataUserRuleDefJoin(
			Set<MetadataUserRuleDefJoin> metadataUserRuleDefJoin) {
		this.metadataUserRuleDefJoin = metadataUserRuleDefJoin;
	}
	
	/**
	 * Replaces the joins with the given list and links each join back to this attribute.
	 */
	public void setMetadataUserRuleDefJoin(List<MetadataUserRuleDefJoin> metadataUserRuleDefJoinList) {
		// Any earlier set is discarded before the loop, so a null list leaves an empty set and
		// then throws NullPointerException. Duplicates collapse by the join's equals and hashCode.
		metadataUserRuleDefJoin = new HashSet<MetadataUserRuleDefJoin>();
		for(MetadataUserRuleDefJoin jn : metadataUserRuleDefJoinList){
			metadataUserRuleDefJoin.add(jn);
			jn.setMetaDataAttribute(this);
		}

	}

	public void removeMetadataUserRuleDefJoin(MetadataUserRuleDefJoin jn) {
		if(getMetadataUserRuleDefJoin() != null)
		{
			getMetadataUserRuleDefJoin().remove(jn);
		}
	}

	public DimensionsEnum getDimEnumObj() {
		return dimEnumObj;
	}

	public void setDimEnumObjs(DimensionsEnum dimEnumType) {
		this.dimEnumObj = dimEnumType;
	}
	public boolean isAllowOverride() {
		return isAllowOverride;
	}
	public void setAllowOverride(boolean isAllowOverride) {
		this.isAllowOverride = isAllowOverride;
	}
	public String getSelectorId() {
		return selectorId;
	}
	public void setSelectorId(String selectorId) {
		this.selectorId = selectorId;
	}
	public UserRuleDef getUserRule() {
		return userRule;
	}
	public void setUserRule(UserRuleDef userRule) {
		this.userRule = userRule;
	}
}
