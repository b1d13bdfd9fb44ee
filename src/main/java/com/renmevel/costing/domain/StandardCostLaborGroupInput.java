/*
 * Standard-cost input whose line item is a job code group. It keeps the base dimension map of
 * entity, cost component and charge code only.
 */
package com.renmevel.costing.domain;

import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.common.domain.ChargeCode;
import com.renmevel.domain.Entity;

public class StandardCostLaborGroupInput extends StandardCostInput <JobCodeGroup> {
	StandardCostLaborGroupInput () { super (); }

	StandardCostLaborGroupInput(Entity entity, CostScenario costScenario, CostComponent costComponent, ChargeCode chargeCode, JobCodeGroup dimValue) {
		super(entity, costScenario, costComponent, chargeCode, dimValue);
	}
}
