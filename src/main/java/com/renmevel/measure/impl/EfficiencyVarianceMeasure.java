/*
 * A three-argument formula measure: standard rate times the difference between reported and taken
 * hours. Both constructors build the same calculator; the second also passes label keys for
 * localized labels. The argument measures are stored as msr1, msr2, msr3, in the order the
 * calculator reads them.
 */
package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.DimensionDescriptor;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureCalculator;

import java.util.Arrays;
import java.util.List;

public class EfficiencyVarianceMeasure extends FormulaMeasure {

	
	public EfficiencyVarianceMeasure(String code, String label,
			String shortlabel, List<DimensionDescriptor> dimensionality,
			AdditivityEnum additivity, Measure msr1, Measure msr2, Measure msr3, DimensionsEnum comparisonDim) {
		super(code, label, shortlabel, dimensionality, additivity, 
				new MeasureCalculator() {
					// Example: arg1=20, arg2=40, arg3=35 gives 20*(40-35)=100. Only arg3 is tested
					// for NaN; a NaN in arg1 or arg2 still yields NaN through the arithmetic.
					public Number calc(Number arg1, Number arg2, Number arg3) {
						// (std_prod_rate * (rep_hrs-taken_hrs))
						if (!Double.isNaN(arg3.doubleValue())) {
							return new Double(
									(arg1.doubleValue() * (arg2.doubleValue()-arg3.doubleValue())));
						}
						else {
							return Double.NaN;
						}						
					}
					
					// The formula needs three values, so the two-argument form always answers NaN.
					public Number calc(Number arg1, Number arg2) {
						return Double.NaN;
					}

					@Override
					public Number calc(List<Number> args) {
						// Uses the first three values in list order; a list shorter than three
						// throws IndexOutOfBoundsException.
						return calc(args.get(0),args.get(1), args.get(2));
					}
				}, 
				Arrays.asList(msr1, msr2, msr3),
				comparisonDim);
	}

	/**
	 * Same formula and arguments as above, plus bundle keys that take precedence over the literal
	 * labels.
	 */
	public EfficiencyVarianceMeasure(String code, String label,
			String shortlabel, List<DimensionDescriptor> dimensionality,
			AdditivityEnum additivity, Measure msr1, Measure msr2, Measure msr3, DimensionsEnum comparisonDim,
			String labelSDLKey, String shortLabelSDLKey) {
		super(code, label, shortlabel, dimensionality, additivity, 
				new MeasureCalculator() {
					public Number calc(Number arg1, Number arg2, Number arg3) {
						// (std_prod_rate * (rep_hrs-taken_hrs))
						if (!Double.isNaN(arg3.doubleValue())) {
							return new Double(
									(arg1.doubleValue() * (arg2.doubleValue()-arg3.doubleValue())));
						}
						else {
							return Double.NaN;
						}						
					}
					
					public Number calc(Number arg1, Number arg2) {
						return Double.NaN;
					}

					@Override
					public Number calc(List<Number> args) {
						return calc(args.get(0),args.get(1), args.get(2));
					}
				}, 
				Arrays.asList(msr1, msr2, msr3),
				comparisonDim, labelSDLKey, shortLabelSDLKey);
	}


	

}
