package com.renmevel.measure;

import java.util.List;

/**
 * Computes a formula measure's value from its argument values, in the order given by dependsOn().
 */
public interface MeasureCalculator {
	
	public Number calc(Number arg1, Number arg2);

	public Number calc(Number arg1, Number arg2, Number arg3);
	
	public Number calc(List<Number> args);
	
}
