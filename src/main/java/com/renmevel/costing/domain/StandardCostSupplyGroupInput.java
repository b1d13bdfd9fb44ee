/*
 * Standard-cost input whose line item is a supply code group. Its dimension map holds only the
 * base dimensions.
 */
package com.renmevel.costing.domain;

import com.renmevel.codesets.domain.SupplyCodeGroup;
import com.renmevel.common.domain.ChargeCode;
import com.renmevel.domain.Entity;

public class StandardCostSupplyGroupInput extends StandardCostInput<SupplyCodeGroup> {
	StandardCostSupplyGroupInput () { super (); }
	
	StandardCostSupplyGroupInput(Entity entity, CostScenario costScenario, CostComponent costComponent, ChargeCode chargeCode, SupplyCodeGroup dimValue) {
		super(entity, costScenario, costComponent, chargeCode, dimValue);
	}
}
