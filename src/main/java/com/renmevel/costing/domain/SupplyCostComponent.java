/*
 * Cost component that reports the SUPPLY type, which makes the factory pick the supply input
 * classes.
 */
package com.renmevel.costing.domain;

public class SupplyCostComponent extends CostComponentGL {

	@Override
	public CostComponentType getCostComponentType() {
		return CostComponentType.SUPPLY;
	}
}
