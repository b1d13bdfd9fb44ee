/*
 * Serves as the base for spread methods tied to a staffing pay-type differential; subclasses
 * supply the weights and the spread type. With a source, granularity is YEAR when the source has
 * no differential values and MONTH otherwise. The no-argument constructor uses MONTH and leaves
 * the source null.
 */
package com.renmevel.budget.spread;

import com.renmevel.budget.differential.AbstractStaffingPayTypeDifferential;
import com.renmevel.budget.domain.MeasureUnit;

public abstract class AbstractDifferentialSpreadMethod extends
		AbstractSpreadMethod {

	protected AbstractStaffingPayTypeDifferential differentialSource;
	
	public AbstractDifferentialSpreadMethod(){
		super(MeasureUnit.MONTH);
	}
	
	public AbstractDifferentialSpreadMethod(AbstractStaffingPayTypeDifferential source){
		super(source.getPayTypeDifferentialValues().isEmpty() ? MeasureUnit.YEAR : MeasureUnit.MONTH);
		this.differentialSource = source;
	}
	
	public AbstractStaffingPayTypeDifferential getDifferentialSource(){
		return differentialSource;
	}
	
	@Override
	public abstract double[] getWeights(int offset, int numberOfBuckets);

	@Override
	public abstract Spread getType();
	
}
