/*
 * Defines a measure whose value is the quotient of two other measures. Both constructors hand
 * FormulaMeasure an inline calculator, the operand list msr1 then msr2, and a comparison
 * dimension; the second constructor also passes the two label keys. The calculator divides its
 * first argument by its second and yields NaN rather than dividing by zero.
 */
package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.DimensionDescriptor;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureCalculator;

import java.util.Arrays;
import java.util.List;

public class RateMeasure extends FormulaMeasure {
    
    public RateMeasure(String measureCode, String measureLabel, String shortlabel,
                       List<DimensionDescriptor> dimensionality, AdditivityEnum additivity,
                       Measure msr1, Measure msr2,
                       DimensionsEnum comparisonDim) {
        super(measureCode, measureLabel, shortlabel, dimensionality, additivity, new MeasureCalculator() {
            @Override
            public Number calc(Number arg1, Number arg2) {
                // Double.compare returns 0 when arg2 is 0.0, so arg1 6 and arg2 4 yield 1.5, while
                // arg1 6 and arg2 0 yield NaN instead of an infinity.
                if (Double.compare(arg2.doubleValue(), (double)0) != 0)
                    return new Double(arg1.doubleValue()/arg2.doubleValue());
                else
                    return Double.NaN;
            }
            @Override
            public Number calc(Number arg1, Number arg2, Number arg3) {
                // A third argument is ignored, so a call with three operands still computes arg1 /
                // arg2.
                return calc(arg1, arg2);
            }
            @Override
            public Number calc(List<Number> args) {
                // Only the first two list entries are read; a list shorter than two throws
                // IndexOutOfBoundsException.
                return calc(args.get(0), args.get(1));
            }
        }, Arrays.asList(msr1, msr2), comparisonDim);
    }
    
    public RateMeasure(String measureCode, String measureLabel, String shortlabel,
                       List<DimensionDescriptor> dimensionality, AdditivityEnum additivity,
                       Measure msr1, Measure msr2,
                       DimensionsEnum comparisonDim, String labelSDLKey, String shortLabelSDLKey) {
        super(measureCode, measureLabel, shortlabel, dimensionality, additivity, new MeasureCalculator() {
            @Override
            public Number calc(Number arg1, Number arg2) {
                if (Double.compare(arg2.doubleValue(), (double)0) != 0)
                    return new Double(arg1.doubleValue()/arg2.doubleValue());
                else
                    return Double.NaN;
            }
            @Override
            public Number calc(Number arg1, Number arg2, Number arg3) {
                return calc(arg1, arg2);
            }
            @Override
            public Number calc(List<Number> args) {
                return calc(args.get(0), args.get(1));
            }
        }, Arrays.asList(msr1, msr2), comparisonDim, labelSDLKey, shortLabelSDLKey);
    }
    
}
