/*
 * Builds and describes the encounter-count data item for one combination of budget, entity,
 * service line, insurance plan group and practitioner group. The static factory sets those
 * dimensions and then attaches the per-date values. It then initializes the time converters and
 * builds a direct-entry forecast from getDateTimestamps, with an even spread. The same dimensions
 * feed both the dimension coordinate and the tracking cache key, whose order is fixed by
 * DIM_ENUM_SEQ_ARRAY.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.DirectEntry;
import com.renmevel.budget.spread.Evenly;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class ServiceLineEncounterDataItem
		extends AbstractServiceLineDataItem<ServiceLineEncounterDataItemValue> {

	/**
	 * Each position names the dimension that getTrackingCacheKey adds at the same index: budget
	 * first, then entity, service line, insurance plan and practitioner.
	 */
	public static final DimensionsEnum[] DIM_ENUM_SEQ_ARRAY = {
			DimensionsEnum.FINANCIAL_SET,
			DimensionsEnum.ENTITY, 
			DimensionsEnum.SERVICE_LINE,
			DimensionsEnum.INSURANCE_PLAN_V4, 
			DimensionsEnum.PRACTITIONER_V4 };


	
	public static ServiceLineEncounterDataItem create(FinancialSet bud, Entity entity, ServiceLine serviceLine,
			PractitionerCodeGroup practitionerCodeGroup, InsurancePlanCodeGroup insurancePlanCodeGroup, MeasureUnit timeIncrement) {
		ServiceLineEncounterDataItem retItem = new ServiceLineEncounterDataItem();
		// The FinancialSet is cast to Budget, so passing any other kind of FinancialSet fails here
		// with a ClassCastException.
		retItem.setBudget((Budget) bud);
		retItem.setEntity(entity);
		retItem.setServiceLine(serviceLine);
		retItem.setPractitionerCodeGroup(practitionerCodeGroup);
		retItem.setInsurancePlanCodeGroup(insurancePlanCodeGroup);
		// Values are attached before initConverters runs and before the forecast method reads
		// getDateTimestamps, so the factory keeps this order.
		retItem.setDataItemValues(retItem.createItemValues(retItem));
		retItem.initConverters(timeIncrement);

		// encounter items use direct entry forecasting and an even spread
		AbstractForecastMethod afm = new DirectEntry(timeIncrement);
		// The direct-entry forecast uses the same time increment as the converters and is given
		// the item's timestamps before it is set on the item.
		afm.initForStatistics(retItem.getDateTimestamps());
		retItem.setForecastMethod(afm);
		retItem.setSpreadMethod(new Evenly());
		return retItem;
	}

	@Override
	public ServiceLineDataType getServiceLineDataType() {
		return ServiceLineDataType.ENCOUNTERS;
	}

	@Override
	public ForecastEntryView getBaseEntryByTime(final MeasureUnit unit ) {
		// When the base comes from base, the view is looked up in baseConverters by unit and is
		// returned only if getMuSelect also offers that unit. A missing converter or a unit not
		// offered throws UnsupportedOperationException instead of returning null; otherwise the
		// superclass lookup decides.
		if (isBaseFromBase()) {
			ForecastEntryView retView = baseConverters.get(unit);
			if (retView != null&& this.getMuSelect().hasUnit(unit))
				return retView;
			else
				throw new UnsupportedOperationException("Units of " + unit + " are not supported");
		} else {
			return super.getBaseEntryByTime(unit);
		}
	}
	
	
	/** justifications */
	protected Set<ServiceLineEncounterJustification> dataItemJustifications;
	@Override
	public Set<ServiceLineEncounterJustification> getDataItemJustifications() {
		// Returns the held set itself, which is null until setDataItemJustifications is called.
		return dataItemJustifications;
	}
	public void setDataItemJustifications(Set<ServiceLineEncounterJustification> dataItemJustifications) {
		this.dataItemJustifications = dataItemJustifications;
	}
 

	/** required implementations */
	@Override
	public ServiceLineEncounterDataItemValue createNewDataItemValue(final Date currentDate) {
		// Each new value is bound to this item and to the given date through the value's
		// two-argument constructor.
		return new ServiceLineEncounterDataItemValue(this, currentDate);
	}
	
	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		// Unlike getTrackingCacheKey, the coordinate leaves out the budget, so it has four entries
		// against the key's five.
		return new DimensionInterface[] { getEntity(), getServiceLine(), getInsurancePlanCodeGroup(),
				getPractitionerCodeGroup() };
	}


	@Override
	public DimensionsEnum[] getTrackingCacheKeySequence() {
		return DIM_ENUM_SEQ_ARRAY;
	}

	
	@Override
	public List<DimensionInterface> getTrackingCacheKey() {
		// A new list is built on every call, and null dimensions are added as null entries, so
		// each position still lines up with DIM_ENUM_SEQ_ARRAY.
		List<DimensionInterface> key = new ArrayList<DimensionInterface>();
		key.add(getBudget());
		key.add(getEntity());
		key.add(getServiceLine());
		key.add(getInsurancePlanCodeGroup());
		key.add(getPractitionerCodeGroup());
		return key;
	}
}
