/*
 * Base for measures computed from other measures. It stores the argument measures, the calculator
 * that combines their values, and a comparison dimension. Subclasses supply the calculator and the
 * argument list, whose order must match the order the calculator reads its arguments in.
 */
package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.DimensionDescriptor;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureCalculator;

import java.util.List;

public class FormulaMeasure extends BasicMeasure {
	/**
	 * Returned by dependsOn, in the order the calculator expects its arguments.
	 */
	private List<Measure> mArguments;
	private MeasureCalculator mCalculator;
	private DimensionsEnum comparisonDim;
	
	
	public FormulaMeasure(String code, String label, String shortlabel,
			List<DimensionDescriptor> dimensionality, AdditivityEnum additivity,
			MeasureCalculator calculator, List<Measure> argumentMeasures, DimensionsEnum comparisonDim) {
		super(code, label, shortlabel, dimensionality, additivity);
		mArguments = argumentMeasures;
		mCalculator = calculator;
		this.comparisonDim = comparisonDim;
	}

	public FormulaMeasure(String code, String label, String shortlabel,
			List<DimensionDescriptor> dimensionality, AdditivityEnum additivity,
			MeasureCalculator calculator, List<Measure> argumentMeasures, DimensionsEnum comparisonDim,
			String labelSDLKey, String shortLabelSDLKey) {
		// Chains to BasicMeasure's label-key constructor, so getLabel and getShortLabel read from
		// the I18n bundle.
		super(code, label, shortlabel, dimensionality, additivity, labelSDLKey, shortLabelSDLKey);
		mArguments = argumentMeasures;
		mCalculator = calculator;
		this.comparisonDim = comparisonDim;
	}

	@Override
	public List<Measure> dependsOn() {
		return mArguments;
	}

	public MeasureCalculator getCalculator() {
		return mCalculator;
	}
	
	@Override
	public DimensionsEnum getComparisonDimension() {
		// Overrides BasicMeasure's null with the value given at construction, which may itself be
		// null.
		return comparisonDim;
	}
	
	
	
}
