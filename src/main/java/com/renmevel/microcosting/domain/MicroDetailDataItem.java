/*
 * Common base for job-code and supply-code micro detail lines. It holds the assigned record they
 * hang off, a frequency percentage that subclasses use to weight minutes or quantity, and a
 * unitCost field that subclasses overwrite each time getUnitCost computes it. RVU totals and the
 * labor flag are read through the assigned record's container.
 */
package com.renmevel.microcosting.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.FactItem;
import com.renmevel.domain.TrackingItem;

/**
 * Normalized micro data record
 * a supertype of supply and job code data items
 *
 */
public abstract class MicroDetailDataItem extends BaseObject implements FactItem, TrackingItem, Detailable {

	/**
	 * A percentage, so the default of 100 leaves minutes or quantity unweighted.
	 */
	private Double frequency = 100d;
	/**
	 * Holds the last computed cost; subclass getUnitCost overrides both recompute and store it.
	 */
	protected Double unitCost = 0d;
	protected AssignedMicroDetailDataItem assignedMicroDetailDataItem;
	
	public AssignedMicroDetailDataItem getAssignedMicroDetailDataItem() {
		return assignedMicroDetailDataItem;
	}

	public void setAssignedMicroDetailDataItem(
			AssignedMicroDetailDataItem assignedMicroDetailDataItem) {
		this.assignedMicroDetailDataItem = assignedMicroDetailDataItem;
	}

	public Double getFrequency() {
		return frequency;
	}
	
	public void setFrequency(Double frequency) {
		this.frequency = frequency;
	}

	public Double getUnitCost() {
		return unitCost;
	}

	public void setUnitCost(Double unitCost) {
		this.unitCost = unitCost;
	}

	public Double getTotalRVU() {
		return getAssignedMicroDetailDataItem().getTotalrvu();
	}

	@Override
	public boolean isLabor() {
		// The labor flag belongs to the container, not to the individual line.
		return getAssignedMicroDetailDataItem().getMicroContainer().getLaborSupplyFlag();
	}

	// drilling details
	public abstract DimensionInterface getDetail();
	

}
