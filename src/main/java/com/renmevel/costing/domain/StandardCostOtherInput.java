/*
 * Standard-cost input for a single miscellaneous costing code. Unlike its siblings, its
 * no-argument constructor is public.
 */
package com.renmevel.costing.domain;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.common.domain.MiscCostingCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;

import java.util.Map;

public class StandardCostOtherInput extends StandardCostInput <MiscCostingCode> {
	public StandardCostOtherInput () { super (); }

	StandardCostOtherInput(Entity entity, CostScenario costScenario, CostComponent costComponent, ChargeCode chargeCode, MiscCostingCode dimValue) {
		super(entity, costScenario, costComponent, chargeCode, dimValue);
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> retMap = super.getMap();

		// Adds the line-item code under MISCELLANEOUS_COSTING_CODE.
		retMap.put (DimensionsEnum.MISCELLANEOUS_COSTING_CODE, getLineItemDimension());

		return retMap;
	}
}
