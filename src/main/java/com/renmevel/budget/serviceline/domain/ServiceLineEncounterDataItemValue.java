/*
 * Holds one dated encounter count for a ServiceLineEncounterDataItem and exposes it as the generic
 * total. setTotal truncates any Number to a Long. getTotal wraps that Long as a StatisticQuantity
 * created with a second argument of 0, passing a null count through as null. getMap and
 * getDimensionCoordinate expose the value's dimensions, and the map leaves out absent insurance
 * and practitioner groups.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ServiceLineEncounterDataItemValue extends AbstractServiceLineDataItemValue  {

	private Long encounterCount; 

	public ServiceLineEncounterDataItemValue() {}

	public ServiceLineEncounterDataItemValue(final ServiceLineEncounterDataItem serviceLineItem, Date currentDate) {
		super(serviceLineItem, currentDate);
	}

	protected Long getEncounterCount() {
		return encounterCount;
	}

	protected AbstractQuantity getEncounterCountQuantity() {
		// Null stays null rather than becoming zero; a count of 12 becomes a BigDecimal of 12 with
		// scale 0.
		BigDecimal retVal = encounterCount == null ? null : new BigDecimal(encounterCount.longValue());
		return StatisticQuantity.create(retVal, 0);
	}

	protected void setEncounterCount(Long encounterCount) {
		this.encounterCount = encounterCount;
	}

	/** specific implementations */
	@Override
	public ServiceLineDataType getServiceLineDataType() {
		return ServiceLineDataType.ENCOUNTERS;
	}

	
	@Override
	public AbstractQuantity getTotal() {
		return getEncounterCountQuantity();
	}
	@Override
	public void setTotal(Number number) {
		// longValue drops any fraction, so 12.9 stores 12, and a null number clears the count.
		setEncounterCount(number==null ? null : Long.valueOf(number.longValue()));
	}

	
	/** required implementations */
	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// A new map is assigned to the inherited retMap on every call, so a map returned earlier
		// is not changed by later calls.
		retMap = new HashMap<DimensionsEnum, DimensionInterface>();
		retMap.put(DimensionsEnum.DATASET_DATA_TYPE, getDataType());
		retMap.put(DimensionsEnum.ENTITY, getEntity());
		retMap.put(DimensionsEnum.SERVICE_LINE, getServiceLine());
		// When the insurance or practitioner group is null, its key is left out of the map rather
		// than mapped to null.
		if (getInsurancePlanCodeGroup() != null) {
			retMap.put(DimensionsEnum.INSURANCE_PLAN_V4, getInsurancePlanCodeGroup());
		}
		if (getPractitionerCodeGroup() != null) {
			retMap.put(DimensionsEnum.PRACTITIONER_V4, getPractitionerCodeGroup());
		}
		return retMap;
	}

	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		return new DimensionInterface[] { getEntity(), getServiceLine(), getInsurancePlanCodeGroup(),
				getPractitionerCodeGroup() };
	}

}
