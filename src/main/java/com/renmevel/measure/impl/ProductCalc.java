/*
 * A two-argument formula measure whose value is the product of its two argument measures' values.
 * It takes a comparison dimension but no label keys.
 */
package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.DimensionDescriptor;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureCalculator;

import java.util.Arrays;
import java.util.List;

public class ProductCalc extends FormulaMeasure {

	
	public ProductCalc(String code, String label, String shortlabel,
			List<DimensionDescriptor> dimensionality, AdditivityEnum additivity,
			Measure msr1, Measure msr2, DimensionsEnum compareDim) {
		super(code, label, shortlabel, dimensionality, additivity,
				new MeasureCalculator() {
					
					@Override
					public Number calc(Number arg1, Number arg2) {
						// Example: 8 * 12.5 = 100. There is no NaN test; a NaN argument gives NaN
						// through the multiplication.
						return new Double(arg1.doubleValue() * arg2.doubleValue());
					}

					@Override
					public Number calc(Number arg1, Number arg2, Number arg3) {
						// The third argument is ignored, as is any list entry past the second.
						return calc(arg1, arg2);
					}
					@Override
					public Number calc(List<Number> args) {
						return calc(args.get(0),args.get(1));
					}
				}, 
				Arrays.asList(msr1, msr2),
				compareDim);

	}
	
	
}
