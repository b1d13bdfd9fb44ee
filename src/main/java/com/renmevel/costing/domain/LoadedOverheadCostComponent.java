/*
 * Loaded overhead cost component; otherwise as CostComponentGL.
 */
package com.renmevel.costing.domain;

public class LoadedOverheadCostComponent extends CostComponentGL {

	@Override
	public CostComponentType getCostComponentType() {
		return CostComponentType.LOADED_OVERHEAD;
	}

}
