/*
 * A two-argument formula measure giving the percent change of the first value from the second.
 * Both constructors build the same calculator; the second also passes label keys. msr1 is the
 * compared value and msr2 the base.
 */
package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.DimensionDescriptor;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureCalculator;

import java.util.Arrays;
import java.util.List;

public class PctVariance extends FormulaMeasure {

	
	public PctVariance(String code, String label, String shortlabel,
			List<DimensionDescriptor> dimensionality, AdditivityEnum additivity,
			Measure msr1, Measure msr2, DimensionsEnum comparisonDim) {
		super(code, label, shortlabel, dimensionality, additivity, 
				new MeasureCalculator() {
					public Number calc(Number arg1, Number arg2) {
						// Example: arg1=110, arg2=100 gives (110-100)*100/100=10. A base of
						// exactly 0 gives NaN instead of a division by zero.
						if (Double.compare(arg2.doubleValue(), 0d) != 0) {
							return new Double(
									(arg1.doubleValue() - arg2.doubleValue())*100d/arg2.doubleValue());
						}
						else {
							return Double.NaN;
						}						
					}

					@Override
					public Number calc(Number arg1, Number arg2, Number arg3) {
						// The third argument is ignored.
						return calc(arg1,arg2);
					}


					@Override
					public Number calc(List<Number> args) {
						// Uses only the first two values of the list.
						return calc(args.get(0),args.get(1));
					}
					
				}, 
				Arrays.asList(msr1, msr2), comparisonDim);
	}

	/**
	 * Same calculation as above, plus bundle keys for localized labels.
	 */
	public PctVariance(String code, String label, String shortlabel,
			List<DimensionDescriptor> dimensionality, AdditivityEnum additivity,
			Measure msr1, Measure msr2, DimensionsEnum comparisonDim,
			String labelSDLKey, String shortLabelSDLKey) {
		super(code, label, shortlabel, dimensionality, additivity, 
				new MeasureCalculator() {
					public Number calc(Number arg1, Number arg2) {
						if (Double.compare(arg2.doubleValue(), 0d) != 0) {
							return new Double(
									(arg1.doubleValue() - arg2.doubleValue())*100d/arg2.doubleValue());
						}
						else {
							return Double.NaN;
						}						
					}

					@Override
					public Number calc(Number arg1, Number arg2, Number arg3) {
						return calc(arg1,arg2);
					}


					@Override
					public Number calc(List<Number> args) {
						return calc(args.get(0),args.get(1));
					}
					
				}, 
				Arrays.asList(msr1, msr2), comparisonDim, labelSDLKey, shortLabelSDLKey);
	}

}
