package com.renmevel.costing.costingmethod;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionMap;

/**
 * Base of the methods a costing method line item costs its cost component by. Each subclass
 * stands for one {@link CostingMethodType}; key and labels come from that type, so two methods
 * of the same type compare equal until they are saved.
 */
public abstract class CostingMethod extends BaseObject implements DimensionMap {

	public abstract CostingMethodType getCostingMethodType();

	/**
	 * The type's constant name, for example "RVU".
	 */
	@Override
	public String getKey() {
		// Throws NullPointerException when a subclass returns no type. Unsaved methods of one type
		// share this key.
		return getCostingMethodType().name();
	}

	/**
	 * The type's display key, for example "Labor Hours".
	 */
	@Override
	public String getLabel() {
		return getCostingMethodType().getSDLKey();
	}

	@Override
	public String getShortLabel() {
		return getLabel();
	}
}
