/*
 * Defines a measure whose value is the first of two measures minus the second. Both constructors
 * pass FormulaMeasure an inline calculator, the operand list msr1 then msr2, and a comparison
 * dimension; the second also forwards label keys. The result type follows the first argument only:
 * floating inputs keep their fractions, and all others are worked as long integers.
 */
package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.DimensionDescriptor;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureCalculator;

import java.util.Arrays;
import java.util.List;

public class Variance extends FormulaMeasure {
    
    public Variance(String measureCode, String measureLabel, String shortlabel,
            List<DimensionDescriptor> dimensionality, AdditivityEnum additivity,
            Measure msr1, Measure msr2,
            DimensionsEnum comparisonDim) {
        super(measureCode, measureLabel, shortlabel, dimensionality, additivity, new MeasureCalculator() {
            @Override
            public Number calc(Number arg1, Number arg2) {
                // Only arg1 picks the branch. Long 10 minus Double 2.7 takes the long path and
                // truncates 2.7 to 2, giving 8, while Double 10.0 minus Long 3 gives 7.0. The long
                // subtraction wraps silently on overflow.
                if ((arg1 instanceof Double) || (arg1 instanceof Float))
                    return new Double(arg1.doubleValue()-arg2.doubleValue());
                else 
                    return new Long(arg1.longValue()-arg2.longValue());
            }
            @Override
            public Number calc(Number arg1, Number arg2, Number arg3) {
                // Any third argument is dropped and the plain difference is returned.
                return calc(arg1, arg2);
            }
            @Override
            public Number calc(List<Number> args) {
                // Uses the first two entries only; a shorter list throws
                // IndexOutOfBoundsException.
                return calc(args.get(0), args.get(1));
            }
        }, Arrays.asList(msr1, msr2), comparisonDim);  
    }
    
    public Variance(String measureCode, String measureLabel, String shortlabel,
            List<DimensionDescriptor> dimensionality, AdditivityEnum additivity,
            Measure msr1, Measure msr2,
            DimensionsEnum comparisonDim, String labelSDLKey, String shortLabelSDLKey) {
        super(measureCode, measureLabel, shortlabel, dimensionality, additivity, new MeasureCalculator() {
            @Override
            public Number calc(Number arg1, Number arg2) {
                if ((arg1 instanceof Double) || (arg1 instanceof Float))
                    return new Double(arg1.doubleValue()-arg2.doubleValue());
                else 
                    return new Long(arg1.longValue()-arg2.longValue());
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
