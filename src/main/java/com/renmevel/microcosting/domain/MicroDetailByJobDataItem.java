/*
 * Holds one job-code line of micro costing, tied to an assigned micro detail record. It exposes
 * the same seven dimensions in three forms: a coordinate array, a dimension map and an ordered
 * tracking key. Unit cost comes from a wage rate that is set after creation, spread over weighted
 * minutes. Instances are built through create, which checks that the assigned item, its container
 * and the job code are present, because every dimension getter reaches through them.
 */
package com.renmevel.microcosting.domain;

import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Normalized job detail 
 */
public class MicroDetailByJobDataItem extends MicroDetailDataItem {

	JobCode jobCode;
	/**
	 * Starts at zero so the weighted-minutes multiplication can unbox a value before setMinutes is
	 * called.
	 */
	Double minutes = 0d;
	Double wageRate;
	
	/**
	 * Rejects a null assigned item, a null container or a null job code, then sets only those two
	 * references; minutes, wage rate and frequency keep their defaults.
	 */
	public static MicroDetailByJobDataItem create(AssignedMicroDetailDataItem assignedMicroDetailDataItem, JobCode jobCode) {
		
		if (assignedMicroDetailDataItem == null || assignedMicroDetailDataItem.getMicroContainer()==null || jobCode==null)
			throw new IllegalArgumentException("no param can be null");
		
		MicroDetailByJobDataItem microDetailByJobDataItem= new MicroDetailByJobDataItem();
		microDetailByJobDataItem.assignedMicroDetailDataItem=assignedMicroDetailDataItem;
		microDetailByJobDataItem.jobCode = jobCode;
		return microDetailByJobDataItem;
	}
	
	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		// Slots run entity, department, cost component, time, cost model wrapper, chargeable
		// activity, job code. This order is not the tracking-key order.
		DimensionInterface[] dimCoord = new  DimensionInterface[7];
		dimCoord[0] = getAssignedMicroDetailDataItem().getMicroContainer().getEntity();
		dimCoord[1] = getAssignedMicroDetailDataItem().getMicroContainer().getDepartment();
		dimCoord[2] = getAssignedMicroDetailDataItem().getMicroContainer().getCostComponent();
		dimCoord[3] = getAssignedMicroDetailDataItem().getMicroContainer().getTimeDimension();
		dimCoord[4] = getAssignedMicroDetailDataItem().getMicroContainer().getCostModelDimensionWrapper();
		dimCoord[5] = getAssignedMicroDetailDataItem().getChargeableActivity();
		dimCoord[6] = getJobCode();
		return dimCoord;
	}

	@Override
	public Entity getEntity() {
		return getAssignedMicroDetailDataItem().getMicroContainer().getEntity();
	}

	public JobCode getJobCode() {
		return jobCode;
	}

	@Override
	public String getKey() {
		// Extends the assigned item's key with the job code's key; for example "X" and "J1" give
		// "X:J1".
		return getAssignedMicroDetailDataItem().getKey() + ":" + getJobCode().getKey();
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
		// The cost model wrapper is filed under UNKNOWN, which is also the first entry of the
		// tracking key sequence.
		dimMap.put(DimensionsEnum.UNKNOWN, getAssignedMicroDetailDataItem().getMicroContainer().getCostModelDimensionWrapper());
		dimMap.put(DimensionsEnum.CHARGE_CODE, getAssignedMicroDetailDataItem().getChargeableActivity());
		dimMap.put(DimensionsEnum.JOB_CODE, getJobCode());
		return dimMap;
	}

	public Double getMinutes() {
		return minutes;
	}
	@Override
	public String getShortLabel() {
		return null;
	}
	@Override
	public List<DimensionInterface> getTrackingCacheKey() {
		// Element i of this list must be the dimension named at position i of
		// getTrackingCacheKeySequence.
		List<DimensionInterface> key = new ArrayList<DimensionInterface>();
		key.add(getAssignedMicroDetailDataItem().getMicroContainer().getCostModelDimensionWrapper());
		key.add(getEntity());
		key.add(getAssignedMicroDetailDataItem().getMicroContainer().getTimeDimension());
		key.add(getAssignedMicroDetailDataItem().getMicroContainer().getDepartment());
		key.add(getAssignedMicroDetailDataItem().getMicroContainer().getCostComponent());
		key.add(getAssignedMicroDetailDataItem().getChargeableActivity());
		key.add(getJobCode());
		return key;
	}
	@Override
	public DimensionsEnum[] getTrackingCacheKeySequence() {
		DimensionsEnum[] seq = {DimensionsEnum.UNKNOWN,DimensionsEnum.ENTITY,DimensionsEnum.TIME,
				DimensionsEnum.DEPARTMENT,
				DimensionsEnum.COST_COMPONENT,DimensionsEnum.CHARGE_CODE,DimensionsEnum.JOB_CODE};
		return seq;
	}
	@Override
	public DomainType getType() {
		return DomainType.JOB_CODE;
	}
	@Override
	public void setEntity(Entity entity) {
		// The entity is always read from the container, so it cannot be set here.
		throw new UnsupportedOperationException();
	}

	public void setJobCode(JobCode jobCode) {
		this.jobCode = jobCode;
	}

	public void setMinutes(Double minutes) {
		this.minutes = minutes;
	}

	public Double getWageRate() {
		return wageRate;
	}

	public void setWageRate(Double wageRate) {
		this.wageRate = wageRate;
	}

	/**
	 * Drops cost component and chargeable activity, leaving cost model wrapper, entity, time,
	 * department and job code. That is the same order WageRateByJobCode.getTrackingCacheKey uses,
	 * so the two lists match element by element.
	 */
	public List<DimensionInterface> getWageRateKey() {
		List<DimensionInterface> key = new ArrayList<DimensionInterface>();
		key.add(getAssignedMicroDetailDataItem().getMicroContainer().getCostModelDimensionWrapper());
		key.add(getEntity());
		key.add(getAssignedMicroDetailDataItem().getMicroContainer().getTimeDimension());
		key.add(getAssignedMicroDetailDataItem().getMicroContainer().getDepartment());
		key.add(getJobCode());
		return key;
	}

	public Double getWeightedMinutes() {
		// Frequency is a percentage: 30 minutes at frequency 50 gives 30 * 50 / 100 = 15. At the
		// default of 100 the minutes pass through unchanged.
		return getMinutes() * getFrequency()/100d;
	}

	@Override
	public Double getUnitCost() {
		// With no wage rate this returns zero and leaves the stored unitCost field untouched.
		if (getWageRate()==null)
			return 0d;
		
		// Turns the hourly rate into a per-minute rate and stores the result in the inherited
		// field. For example, rate 24 and 15 weighted minutes give 24 / 60 * 15 = 6.0.
		unitCost = getWageRate()/60d * getWeightedMinutes();
		
		return unitCost;
	}

	@Override
	public DimensionInterface getDetail() {
		return getJobCode();
	}
}
