/*
 * Cost component of type OTHER; everything else comes from CostComponentGL.
 */
package com.renmevel.costing.domain;

public class OtherCostComponent extends CostComponentGL {

	@Override
	public CostComponentType getCostComponentType() {
		return CostComponentType.OTHER;
	}

}
