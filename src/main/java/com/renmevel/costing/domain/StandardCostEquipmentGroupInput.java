/*
 * A StandardCostInput whose type argument is EquipmentCodeGroup. Both constructors are
 * package-private and pass their arguments straight to the superclass, so only code in this
 * package can create instances.
 */
package com.renmevel.costing.domain;

import com.renmevel.codesets.domain.EquipmentCodeGroup;
import com.renmevel.common.domain.ChargeCode;
import com.renmevel.domain.Entity;

public class StandardCostEquipmentGroupInput extends
		StandardCostInput<EquipmentCodeGroup> {

	StandardCostEquipmentGroupInput() {
		super();
	}

	StandardCostEquipmentGroupInput(Entity entity, CostScenario costScenario,
			CostComponent costComponent, ChargeCode chargeCode,
			EquipmentCodeGroup dimValue) {
		super(entity, costScenario, costComponent, chargeCode, dimValue);
	}


}
