/*
 * Holds one dimension's display and selection settings, backed by a selected metadata rule join
 * plus a list of every join it was built from. Most getters read through to the selected join, and
 * setters write to it, setting modifyMetadata only when a value actually changes. Without a join,
 * override lives in a local field and the metadata-based flags read as false. The dimension enum,
 * if not given, is derived from the selected join's rule base as soon as the join is set or first
 * asked for.
 */
package com.renmevel.domain;

import com.renmevel.bcpp.domain.MetadataUserRuleDefJoin;
import com.renmevel.bcpp.domain.SimpleValue;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.util.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class DimensionInfo {
	/**
	 * Only consulted while no join is selected; once one is, isOverride and setOverride use the
	 * join's override value instead.
	 */
	private boolean override = true; 
	private DimensionsEnum dimensionEnum;
	private boolean hide = false;
	private boolean isInitValue = true;
	private boolean notOwnRule = true;
	/**
	 * Turned on by the setters that change join values; nothing in this class turns it back off
	 * except an explicit setModifyMetadata(false).
	 */
	private boolean modifyMetadata = false;
	private boolean isSaved = false;
	
	// metadataRuleJn is the first matching rule found: a group rule for group-only joins,
	// otherwise an atomic rule.
	// metadataRuleJns is the collection of all Metadata rules
	private List<MetadataUserRuleDefJoin> metadataRuleJns = new ArrayList<MetadataUserRuleDefJoin>();
	private MetadataUserRuleDefJoin metadataRuleJn;
	
	
	protected DimensionInfo() {
	}
	
	DimensionInfo(DimensionsEnum dim, boolean isOverride) {
		// No join exists yet here, so this stores into the local override field rather than
		// touching metadata.
		setOverride(isOverride); 
		this.dimensionEnum = dim;
	}
	
	DimensionInfo(DimensionsEnum dim) {
		this.dimensionEnum = dim;
		// Only this constructor starts with the dimension hidden; every other path leaves hide
		// false.
		hide=true;
	}

	DimensionInfo(MetadataUserRuleDefJoin jn) {
		if(jn != null) {
			metadataRuleJn = jn;
		}
	}
	
	/**
	 * A single join is selected whatever its type. With several, each is added to the list and the
	 * first group-only join whose atomic value equals SELECT_RULE_GROUP wins, or the first other
	 * join whose atomic value equals SELECT_RULE_ATOMIC. A null or empty collection leaves both
	 * the list and the selection empty.
	 */
	DimensionInfo(Collection<MetadataUserRuleDefJoin> jns) {
		if(jns != null && !jns.isEmpty()) {
			if (jns.size() == 1) {
				// Goes through the setter so the dimension enum is derived from this join at once.
				setMetadataRuleJn(jns.iterator().next());
				// put it in the list.
				metadataRuleJns.add(metadataRuleJn);
			} else {
				for (MetadataUserRuleDefJoin jn: jns) {
					metadataRuleJns.add(jn);
					if (jn.getSelectGroup() == Constants.SELECT_GROUP_ONLY) {
						if (jn.getAtomic() != null && jn.getAtomic().equals(Constants.SELECT_RULE_GROUP) && metadataRuleJn == null) {
							setMetadataRuleJn(jn);
						}
					} else {
						if (jn.getAtomic() != null && jn.getAtomic().equals(Constants.SELECT_RULE_ATOMIC) && metadataRuleJn == null) {
							setMetadataRuleJn(jn);
						}
					}
				}
			}
		}
	}
	
	DimensionInfo(Collection<MetadataUserRuleDefJoin> jns, DimensionsEnum dimEnum) {
		// The delegated constructor may already have derived an enum from the selected join; a
		// non-null argument replaces it.
		this(jns);
		if (dimEnum != null) {
			this.dimensionEnum = dimEnum;
		}
	}

	public DimensionsEnum getDimensionsEnum() {
		// Lazily fills the enum from the join's rule base when it was never set, so later calls
		// keep the first value found.
		if(dimensionEnum == null && dimEnumNotNull(metadataRuleJn)) {
			dimensionEnum = DimensionsEnum.getById(metadataRuleJn.getRuleDef().getRuleBase().getDimEnum().intValue());
		}
		return dimensionEnum;
	}


	public boolean isOverride() {
		if(metadataRuleJn == null) {
			return override;
		} else {
			// A null override on the join reads as false; only exactly 1 reads as true.
			return metadataRuleJn.getOverride() != null && metadataRuleJn.getOverride() == 1L;
		}
	}


	public void setOverride(boolean override) {
		if(metadataRuleJn == null) {
			this.override = override;
		} else {
			 // Returning early when nothing changes keeps modifyMetadata from being set by a no-op
			 // call.
			 if (isOverride() == override) return;
			 setModifyMetadata(true);
			 if (override) {
				 metadataRuleJn.setOverride(1L);
			 } else {
				 metadataRuleJn.setOverride(0L);
			 }
		 }
	}




	public UserRuleDef getUserRule() {
		if (metadataRuleJn != null) {
			return metadataRuleJn.getRuleDef();
		}
		return null;
	}


	public boolean isHideSort() {
		return metadataRuleJn != null && metadataRuleJn.getHideSort() != null && metadataRuleJn.getHideSort().equals(Constants.TRUE_CHAR);
	}


	public void setHideSort(boolean hideSort) {
		// isHideSort is false without a join, so asking for true writes straight to the join and
		// expects one to be selected.
		if(isHideSort() == hideSort) return; // no change
		setModifyMetadata(true);
		if (hideSort) {
			metadataRuleJn.setHideSort(Constants.TRUE_CHAR);
		} else {
			// False is stored as null rather than a false character; isHideSort treats both the
			// same.
			metadataRuleJn.setHideSort(null);
		}
	}


	public Character getSelectGroup() {
		if (metadataRuleJn != null && metadataRuleJn.getSelectGroup() != null) {
			return metadataRuleJn.getSelectGroup();
		} else {
			// Callers always get a non-null value: no join, or a join with no select group, reads
			// as SELECT_NO_GROUP.
			return Constants.SELECT_NO_GROUP;
		}
	}


	public void setSelectGroup(Character selectGroup) {
		if (getSelectGroup().equals(selectGroup)) return;//no change
		// Only the three known select-group values are written; null or any other character is
		// ignored without setting modifyMetadata.
		if (selectGroup != null && (Constants.SELECT_NO_GROUP.equals(selectGroup) || Constants.SELECT_BOTH.equals(selectGroup) || Constants.SELECT_GROUP_ONLY.equals(selectGroup))) {
			metadataRuleJn.setSelectGroup(selectGroup);
			setModifyMetadata(true);
		}
	}


	public boolean isSelectMulti() {
		return metadataRuleJn != null && metadataRuleJn.getMulti() != null && metadataRuleJn.getMulti().equals(Constants.TRUE_CHAR);
	}


	private void setSelectMulti(boolean selectMulti) {
		if (isSelectMulti() == selectMulti) return; // no change
		setModifyMetadata(true);
		if (selectMulti) {
			metadataRuleJn.setMulti(Constants.TRUE_CHAR);
		} else {
			metadataRuleJn.setMulti(null);
		}
	}


	public boolean isSelectNone() {
		return metadataRuleJn != null && metadataRuleJn.getSelectNone() != null && metadataRuleJn.getSelectNone().equals(Constants.TRUE_CHAR);
	}


	private void setSelectNone(boolean selectNone) {
		if(isSelectNone() == selectNone) return; // no change
		setModifyMetadata(true);
		if (selectNone) {
			metadataRuleJn.setSelectNone(Constants.TRUE_CHAR);
		} else {
			metadataRuleJn.setSelectNone(null);
		}
	}

	public boolean isShowHierarchy() {
		// A hierarchy of only whitespace counts as not shown.
		return getHierarchy() != null && getHierarchy().trim().length() != 0;
	}


	public boolean isHide() {
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}


	public String getHierarchy() {
		if(metadataRuleJn != null) {
			return metadataRuleJn.getHierarchy();
		}
		return null;
	}
	

	public void setHierarchy(String h) {
		 // The change is flagged only for a non-null value that differs from the current one; the
		 // value itself is written in every case and needs a selected join.
		 if( (h != null && getHierarchy() == null) ||
			 ((getHierarchy() != null) &&
			  (h != null) &&
			  !getHierarchy().equals(h)))	{
			 setModifyMetadata(true);
		 }
		 metadataRuleJn.setHierarchy(h);
	 }
	
	public boolean isInitValue() {
		return isInitValue;
	}

	public void setInitValue(boolean isInitValue) {
		this.isInitValue = isInitValue;
	}

	public MetadataUserRuleDefJoin getMetadataRuleJn() {
		return metadataRuleJn;
	}

	private void setMetadataRuleJn(MetadataUserRuleDefJoin metadataRuleJn) {
		this.metadataRuleJn = metadataRuleJn;
		// An enum set by a constructor or found earlier is kept; the join only fills it when still
		// empty.
		if(dimensionEnum == null && dimEnumNotNull(metadataRuleJn)) {
			dimensionEnum = DimensionsEnum.getById(this.metadataRuleJn.getRuleDef().getRuleBase().getDimEnum().intValue());
		}
	}
	
	private boolean dimEnumNotNull(MetadataUserRuleDefJoin metadataRuleJn) {
		// Walks join, rule def, rule base and dim enum in order, stopping at the first null so the
		// later getters are never called on null.
		boolean notNull = metadataRuleJn != null;
		notNull = notNull && metadataRuleJn.getRuleDef() != null;
		notNull = notNull && metadataRuleJn.getRuleDef().getRuleBase() != null;
		notNull = notNull && metadataRuleJn.getRuleDef().getRuleBase().getDimEnum() != null;
		return notNull;
	}
	
	public boolean isModifyMetadata() {
		return modifyMetadata;
	}

	public void setModifyMetadata(boolean modifyMetadate) {
		this.modifyMetadata = modifyMetadate;
	}
	
	public List<MetadataUserRuleDefJoin> getMetadataRuleJns() {
		return metadataRuleJns;
	}

	public void setMetadataRuleJns(List<MetadataUserRuleDefJoin> metadataRuleJns) {
		this.metadataRuleJns = metadataRuleJns;
	}


	/**
	 * Atomic requests return the selected join's rule unless it is group-only. Otherwise a
	 * group-only selection returns its own rule; a one-entry list has no separate group rule and
	 * returns null; else the first join whose atomic value is null or FALSE_CHAR is returned.
	 */
	public UserRuleDef getUserRuleDef(boolean isAtomic) {
		if (isAtomic) {
			if (getMetadataRuleJn() == null) {
				return null;
			} 
			if (Constants.SELECT_GROUP_ONLY.equals(getSelectGroup())) {
				return null;
			} else {
				return getMetadataRuleJn().getRuleDef();
			}
		} else {
			if (metadataRuleJns != null) {
				if (Constants.SELECT_GROUP_ONLY.equals(getSelectGroup())) {
					// the one and only group rule
					return getMetadataRuleJn().getRuleDef();
				}
				// find the non-atomic rule.
				if (metadataRuleJns.size() == 1) {
					return null;
				}
				for (MetadataUserRuleDefJoin jn: metadataRuleJns) {
					if (jn.getAtomic() == null || jn.getAtomic().equals(Constants.FALSE_CHAR)) {
						return jn.getRuleDef();
					}
				}
			}
		}
		return null;
	}

	public boolean isInitNone() {
		return metadataRuleJn != null && metadataRuleJn.getInitNone() != null && metadataRuleJn.getInitNone().equals(Constants.TRUE_CHAR);
	}
	
	public Character getInitNone() {
		// Unlike isInitNone, this reads the join directly and needs one to be selected.
		return metadataRuleJn.getInitNone();
	}

	/**
	 * Selector state is not kept here: the getter always yields null and the setter always throws.
	 */
	public String getSelectorState() {
		return null;
	}

	public void setSelectorState(String selectorState) {
		throw new UnsupportedOperationException();
	}
	
	
	public List<String> getInitStringValues() {
		List<String> vals = new ArrayList<String>();
		// Values that are null or blank after trimming are skipped, but kept values are returned
		// untrimmed; if none remain the result is null, not an empty list.
		if(getMetadataRuleJn() != null && getMetadataRuleJn().getMetaDataAttribute() != null) {
			Set<SimpleValue> values = getMetadataRuleJn().getMetaDataAttribute().getSimpleValues();
		    for (SimpleValue val : values) {
		    	if ((val != null) && (val.getValue() != null)) {
		    		if (val.getValue().trim().length() > 0) {
		    			vals.add(val.getValue());
		    		} 
		    	}
		    }
		    if(!vals.isEmpty()) {
		    	return vals;
		    }
		}
		return null;
}

	
	public void setInitStringValues(List<String> sequentialValues) {
		if (sequentialValues == null || sequentialValues.isEmpty()) {
			return;
		}
		if(getMetadataRuleJn() != null && getMetadataRuleJn().getMetaDataAttribute() != null) {
			// Lists longer than 5000 entries go through the two-argument overload with 5000;
			// shorter lists use the one-argument form.
			if(sequentialValues.size() > 5000) {
				getMetadataRuleJn().getMetaDataAttribute().setStringValues(sequentialValues, 5000);
			} else {
				getMetadataRuleJn().getMetaDataAttribute().setStringValues(sequentialValues);
			}
		}
	}

	public boolean isNotOwnRule() {
		return notOwnRule;
	}

	public void setNotOwnRule(boolean noRule) {
		this.notOwnRule = noRule;
	}
	
	public Long getOrderIndex() {
		if(getMetadataRuleJn() != null) {
			return getMetadataRuleJn().getOrderIndex();
		}
		// Without a join the order index defaults to 0; with one, the join's value is returned as
		// is, which may be null.
		return 0L;
	}

	public boolean isSaved() {
		return isSaved;
	}

	public void setSaved(boolean isSaved) {
		this.isSaved = isSaved;
	}
}
