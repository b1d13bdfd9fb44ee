/*
 * Standard-cost input for a single job code. It extends the base dimension map with that code.
 */
package com.renmevel.costing.domain;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;

import java.util.Map;

public class StandardCostLaborInput extends StandardCostInput<JobCode> {
	StandardCostLaborInput () { super (); }
	
	StandardCostLaborInput(Entity entity, CostScenario costScenario, CostComponent costComponent, ChargeCode chargeCode, JobCode dimValue) {
		super(entity, costScenario, costComponent, chargeCode, dimValue);
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> retMap = super.getMap();

		// Adds the line-item job code under JOB_CODE, next to the three base dimensions.
		retMap.put (DimensionsEnum.JOB_CODE, getLineItemDimension());

		return retMap;
	}
}
