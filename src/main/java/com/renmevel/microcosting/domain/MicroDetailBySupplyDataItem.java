/*
 * Holds one supply-code line of micro costing, tied to an assigned micro detail record. It mirrors
 * the job-code item: the same container dimensions, plus the supply code in the last slot, exposed
 * as a coordinate array, a map and an ordered tracking key. Unit cost is the supply code's own
 * cost times the quantity weighted by frequency. create checks that the assigned item, its
 * container and the supply code are present before any getter walks through them.
 */
package com.renmevel.microcosting.domain;

import com.renmevel.common.domain.SupplyCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.domain.TrackingItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MicroDetailBySupplyDataItem extends MicroDetailDataItem implements FactItem, TrackingItem {

	/**
	 * Zero by default, so getWeightedQuantity does not unbox null before setQuantity is called.
	 */
	private Double quantity = 0d;
	private SupplyCode supplyCode;

	/**
	 * Rejects a null assigned item, a null container or a null supply code, then sets only those
	 * references; quantity and frequency keep their defaults.
	 */
	public static MicroDetailBySupplyDataItem create(AssignedMicroDetailDataItem assignedMicroDetailDataItem, SupplyCode supplyCode) {
		
		if (assignedMicroDetailDataItem == null || assignedMicroDetailDataItem.getMicroContainer()==null
				|| supplyCode==null)
			throw new IllegalArgumentException("no param can be null");
		
		MicroDetailBySupplyDataItem microDetailBySupplyDataItem= new MicroDetailBySupplyDataItem();
		microDetailBySupplyDataItem.assignedMicroDetailDataItem=assignedMicroDetailDataItem;
		microDetailBySupplyDataItem.supplyCode = supplyCode;
		return microDetailBySupplyDataItem;
	}
	
	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		// Same slot layout as the job-code item, with the supply code in slot 6 in place of the
		// job code.
		DimensionInterface[] dimCoord = new  DimensionInterface[7];
		dimCoord[0] = getAssignedMicroDetailDataItem().getMicroContainer().getEntity();
		dimCoord[1] = getAssignedMicroDetailDataItem().getMicroContainer().getDepartment();
		dimCoord[2] = getAssignedMicroDetailDataItem().getMicroContainer().getCostComponent();
		dimCoord[3] = getAssignedMicroDetailDataItem().getMicroContainer().getTimeDimension();
		dimCoord[4] = getAssignedMicroDetailDataItem().getMicroContainer().getCostModelDimensionWrapper();
		dimCoord[5] = getAssignedMicroDetailDataItem().getChargeableActivity();
		dimCoord[6] = getSupplyCode();
		return dimCoord;
	}

	@Override
	public Entity getEntity() {
		return getAssignedMicroDetailDataItem().getMicroContainer().getEntity();
	}

	@Override
	public String getKey() {
		// The assigned item's key plus ":" plus the supply code's key; for example "X" and "S7"
		// give "X:S7".
		return getAssignedMicroDetailDataItem().getKey() + ":" + getSupplyCode().getKey();
	}

	@Override
	public String getLabel() {
		return null;
	}


	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> dimMap = new HashMap<DimensionsEnum, DimensionInterface>();
		dimMap.put(DimensionsEnum.ENTITY, getEntity());
		dimMap.put(DimensionsEnum.DEPARTMENT, getAssignedMicroDetailDataItem().getMicroContainer().getDepartment());
		dimMap.put(DimensionsEnum.COST_COMPONENT, getAssignedMicroDetailDataItem().getMicroContainer().getCostComponent());
		dimMap.put(DimensionsEnum.TIME, getAssignedMicroDetailDataItem().getMicroContainer().getTimeDimension());
		// The cost model wrapper goes under UNKNOWN, matching the first tracking-sequence entry.
		dimMap.put(DimensionsEnum.UNKNOWN, getAssignedMicroDetailDataItem().getMicroContainer().getCostModelDimensionWrapper());
		dimMap.put(DimensionsEnum.CHARGE_CODE, getAssignedMicroDetailDataItem().getChargeableActivity());
		dimMap.put(DimensionsEnum.SUPPLY_CODE, getSupplyCode());
		return dimMap;
	}

	public Double getQuantity() {
		return quantity;
	}
	@Override
	public String getShortLabel() {
		return null;
	}
	public SupplyCode getSupplyCode() {
		return supplyCode;
	}

	public Double getWeightedQuantity() {
		// Frequency is a percentage: quantity 4 at frequency 25 gives 4 * 25 / 100 = 1.
		return getQuantity()*getFrequency()/100d;
	}
	@Override
	public List<DimensionInterface> getTrackingCacheKey() {
		// The element order must match getTrackingCacheKeySequence one for one: cost model,
		// entity, time, department, cost component, chargeable activity, supply code.
		List<DimensionInterface> key = new ArrayList<DimensionInterface>();
		key.add(getAssignedMicroDetailDataItem().getMicroContainer().getCostModelDimensionWrapper());
		key.add(getEntity());
		key.add(getAssignedMicroDetailDataItem().getMicroContainer().getTimeDimension());
		key.add(getAssignedMicroDetailDataItem().getMicroContainer().getDepartment());
		key.add(getAssignedMicroDetailDataItem().getMicroContainer().getCostComponent());
		key.add(getAssignedMicroDetailDataItem().getChargeableActivity());
		key.add(getSupplyCode());
		return key;
	}
	@Override
	public DimensionsEnum[] getTrackingCacheKeySequence() {
		DimensionsEnum[] seq = {DimensionsEnum.UNKNOWN,DimensionsEnum.ENTITY,DimensionsEnum.TIME,
				DimensionsEnum.DEPARTMENT,DimensionsEnum.COST_COMPONENT,DimensionsEnum.CHARGE_CODE,
				DimensionsEnum.SUPPLY_CODE};
		return seq;
	}
	@Override
	public DomainType getType() {
		return DomainType.MICRO_SUPPLY;
	}
	@Override
	public void setEntity(Entity entity) {
		// The entity is derived from the container and cannot be replaced.
		throw new UnsupportedOperationException();
	}
	
	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

	public void setSupplyCode(SupplyCode supplyCode) {
		this.supplyCode = supplyCode;
	}

	public Double getSupplyCost() {
		// Read from the supply code on every call, so a change to that code's cost shows up in the
		// next getUnitCost.
		return getSupplyCode().getSupplyCost();
	}

	@Override
	public Double getUnitCost() {
		// A supply code without a cost yields zero, and the stored unitCost field stays as it was.
		if (getSupplyCost()==null)
			return 0d;
		
		// Cost per unit times weighted quantity, for example 2.5 * 1 = 2.5, and the result is also
		// stored in the inherited field.
		unitCost = getSupplyCost() * getWeightedQuantity();
		return unitCost;
	}

	@Override
	public DimensionInterface getDetail() {
		return getSupplyCode();
	}

}
