/*
 * Standard-cost input for a single supply-by-vendor item. It does not override getMap, so the item
 * is absent from the map.
 */
package com.renmevel.costing.domain;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.common.domain.SupplyByVendor;
import com.renmevel.domain.Entity;

public class StandardCostSupplyInput extends StandardCostInput<SupplyByVendor> {
	StandardCostSupplyInput () { super (); }
	
	StandardCostSupplyInput(Entity entity, CostScenario costScenario, CostComponent costComponent, ChargeCode chargeCode, SupplyByVendor dimValue) {
		super(entity, costScenario, costComponent, chargeCode, dimValue);
	}

}
