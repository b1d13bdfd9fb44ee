/*
 * Presents a bare code, a Measure or a MeasureUnit as a leaf DimensionInterface that has no
 * hierarchy. Each constructor fixes the code, description and dimension enum. Labels come from the
 * wrapped measure when one is present and fall back to the code otherwise. The navigation methods
 * throw UnsupportedOperationException and getCodeSet returns null, so callers must not traverse
 * this object.
 */
package com.renmevel.bcpp.domain;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.measure.Measure;

import java.util.List;

public class GenericDimensionWrapper implements DimensionInterface {

	String code;
	String description;
	DimensionsEnum dimEnum;
	Measure measure;
	MeasureUnit granualarity;

	/**
	 * Description starts equal to the code.
	 */
	public GenericDimensionWrapper(String code, DimensionsEnum dimEnum) {
		this.code = code;
		this.description = code;
		this.dimEnum = dimEnum;
	}

	/**
	 * A null measure throws NullPointerException here.
	 */
	public GenericDimensionWrapper(Measure measure) {
		this.measure = measure;
		this.code = measure.getCode();
		this.description = measure.getShortLabel();
		this.dimEnum = DimensionsEnum.MEASURE;
	}

	/**
	 * Code and description are both the unit's SdlKey.
	 */
	public GenericDimensionWrapper(MeasureUnit granualarity) {
		this.granualarity = granualarity;
		this.description = granualarity.getSdlKey();
		this.code = description;
		this.dimEnum = DimensionsEnum.MEASURE_UNIT;
	}

	public boolean isGroup() {
		return false;
	}

	public List<DimensionInterface> getAllChildren() {
		throw new UnsupportedOperationException();
	}

	public List<DimensionInterface> getAllDescendents() {
		throw new UnsupportedOperationException();
	}

	public List<DimensionInterface> getLastDescendents() {
		throw new UnsupportedOperationException();
	}

	public List<DimensionInterface> getImmediateChildren() {
		throw new UnsupportedOperationException();
	}

	public List<DimensionInterface> getMembers() {
		throw new UnsupportedOperationException();
	}

	public DimensionInterface getParentInHierarchy(Hierarchy h) {
		throw new UnsupportedOperationException();
	}

	public DimensionsEnum getDimensionsEnum() {
		return dimEnum;
	}

	public String getCode() {
		return this.code;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Only getDescription sees this change; getLabel and getShortLabel ignore it.
	 */
	public void setDescription(String newDescription) {
		description = newDescription;
	}

	/**
	 * The key is the code itself.
	 */
	public String getKey() {
		return this.getCode();
	}

	@Override
	public CodeSet getCodeSet() {
		return null;
	}

	@Override
	public String getLabel() {
		// A MeasureUnit or code wrapper has no measure, so its label is the code. For a
		// MeasureUnit that code is the SdlKey.
		if (measure != null) {
			return measure.getLabel();
		}
		return code;
	}

	@Override
	public String getShortLabel() {
		if (measure != null) {
			return measure.getShortLabel();
		}
		return code;
	}

	public Measure getWrappedMeasure() {
		return measure;
	}

	public MeasureUnit getGranualarity() {
		return granualarity;
	}

	public Measure getMeasure() {
		return measure;
	}

	/**
	 * Changes the labels but not the code or the enum. For example, a wrapper made from code "X"
	 * keeps "X" as its code but reports the new measure's labels.
	 */
	public void setMeasure(Measure measure) {
		this.measure = measure;
	}
}
