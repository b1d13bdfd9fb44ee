/*
 * A StandardCostInput whose type argument is EquipmentCode, creatable only from within the
 * package. Its dimension map adds that code to the superclass's entries.
 */
package com.renmevel.costing.domain;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.common.domain.EquipmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;

import java.util.Map;

public class StandardCostEquipmentInput extends
		StandardCostInput<EquipmentCode> {

	StandardCostEquipmentInput() {
		super();
	}

	StandardCostEquipmentInput(Entity entity, CostScenario costScenario,
			CostComponent costComponent, ChargeCode chargeCode,
			EquipmentCode dimValue) {
		super(entity, costScenario, costComponent, chargeCode, dimValue);
	}
	
	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {

		Map<DimensionsEnum, DimensionInterface> retMap = super.getMap();
		// Writes into the map that super.getMap returned, under EQUIPMENT_CODE; the cast throws if
		// the line-item dimension is not a DimensionInterface.
		retMap.put(DimensionsEnum.EQUIPMENT_CODE,
				(DimensionInterface) getLineItemDimension());
		return retMap;
	}
}
