/*
 * Standard-cost input whose line item is a miscellaneous costing code group. No dimension is added
 * beyond the base map.
 */
package com.renmevel.costing.domain;

import com.renmevel.codesets.domain.MiscCostingCodeGroup;
import com.renmevel.common.domain.ChargeCode;
import com.renmevel.domain.Entity;

public class StandardCostOtherGroupInput extends StandardCostInput <MiscCostingCodeGroup> {
	StandardCostOtherGroupInput () { super (); }
	
	StandardCostOtherGroupInput(Entity entity, CostScenario costScenario, CostComponent costComponent, ChargeCode chargeCode, MiscCostingCodeGroup dimValue) {
		super(entity, costScenario, costComponent, chargeCode, dimValue);
	}
}
