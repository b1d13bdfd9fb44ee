/*
 * A one-argument formula measure that computes multiplier * value + addend from a single argument
 * measure. It has no comparison dimension.
 */
package com.renmevel.measure.impl;

import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.DimensionDescriptor;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureCalculator;

import java.util.Arrays;
import java.util.List;

public class LinearFunc extends FormulaMeasure {

	
	/**
	 * Holds the two coefficients; all three calc forms end up in the two-argument form.
	 */
	private static class Calc implements MeasureCalculator {

		Double multiplier;
		Double addend;
		
		
		public Calc(Double mult, Double add) {
			multiplier = mult;
			addend = add;
		}
		
		
		/**
		 * Example: multiplier 2, addend 3, arg1 5 gives 2*5+3=13. arg2 is ignored, and a null
		 * coefficient throws.
		 */
		public Number calc(Number arg1, Number arg2) {
			return new Double((multiplier.doubleValue() * arg1.doubleValue()) + addend.doubleValue());
		}


		@Override
		public Number calc(Number arg1, Number arg2, Number arg3) {
			return calc(arg1, arg2);
		}


		@Override
		public Number calc(List<Number> args) {
			// A linear function has one argument measure; only its value is used.
			return calc(args.get(0), null);
		}

	}
	
	
	
	public LinearFunc(String code, String label, String shortlabel,
			List<DimensionDescriptor> dimensionality, AdditivityEnum additivity,
			Double a, Double b, Measure msr1) {
		// a is the multiplier and b the addend. The comparison dimension is passed as null.
		super(code, label, shortlabel, dimensionality, additivity,
				new Calc(a, b), Arrays.asList(msr1), null
				);
	}

	
	
	
	
}
