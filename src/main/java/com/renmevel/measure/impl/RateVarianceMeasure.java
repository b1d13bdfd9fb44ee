/*
 * Defines a measure computed from three others as the gap between the first two, scaled by the
 * third. Both constructors pass FormulaMeasure an inline calculator, the operand list msr1, msr2,
 * msr3 in that order, and a comparison dimension; the second form also passes label keys. Only the
 * three-argument calculation yields a number, and the two-argument form always answers NaN.
 */
package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.DimensionDescriptor;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureCalculator;

import java.util.Arrays;
import java.util.List;

public class RateVarianceMeasure extends FormulaMeasure {
    
    public RateVarianceMeasure(String measureCode, String measureLabel, String shortlabel,
                       List<DimensionDescriptor> dimensionality, AdditivityEnum additivity,
                       Measure msr1, Measure msr2, Measure msr3,
                       DimensionsEnum comparisonDim) {
        super(measureCode, measureLabel, shortlabel, dimensionality, additivity, new MeasureCalculator() {
            @Override
            public Number calc(Number arg1, Number arg2) {
                // Two operands are not enough for this formula, so the answer is NaN whatever they
                // hold.
                return Double.NaN;
            }
            @Override
            public Number calc(Number arg1, Number arg2, Number arg3) {
                // With arguments 0.12, 0.10 and 500 the result is (0.12 - 0.10) * 500, about 10.0;
                // a third argument of zero yields NaN instead of 0.
                if (Double.compare(arg3.doubleValue(), (double)0) != 0)
                    return new Double((arg1.doubleValue()-arg2.doubleValue()) * arg3.doubleValue());
                else
                    return Double.NaN;
            }
            @Override
            public Number calc(List<Number> args) {
                // Reads exactly the first three entries; fewer than three throws
                // IndexOutOfBoundsException, and any extra entries are ignored.
                return calc(args.get(0), args.get(1), args.get(2));
            }
        }, Arrays.asList(msr1, msr2, msr3), comparisonDim);
    }
    
    public RateVarianceMeasure(String measureCode, String measureLabel, String shortlabel,
            List<DimensionDescriptor> dimensionality, AdditivityEnum additivity,
            Measure msr1, Measure msr2, Measure msr3,
            DimensionsEnum comparisonDim, String labelSDLKey, String shortLabelSDLKey) {
        super(measureCode, measureLabel, shortlabel, dimensionality, additivity, new MeasureCalculator() {
            @Override
            public Number calc(Number arg1, Number arg2) {
                return Double.NaN;
            }
            @Override
            public Number calc(Number arg1, Number arg2, Number arg3) {
                if (Double.compare(arg3.doubleValue(), (double)0) != 0)
                    return new Double((arg1.doubleValue()-arg2.doubleValue()) * arg3.doubleValue());
                else
                    return Double.NaN;
            }
            @Override
            public Number calc(List<Number> args) {
                return calc(args.get(0), args.get(1), args.get(2));
            }
        }, Arrays.asList(msr1, msr2, msr3), comparisonDim, labelSDLKey, shortLabelSDLKey);
    }
    
}
