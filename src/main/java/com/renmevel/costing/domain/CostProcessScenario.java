/*
 * Ties a CostProcess and an Entity to an optional PriceList and VariabilityScenario. The key joins
 * the parent and entity keys, for example "CP1:E3", so both must be set, which the two-argument
 * constructor does; both labels reuse that key.
 */
package com.renmevel.costing.domain;

import com.renmevel.costing.price.PriceList;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Entity;

public class CostProcessScenario extends BaseObject {
	private Entity ent;
	private CostProcess parent;
	private PriceList prices;
	private VariabilityScenario variableScenario;

	public CostProcessScenario() {
	}

	public CostProcessScenario(CostProcess parent, Entity ent) {
		this.ent = ent;
		this.parent = parent;
	}

	@Override
	public String getKey() {
		// The ':' is a char, but because the String from parent.getKey() stands on its left, it is
		// appended as text rather than added as a number.
		return parent.getKey() + ':' + ent.getKey();
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getLabel();
	}

	/**
	 * Package-private, like the parent accessors, so only this package reads or swaps the entity
	 * and parent.
	 */
	Entity getEntity() {
		return ent;
	}

	void setEntity(Entity ent) {
		this.ent = ent;
	}

	CostProcess getParent() {
		return parent;
	}

	void setParent(CostProcess parent) {
		this.parent = parent;
	}

	public PriceList getPrices() {
		return prices;
	}

	public void setPrices(PriceList prices) {
		this.prices = prices;
	}

	public VariabilityScenario getVariableScenario() {
		return variableScenario;
	}

	public void setVariableScenario(VariabilityScenario variableScenario) {
		this.variableScenario = variableScenario;
	}

}
