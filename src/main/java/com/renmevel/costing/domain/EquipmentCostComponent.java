/*
 * Equipment cost component; everything else comes from CostComponentGL.
 */
package com.renmevel.costing.domain;

public class EquipmentCostComponent extends CostComponentGL {

	@Override
	public CostComponentType getCostComponentType() {
		return CostComponentType.EQUIPMENT;
	}

}
