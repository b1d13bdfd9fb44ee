/*
 * Ordered link between a CostScenario and one of its CostComponents, in three roles: a
 * ParentChildJoinable with the scenario as parent and the component as child, an
 * OrderIndexInterface holding its position, and a DimensionMap exposing the component under
 * COST_COMPONENT. CostScenario reads its component list from these joins and rewrites them through
 * setValuesWithOrder.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.util.OrderIndexInterface;
import com.renmevel.util.ParentChildJoinable;

import java.util.HashMap;
import java.util.Map;

public class CostScenarioCostComponentJoin extends BaseObject implements OrderIndexInterface, DimensionMap, ParentChildJoinable {
	private CostScenario costScenario;
	private CostComponent costComponent;
	private Long orderIndex;

	@Override
	public String getKey() {
		// Example: scenario key "CS1" and component key "CC4" give "CS1:CC4"; both sides must be
		// set.
		return this.getCostScenario().getKey() + ":" + this.getCostComponent().getKey();
	}

	@Override
	public String getLabel() {
		return this.getKey();
	}

	@Override
	public String getShortLabel() {
		return this.getKey();
	}

	public CostComponent getCostComponent() {
		return costComponent;
	}

	public void setCostComponent(CostComponent costComponent) {
		this.costComponent = costComponent;
	}

	public CostScenario getCostScenario() {
		return costScenario;
	}

	public void setCostScenario(CostScenario costScenario) {
		this.costScenario = costScenario;
	}

	public Long getOrderIndex() {
		return orderIndex;
	}

	@Override
	public void setOrderIndex(Long orderIndex) {
		this.orderIndex = orderIndex;
	}

	@Override
	public DomainType getType() {
		// The join has no domain type, so every call throws UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// Builds a new single-entry map on each call; the component is the only dimension listed,
		// not the scenario.
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
		retMap.put(DimensionsEnum.COST_COMPONENT, this.getCostComponent());
		return retMap;
	}

	@Override
	public BaseObject getChild() {
		return getCostComponent();
	}

	@Override
	public BaseObject getParent() {
		return getCostScenario();
	}

	@Override
	public void setChild(BaseObject child) {
		// Writes the field directly; a child that is not a CostComponent fails the cast with
		// ClassCastException, while null passes.
		this.costComponent = ((CostComponent) child);
	}

	@Override
	public void setParent(BaseObject parent) {
		this.costScenario = ((CostScenario) parent);
	}

}
