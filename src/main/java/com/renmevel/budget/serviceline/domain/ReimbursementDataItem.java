/*
 * Represents one reimbursement service-line data item, placed by budget, entity, service line,
 * insurance plan group and practitioner group, with a ReimbursementDataItemValue per date. Linked
 * encounter and charge items feed their own entry views, with empty statistic or money views used
 * when they are absent. getMap, getDimensionCoordinate and getTrackingCacheKey expose the
 * coordinates for lookup and caching. They handle absent plan or practitioner groups differently.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.DirectEntry;
import com.renmevel.budget.spread.Evenly;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReimbursementDataItem extends AbstractServiceLineDataItem<ReimbursementDataItemValue> {

	// this is the bigest to smallest sequence
	public static final DimensionsEnum[] DIM_ENUM_SEQ_ARRAY = { DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY,
			DimensionsEnum.SERVICE_LINE, DimensionsEnum.INSURANCE_PLAN_V4, DimensionsEnum.PRACTITIONER_V4 };

	public static ReimbursementDataItem create(FinancialSet bud, Entity entity, ServiceLine serviceLine,
			PractitionerCodeGroup practitionerCodeGroup, InsurancePlanCodeGroup insurancePlanCodeGroup,
			MeasureUnit timeIncrement) {
		ReimbursementDataItem retItem = new ReimbursementDataItem();

		retItem.setBudget((Budget) bud);
		retItem.setEntity(entity);
		retItem.setServiceLine(serviceLine);
		retItem.setPractitionerCodeGroup(practitionerCodeGroup);
		retItem.setInsurancePlanCodeGroup(insurancePlanCodeGroup);
		retItem.setDataItemValues(retItem.createItemValues(retItem));
		retItem.initConverters(timeIncrement);
		AbstractForecastMethod afm = new DirectEntry(timeIncrement);
		afm.initForCurrency(retItem.getDateTimestamps());
		retItem.setForecastMethod(afm);
		retItem.setSpreadMethod(new Evenly());
		return retItem;
	}

	protected Set<ReimbursementJustification> dataItemJustifications;
	private LightWeightDataItem encounterDataItem;
	private LightWeightDataItem chargeLightWeightDataItem;

	@Override
	public ServiceLineDataType getServiceLineDataType() {
		return ServiceLineDataType.SERVICE_REIMBURSE;
	}

	public LightWeightDataItem getEncounterDataItem() {
		return encounterDataItem;
	}

	public void setEncounterDataItem(LightWeightDataItem encounterDataItem) {
		this.encounterDataItem = encounterDataItem;
	}

	public ForecastEntryView getEncounterEntryByTime(MeasureUnit unit) {
		// Without a linked encounter item, a statistic-typed empty view is returned instead of
		// null.
		if (getEncounterDataItem() != null) {
			return getEncounterDataItem().getEntryByTime(unit);
		}
		return EntryViewUtil.buildStatisticNullView(unit);
	}

	public LightWeightDataItem getChargeLightWeightDataItem() {
		return chargeLightWeightDataItem;
	}

	public void setChargeLightWeightDataItem(LightWeightDataItem chargeLightWeightDataItem) {
		this.chargeLightWeightDataItem = chargeLightWeightDataItem;
	}

	public ForecastEntryView getChargesEntryByTime(MeasureUnit unit) {
		// Same fallback as encounters, but the empty view is money-typed to match charges.
		if (getChargeLightWeightDataItem() != null) {
			return getChargeLightWeightDataItem().getEntryByTime(unit);
		}
		return EntryViewUtil.buildMoneyNullView(unit);
	}

	@Override
	public ForecastEntryView getBaseEntryByTime(MeasureUnit unit) {
		// When the base comes from the base, the view is read from baseConverters. A unit with no
		// converter, or one outside the measure-unit selection, raises
		// UnsupportedOperationException rather than returning null.
		if (isBaseFromBase()) {
			ForecastEntryView retView = baseConverters.get(unit);
			if (retView == null || !getMuSelect().hasUnit(unit)) {
				throw new UnsupportedOperationException("Units of " + unit + " are not supported");
			}
			return retView;
		}
		return super.getBaseEntryByTime(unit);
	}

	@Override
	public Set<ReimbursementJustification> getDataItemJustifications() {
		return dataItemJustifications;
	}

	public void setDataItemJustifications(Set<ReimbursementJustification> dataItemJustifications) {
		this.dataItemJustifications = dataItemJustifications;
	}

	@Override
	public ReimbursementDataItemValue createNewDataItemValue(Date currentDate) {
		return new ReimbursementDataItemValue(this, currentDate);
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
		retMap.put(DimensionsEnum.FINANCIAL_SET, getBudget());
		retMap.put(DimensionsEnum.ENTITY, getEntity());
		// The DEPARTMENT key is always written, holding the department code when one exists and
		// the code group otherwise. Plan and practitioner keys are added only when non-null.
		if (getDepartmentCode() != null) {
			retMap.put(DimensionsEnum.DEPARTMENT, getDepartmentCode());
		} else {
			retMap.put(DimensionsEnum.DEPARTMENT, getDepartmentCodeGroup());
		}
		retMap.put(DimensionsEnum.SERVICE_LINE, getServiceLine());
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
		// Four positions without the budget; unlike getMap, null groups stay in place.
		return new DimensionInterface[] { getEntity(), getServiceLine(), getInsurancePlanCodeGroup(),
				getPractitionerCodeGroup() };
	}

	@Override
	public DimensionsEnum[] getTrackingCacheKeySequence() {
		return DIM_ENUM_SEQ_ARRAY;
	}

	@Override
	public List<DimensionInterface> getTrackingCacheKey() {
		// Five entries in DIM_ENUM_SEQ_ARRAY order, from budget down to practitioner group, with
		// nulls kept so positions match the sequence.
		List<DimensionInterface> key = new ArrayList<DimensionInterface>();
		key.add(getBudget());
		key.add(getEntity());
		key.add(getServiceLine());
		key.add(getInsurancePlanCodeGroup());
		key.add(getPractitionerCodeGroup());
		return key;
	}
}
