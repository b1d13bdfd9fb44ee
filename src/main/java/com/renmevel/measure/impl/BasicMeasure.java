/*
 * Holds one measure's fixed description: its code, labels, dimensionality, additivity, editability
 * and subtype. It also plays the Selectable role as a leaf that has no children, members, parents
 * or associations. Labels come from the I18n bundle when a label key is set, else from the literal
 * text. Subclasses reuse all of this and override dependsOn, and FormulaMeasure also overrides
 * getComparisonDimension.
 */
package com.renmevel.measure.impl;

import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.i18n.I18n;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.DimensionDescriptor;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureSubType;
import com.renmevel.selector.domain.Selectable;
import com.renmevel.selector.domain.SelectableAssociation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

public class BasicMeasure implements Measure {
	
	private String mCode;
	private String mLabel;
	private String mLabelSDLKey; //a key into the shared data labels bundle which provides the localized label
	private String mShortLabel;
	private String mShortLabelSDLKey; //a key into the shared data labels bundle which provides the localized short label
	private List<DimensionDescriptor> mDimensionality;
	/**
	 * Only the private no-arg constructor keeps this default; every public constructor chains to
	 * the five-argument one, which overwrites it.
	 */
	private AdditivityEnum mAdditivity = AdditivityEnum.ADDITIVE;
	private boolean isEditable = false;
	
	/**
	 * Parallel to displayAttrSDLList: entry i of one matches entry i of the other. Both are
	 * static, shared by every instance, and handed out as-is by getDisplayAttributes.
	 */
	private static List<String> displayAttrList = new ArrayList<String>();
	private static List<String> displayAttrSDLList;
	
	private MeasureSubType subType = MeasureSubType.NO_SUBTYPE;
	
	static {
		displayAttrList.add("mLabel");
		displayAttrSDLList = new ArrayList<String>();
		displayAttrSDLList.add("common.measure");
	}

	
	/**
	 * Leaves every field at its default: additivity ADDITIVE, not editable, subtype NO_SUBTYPE,
	 * code and labels null.
	 */
	@SuppressWarnings("unused")
	private BasicMeasure() {
		// default
	}
	
		
	/**
	 * The base constructor that every other public constructor chains to first, before setting its
	 * own extra field.
	 */
	public BasicMeasure(String code,String label, String shortlabel, List<DimensionDescriptor> dimensionality , AdditivityEnum additivity) {
		mCode = code;
		mLabel = label;
		mShortLabel = shortlabel;
		mDimensionality = dimensionality;
		mAdditivity = additivity;
	}

	
	

	/* (non-Javadoc)
	 * @see com.renmevel.measure.Measure#getDimensionality()
	 */
	@Override
	public List<DimensionDescriptor> getDimensionality() {
		return mDimensionality;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.measure.Measure#getAdditivity()
	 */
	@Override
	public AdditivityEnum getAdditivity() {
		return mAdditivity;
	}
	/**
	 * @return whether Additivity is ADDITIVE
	 */
	public boolean isAdditive(){
		// SEMIADDITIVE and NOT_ADDITIVE both give false here.
		return mAdditivity.equals(AdditivityEnum.ADDITIVE);
	}
	
	@Override
	public boolean isEditable() {
		return isEditable;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.measure.Measure#dependsOn()
	 */
	@Override
	public List<Measure> dependsOn() {
		return null;  // A basic measure is assumed to be related to a single datastore item (db column).
	}
	
	
	public MeasureSubType getSubType() {
		return subType;
	}


	public void setSubType(MeasureSubType subType) {
		this.subType = subType;
	}


	// non interface

	public BasicMeasure(String code,String label, String shortlabel,  List<DimensionDescriptor> dimensionality , AdditivityEnum additivity, MeasureSubType subType) {
		this(code, label, shortlabel, dimensionality, additivity);
		this.subType = subType;
	}


	public BasicMeasure(String code,String label, String shortlabel,  List<DimensionDescriptor> dimensionality , AdditivityEnum additivity, boolean isEditable) {
		this(code, label, shortlabel, dimensionality, additivity);
		this.isEditable = isEditable;
	}

	public BasicMeasure(String code,String label, String shortlabel,  List<DimensionDescriptor> dimensionality , AdditivityEnum additivity, boolean isEditable, 
			MeasureSubType subType) {
		this(code, label, shortlabel, dimensionality, additivity, isEditable);
		this.subType = subType;
	}

	public BasicMeasure(String code,String label, String shortlabel,  List<DimensionDescriptor> dimensionality , AdditivityEnum additivity, 
			String labelSDLKey, String shortLabelSDLKey) {
		this(code, label, shortlabel, dimensionality, additivity);
		this.mLabelSDLKey = labelSDLKey;
		this.mShortLabelSDLKey = shortLabelSDLKey;
	}


	
	
	/* (non-Javadoc)
	 * @see com.renmevel.measure.Measure#getLabel()
	 */
	@Override
	public String getLabel() {
		// A set label key wins over the literal label, so changing mLabel has no visible effect
		// while the key is set.
		if (mLabelSDLKey != null) {
			return I18n.getLabel(mLabelSDLKey);
		}
		else {
			return mLabel;
		}
	}

	/* (non-Javadoc)
	 * @see com.renmevel.selector.domain.Selectable#getShortLabel()
	 */
	@Override
	public String getShortLabel() {
		if (mShortLabelSDLKey != null) {
			return I18n.getLabel(mShortLabelSDLKey);
		}
		else {
			return mShortLabel;
		}
	}

	/* (non-Javadoc)
	 * @see com.renmevel.measure.Measure#getCode()
	 */
	@Override
	public String getCode() {
		return mCode;
	}


	@Override
	public EnumSelectable getEnumSelectable() {
		// Every measure belongs to the MEASURE dimension, whatever its code.
		return DimensionsEnum.MEASURE;
	}


	@Override
	public String getKey() {
		// The selection key is the code, the same value getCode returns.
		return mCode;
	}


	@Override
	public List<String> getDisplayAttributes() {
		return displayAttrList;
	}
	
	
	@Override
	public String getDisplayAttributeSDL( String attrName) {
		// Finds attrName's position in displayAttrList and returns the bundle key at the same
		// position, e.g. "mLabel" gives "common.measure"; any other name gives null.
		int index = -1;
		for (int i=0; i< displayAttrList.size();i++) {
			if (displayAttrList.get(i).equals(attrName)) {
				index=i;
				break;
			}
		}
		if (index!=-1) {
			return displayAttrSDLList.get(index);
		}
		else {
			return null;
		}
	}
	
	@Override
	public String getDisplayValue(String attrName) {
		// Only "key" is matched without regard to case; the other names must match exactly.
		// attrName must be non-null, since the second test calls equals on it. "mShortLabel" is
		// answered here although it is not in displayAttrList.
		if ("key".equalsIgnoreCase(attrName)) {
			return this.getKey();
		}
		else if (attrName.equals("mShortLabel")) {
			return this.getShortLabel();
		}
		else if (attrName.equals("mLabel")) {
			return this.getLabel();
		}
		else {
			return null;
		}
	}


	@Override
	public Map<EnumSelectable, SelectableAssociation> getAssociationParentMap() {
		// The hierarchy methods below return null, not empty lists, so callers must test for null.
		return null;
	}


	@Override
	public void addAssociationParent(SelectableAssociation parent) {
		// Nothing to do - measures are not combinatorial or related within their own dimension.
	}


	@Override
	public boolean isGroup() {
		return false;
	}


	@Override
	public List<Selectable> getAllChildren() {
		return null;
	}


	@Override
	public List<Selectable> getAllDescendents() {
		return null;
	}


	@Override
	public List<Selectable> getLastDescendents() {
		return null;
	}


	@Override
	public List<Selectable> getImmediateChildren() {
		return null;
	}


	@Override
	public List<Selectable> getMembers() {
		return null;
	}


	@Override
	public Selectable getParentInHierarchy(Hierarchy h) {
		return null;
	}


	@Override
	public String toString() {
		// Builds the text from every field by reflection, so new fields show up without changes
		// here.
		return ToStringBuilder.reflectionToString(this);
	}
	// same as measure itself - ie. no comparison - this is not ratio type measure
    @Override
    public DimensionsEnum getComparisonDimension() {
        return null;
	}

	/**
	 * @return the mLabelSDLKey
	 */
	public String getMLabelSDLKey() {
		return mLabelSDLKey;
	}

	/**
	 * @param labelSDLKey the mLabelSDLKey to set
	 */
	public void setMLabelSDLKey(String labelSDLKey) {
		mLabelSDLKey = labelSDLKey;
	}

	/**
	 * @return the mShortLabelSDLKey
	 */
	public String getMShortLabelSDLKey() {
		return mShortLabelSDLKey;
	}

	/**
	 * @param shortLabelSDLKey the mShortLabelSDLKey to set
	 */
	public void setMShortLabelSDLKey(String shortLabelSDLKey) {
		mShortLabelSDLKey = shortLabelSDLKey;
	}
    
}
