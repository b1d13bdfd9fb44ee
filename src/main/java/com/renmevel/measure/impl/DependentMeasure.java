/*
 * A plain measure whose dependsOn returns the argument measures it was built with, instead of
 * BasicMeasure's null. It adds no calculator and no comparison dimension.
 */
package com.renmevel.measure.impl;

import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.DimensionDescriptor;
import com.renmevel.measure.Measure;

import java.util.List;

public class DependentMeasure extends BasicMeasure {

	private List<Measure> mArguments;
	
	



	public DependentMeasure(String code, String label, String shortlabel,
			List<DimensionDescriptor> dimensionality,
			AdditivityEnum additivity, 
			List<Measure> argumentMeasures) {
		super(code, label, shortlabel, dimensionality, additivity);
		// The list is kept as given, so later changes to it by the caller show through dependsOn.
		mArguments = argumentMeasures;
	}


	@Override
	public List<Measure> dependsOn() {
		return mArguments;
	}

}
