/*
 * Labor cost component not tied to job codes; otherwise as CostComponentGL.
 */
package com.renmevel.costing.domain;

public class LaborNonJobCodeCostComponent extends CostComponentGL {

	@Override
	public CostComponentType getCostComponentType() {
		return CostComponentType.LABOR_NOT_JOB_CODE;
	}

}
