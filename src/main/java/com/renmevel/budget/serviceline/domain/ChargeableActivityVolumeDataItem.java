package com.renmevel.budget.serviceline.domain;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.DirectEntry;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.forecast.MaintainForecastMethod;
import com.renmevel.budget.forecast.ResourceUtilizationProfile;
import com.renmevel.budget.spread.Evenly;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionInterfaceProxy;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.StatisticQuantity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Volume data item for one chargeable activity within a budget, entity, service line, practitioner
 * group and insurance plan group. Its department is always derived from the chargeable activity
 * and can never be set directly.
 */
public class ChargeableActivityVolumeDataItem extends AbstractServiceLineDataItem<ChargeableActivityVolumeDataItemValue> {
    private ChargeableActivity chargeableActivity;
    private Long chargeableActivityId;

	/** Collection of documents justifying this data item */
    private Set<ChargeableActivityVolumeJustification> dataItemJustifications = new HashSet<>();
    
    private ServiceLineEncounterDataItem encounterDataItem;
    private LightWeightDataItem encLightWeightDataItem;

	/**
	 * CONSTRUCTS APPLICATION VIEW TO MANIPULATE AND FETCH TOTALS.
	 * 
	 * @param bud
	 * @param entity
	 * @param serviceLine
	 * @param chargeActivity either a ChargeableActivity or DimensionInterfaceProxy
	 * @param practitionerCodeGroup
	 * @param insurancePlanCodeGroup
	 * @param timeIncrement
	 * @return the new data item
	 */
	public static ChargeableActivityVolumeDataItem create(FinancialSet bud, Entity entity, 
			ServiceLine serviceLine, 
			DimensionInterface chargeActivity, 
			PractitionerCodeGroup practitionerCodeGroup, 
			InsurancePlanCodeGroup insurancePlanCodeGroup,
			MeasureUnit timeIncrement) {
	    // The order matters here: item values must exist before initConverters builds views over
	    // them, and the forecast method is initialised from the item's date timestamps, so it
	    // comes after both.
	    final ChargeableActivityVolumeDataItem retItem = new ChargeableActivityVolumeDataItem();
		retItem.setBudget((Budget) bud);
		retItem.setEntity(entity);
		retItem.setServiceLine(serviceLine);
		// A full ChargeableActivity is stored as the object. A proxy only supplies its id, which
		// leaves getChargeableActivity() null on this item. Any other type leaves both fields
		// unset.
		if (chargeActivity instanceof ChargeableActivity) {
		    retItem.setChargeableActivity((ChargeableActivity) chargeActivity);
		} else if (chargeActivity instanceof DimensionInterfaceProxy) {
		    retItem.setChargeableActivityId(((DimensionInterfaceProxy) chargeActivity).getObjectId());
		}
		retItem.setPractitionerCodeGroup(practitionerCodeGroup);
		retItem.setInsurancePlanCodeGroup(insurancePlanCodeGroup);

		retItem.setDataItemValues(retItem.createItemValues(retItem));
		retItem.initConverters(timeIncrement);
		final AbstractForecastMethod afm = new DirectEntry(timeIncrement);
		afm.initForCharges(retItem.getDateTimestamps());
		retItem.setForecastMethod(afm);
		
		retItem.setSpreadMethod(new Evenly());
		return retItem;
	}

	/**
	 * This field is tied to the {@link DepartmentCode} linked to the {@link ChargeableActivity} as this is the link.
	 * Return it from the {@link ChargeableActivity}.
	 */
	@Override
	public Long getDepartmentCodeId() {
		// With no loaded chargeable activity, for example one created from a proxy, the department
		// id is null even when chargeableActivityId is set.
		if (this.getChargeableActivity() == null) {
		    return null;
		}
		return this.getChargeableActivity().getDepartmentCodeId();
	}
	/**
	 * NOT allowed to set Department Code on Charge Code Volume Data Item.
	 */
	@Override
	public void setDepartmentCodeId(Long departmentCodeId) {
	    // The department comes from the chargeable activity, so every department setter rejects
	    // direct assignment. This keeps the department and the activity from disagreeing.
	    throw new UnsupportedOperationException();
	}
	
	/**
	 * NOT allowed to set Department on Charge Code Volume Data Item.
	 */
	@Override
	public void setDepartment(DimensionInterface dept) {
	    throw new UnsupportedOperationException();
	}
	@Override
	protected void setDepartmentCodeGroup(CodeGroup departmentCodeGroup) {
	    throw new UnsupportedOperationException();
	}
	@Override
	public void setDepartmentCode(DepartmentCode departmentCode) {
	    throw new UnsupportedOperationException();
	}
	@Override
	public DepartmentCode getDepartmentCode() {
		if (this.getChargeableActivity() == null) {
		    return null;
		}
		return this.getChargeableActivity().getDepartmentCode();
	}
	/**
     * @return the chargeableActivity
     */
    public ChargeableActivity getChargeableActivity() {
        return chargeableActivity;
    }

    /**
     * @param chargeableActivity the chargeableActivity to set
     */
    public void setChargeableActivity(ChargeableActivity chargeableActivity) {
        this.chargeableActivity = chargeableActivity;
    }
    /**
     * get the data item justification docs
     * @return
     */
    @Override
    public Set<ChargeableActivityVolumeJustification> getDataItemJustifications() {
        return dataItemJustifications;
    }
    /**
     * set data item justifications
     * @param dataItemJustifications
     */
    public void setDataItemJustifications(Set<ChargeableActivityVolumeJustification> dataItemJustifications) {
        this.dataItemJustifications = dataItemJustifications;
    }

    @Override
    public ServiceLineDataType getServiceLineDataType() {
        return ServiceLineDataType.CHARGE_ACTIVITY_VOL;
    }

    /**
     * @return the encounterDataItem
     */
    private ServiceLineEncounterDataItem getEncounterDataItem() {
        return encounterDataItem;
    }
    /**
     * Set the Encounter Data Item that will be used to get the encounter entries for revenue projection<br>
     * NOTE: THIS MUST BE SET!!!!
     * @param encounterDataItem the encounterDataItem to set
     */
    public void setEncounterDataItem(ServiceLineEncounterDataItem encounterDataItem) {
        this.encounterDataItem = encounterDataItem;
    }
    private LightWeightDataItem getEncLightWeightDataItem() {
        return encLightWeightDataItem;
    }

    /**
     * Set the LightWeight Data Item that will be used to get the encounter entries for revenue projection<br>
     * NOTE: THIS MUST BE SET!!!!
     * @param encLightWeightDataItem the encLightWeightDataItem to set
     */
    public void setEncLightWeightDataItem(LightWeightDataItem encLightWeightDataItem) {
        this.encLightWeightDataItem = encLightWeightDataItem;
    }

    @Override
    public ChargeableActivityVolumeDataItemValue createNewDataItemValue(final Date currentTimestamp) {
        return new ChargeableActivityVolumeDataItemValue(this, currentTimestamp);
    }
    @Override
    public DimensionInterface[] getDimensionCoordinate() {
        // Coordinate order is entity, service line, department, activity, practitioner, insurance.
        // Callers that index this array depend on that order.
        return new DimensionInterface[] {
                this.getEntity(),
                this.getServiceLine(),
                this.getDepartmentCode(),
                this.getChargeableActivity(),
                this.getPractitionerCodeGroup(),
                this.getInsurancePlanCodeGroup()
        };
    }
    
    /**
     * Will return the encounter entries in entry views of the given unit<br>
     * From (will check in order):<br>
     * <ol>
     * <li> {@link #getEncounterDataItem()}</li>
     * <li> {@link #getEncLightWeightDataItem()}</li>
     * </ol>
     * Falls back to a statistic null view.
     * @param unit
     * @return
     */
    public ForecastEntryView getEncounterEntryByTime(final MeasureUnit unit) {
        // The full encounter item takes priority over the lightweight one. If neither has been
        // set, the result is a statistic null view rather than null.
        if (this.getEncounterDataItem() != null) {
            return this.getEncounterDataItem().getEntryByTime(unit);
        } else if (this.getEncLightWeightDataItem() != null) {
            return this.getEncLightWeightDataItem().getEntryByTime(unit);
        }
        return EntryViewUtil.buildStatisticNullView(unit);
    }
    /**
     * exposing
     * @return
     */
	public Long getChargeableActivityId() {
		return chargeableActivityId;
	}
	/**
	 * exposing
	 * @param chargeableActivityId
	 */
	public void setChargeableActivityId(Long chargeableActivityId) {
		this.chargeableActivityId = chargeableActivityId;
	}
	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// Adds the chargeable activity and its derived department on top of the parent map. When
		// the activity is not loaded, both keys are put with null values rather than left out.
		retMap = super.getMap();
		retMap.put(DimensionsEnum.CHARGE_CODE, this.getChargeableActivity());
		retMap.put(DimensionsEnum.DEPARTMENT, this.getDepartmentCode());
		return retMap;
	}
	@Override
	public DimensionsEnum[] getTrackingCacheKeySequence() {
		return DIM_ENUM_SEQ_ARRAY;
	}
	/**
	 * Must list the same dimensions, in the same order, as getTrackingCacheKey(). The budget
	 * corresponds to FINANCIAL_SET.
	 */
	public static final  DimensionsEnum[] DIM_ENUM_SEQ_ARRAY = new DimensionsEnum[] { 
		DimensionsEnum.FINANCIAL_SET, 
		DimensionsEnum.ENTITY, 
		DimensionsEnum.SERVICE_LINE, 
		DimensionsEnum.CHARGE_CODE, 
		DimensionsEnum.PRACTITIONER_V4, 
		DimensionsEnum.INSURANCE_PLAN_V4 };
	@Override
	public List<DimensionInterface> getTrackingCacheKey() {
	    final List<DimensionInterface> key = new ArrayList<DimensionInterface>();
		key.add(this.getBudget());
		key.add(this.getEntity());
		key.add(this.getServiceLine());
		key.add(this.getChargeableActivity());
		key.add(this.getPractitionerCodeGroup());
		key.add(this.getInsurancePlanCodeGroup());
		return key;
	}

	@Override
    public void clearTotals() {
		((MaintainForecastMethod) this.getForecastMethod()).clear();
	    // handle base item values
		for (final ChargeableActivityVolumeDataItemValue sdiv : this.getServiceLineDataItemValues()) {
		    sdiv.setChargeVolume(null);
		    sdiv.setChargeMoney(null);
		}
    }
	
	/**
	 * Base: for {@link Forecast#RESOURCE_UTIL_PROFILE} use {@link #getVariableEntryByTime(MeasureUnit)} else use {@link #getFixedEntryByTime(MeasureUnit)}
	 */
	@Override
	public ForecastEntryView getBaseEntryByTime(final MeasureUnit unit) {
		// Any method other than a resource utilization profile, and a missing method, read the
		// fixed view. Only a resource utilization profile reads the variable view.
		if (this.getForecastMethod() == null || Forecast.RESOURCE_UTIL_PROFILE != this.getForecastMethod().getType()) {
	        return getFixedEntryByTime(unit);
	    } else {
	        return getVariableEntryByTime(unit);
	    }
	}

	@Override
	public ForecastEntryView getEntryByTime(final MeasureUnit unit) {
		return this.getBaseEntryByTime(unit);
	}
	
	/** setup for entry views for the different methods of forecasting */
	@Override
    protected void initConverters(final MeasureUnit minUnit) {
	    this.minUnit = minUnit;
		// initialize the entry views
		this.fixedConverters = new HashMap<>();
		// Number of minUnit periods in a year, for example 12 when minUnit is a month. Summary
		// views roll that many base periods up into one annual entry.
		int ratio = MeasureUnit.getRatio(MeasureUnit.YEAR, minUnit); 
		final int projMonthStartIdx = this.sessMgr.getProjectedIndex(minUnit);
		this.projectionStartIdx = projMonthStartIdx;
		final int projYearStartIdx = this.sessMgr.getProjectedIndex(MeasureUnit.YEAR);

		this.fixedConverters.put(MeasureUnit.YEAR, new WriteTotals(new FixedSummaryViewImpl(ratio), projYearStartIdx));
		this.fixedConverters.put(minUnit, new WriteTotals(new FixedBaseViewImpl(), projMonthStartIdx));
		
		// The variable base view carries 6 decimal places. It is shared by both the yearly summary
		// and the minUnit entry, so edits through either one land in the same data.
		final VariableExpenseView baseView = new WriteVariableTotals(new RUPVariableBaseViewImpl(minUnit, 6), projMonthStartIdx);
		
		this.varExpenseConverters = new HashMap<>();
		this.varExpenseConverters.put(MeasureUnit.YEAR, new WriteVariableTotals(new RUPVariableSummaryViewImpl(baseView, MeasureUnit.YEAR, ratio), projYearStartIdx));
		this.varExpenseConverters.put(minUnit, baseView);

		this.baseConverters = new HashMap<>();
		this.baseConverters.put(MeasureUnit.YEAR, new WriteTotals(new TotalSummaryViewImpl(ratio), projYearStartIdx));
		this.baseConverters.put(minUnit, new WriteTotals(new TotalBaseViewImpl(), projMonthStartIdx));
	}
    
    /** Variable summary view that allocates by spread method */
    protected class RUPVariableSummaryViewImpl extends VariableSummaryViewImpl {
        public RUPVariableSummaryViewImpl(final VariableExpenseView base, final MeasureUnit unit, final int rollupRatio) {
            super(base, unit, rollupRatio);
        }
        /** Set the summary value.
            * Sets and overrides current entry values for remaining periods, using spread method to:
            *   determine change that is required
            *   apply that change into the remaining periods of the set/annual value
            *   write the new values into the finest view
            * Values before the projection start are left untouched.
            */
            @Override
            public void setEntry(final int index, final AbstractQuantity value) {
            // calculate the remaining months in the year
            AbstractQuantity[] negVals = ChargeableActivityVolumeDataItem.this.getFixed();
            // Under a resource utilization profile the current values come from the base view, and
            // the fixed values are not used.
            if (ChargeableActivityVolumeDataItem.this.getForecastMethod().getType() == Forecast.RESOURCE_UTIL_PROFILE) {
                negVals = ChargeableActivityVolumeDataItem.this.getBaseEntryByTime(ChargeableActivityVolumeDataItem.this.getMinUnit()).getEntries();
            }
            // sum the past actuals and subtract from current value to get the current value of the months remaining in the year...
            AbstractQuantity negActuals = (ChargeableActivityVolumeDataItem.this.projectionStartIdx == 0 ? value.valueOf((BigDecimal) null) : value.aggregate(negVals, 0, ChargeableActivityVolumeDataItem.this.projectionStartIdx-1).negate());
            int startIdx = index * this.rollupRatio + ChargeableActivityVolumeDataItem.this.projectionStartIdx;
            // now spread the new monthly values into the finest level view with a new spread
            SpreadMethod spread = ChargeableActivityVolumeDataItem.this.getSpreadMethod();
            // The count passed is rollupRatio minus startIdx. For example, with a ratio of 12 and
            // startIdx 4, eight weights cover periods 4 through 11.
            final double[] spreadWeights = spread.getWeights(startIdx, (this.rollupRatio - startIdx));
            // calculate new values (adjustments) for the remaining months of the year
            final AbstractNumber[] newVals = (value.add(negActuals)).spread(spreadWeights);
            // put the newly calculated adjustments (spread over the remaining months of the year) into the finest view
            for (AbstractNumber newVal : newVals) {
                // Each spread value is written into the finest view, moving forward from startIdx.
                // Periods before startIdx are not touched.
                this.finestView.setEntry(startIdx++, (AbstractQuantity) newVal);
            }
        }
    }
    /** resource utilization profile variable base view */
    protected class RUPVariableBaseViewImpl extends VariableBaseViewImpl {
        protected int chgActVolPrecision = 2;
        protected int variablePrecision = 6;
        public RUPVariableBaseViewImpl(final MeasureUnit unit) {
            super(unit);
        }
        public RUPVariableBaseViewImpl(final MeasureUnit unit, final int variablePrecision) {
            super(unit, variablePrecision);
        }
        @Override
        public AbstractRate[] getRates() {
            // Rates exist only under a resource utilization profile. Any other forecast type
            // throws IllegalStateException.
            switch (ChargeableActivityVolumeDataItem.this.getForecastMethod().getType()) {
            case RESOURCE_UTIL_PROFILE:
                return ((ResourceUtilizationProfile) ChargeableActivityVolumeDataItem.this.getForecastMethod()).getRateChgs();
            default:
                throw new IllegalStateException();
            }
        }
        @Override
        public AbstractQuantity[] getVolume() {
            switch (ChargeableActivityVolumeDataItem.this.getForecastMethod().getType()) {
            case RESOURCE_UTIL_PROFILE:
                final ResourceUtilizationProfile rup = (ResourceUtilizationProfile) ChargeableActivityVolumeDataItem.this.getForecastMethod();
                final ChargeableActivityVolumeDataItem parent = (ChargeableActivityVolumeDataItem) rup.getParent();
                // A profile without a parent yields zero-filled statistic entries sized for this
                // unit, in place of encounter volumes.
                if (parent == null) {
                    return EntryViewUtil.initEntries(EntryViewUtil.unitToSize(this.unit), StatisticQuantity.class, this.volumePrecision);
                }
                // Volume is the parent's encounter entries, so the parent must have an encounter
                // source set, or else this reads a statistic null view.
                return parent.getEncounterEntryByTime(this.unit).getEntries();
            default:
                throw new IllegalStateException();
            }
        }
        @Override
        public void setRate(final int index, final AbstractRate newRate) {
            switch (ChargeableActivityVolumeDataItem.this.getForecastMethod().getType()) {
            case RESOURCE_UTIL_PROFILE:
                ((ResourceUtilizationProfile)ChargeableActivityVolumeDataItem.this.getForecastMethod()).setRateChg(index, newRate);
                break;
            default:
                throw new IllegalStateException();
            }
        }
        /**
         * returns the parent's base amounts before the editable start, and
         * {@link #getVolume()} * {@link #getRates()} with {@link #variablePrecision} decimal points from there on
         */
        @Override
        public AbstractQuantity[] getEntries() {
            final AbstractRate[] rates = this.getRates();
            final AbstractQuantity[] volume = this.getVolume();
            final AbstractQuantity[] results = new AbstractQuantity[volume.length];
            final ResourceUtilizationProfile rup = (ResourceUtilizationProfile) ChargeableActivityVolumeDataItem.this.getForecastMethod();
            final ChargeableActivityVolumeDataItem parent = (ChargeableActivityVolumeDataItem) rup.getParent();
            final int editableStart = rup.getEditableStart();
            // Periods before editableStart copy the parent's base amounts unchanged. Those periods
            // are not recomputed from rates.
            for (int idx=0; idx<editableStart; idx++) {
                results[idx] = parent.getBaseAmount()[idx];
            }
            for (int idx=editableStart; idx<volume.length; idx++) {
                // From editableStart onward, each entry is the period's rate applied to its
                // encounter volume, rounded to variablePrecision decimals. The rates array must be
                // at least as long as the volume array.
                results[idx] = rates[idx].apply(volume[idx], this.variablePrecision);
            }
            return results;
        }
    }

    @Override
    public String getKey() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.getKey());
        sb.append(":");
        sb.append(getKeyFromBaseObject(getChargeableActivity()));
        return sb.toString();
    }
    
    /**
     * Get document ID portion of Key
     * @return document ID of this data item: budget, entity, service line and chargeable activity ids
     */
    public String getDocIdKey() {
        StringBuffer sb = new StringBuffer();
        sb.append(getBudgetId());
        sb.append(":");
        sb.append(getEntityId());
        sb.append(":");
        sb.append(getServiceLineId());
        sb.append(":");
        // An item created from a proxy has no loaded chargeable activity, so the stored
        // chargeable activity id is used instead.
        if (getChargeableActivity() != null) {
            sb.append(getChargeableActivity().getObjectId());
        } else {
            sb.append(getChargeableActivityId());
        }
        return sb.toString();
    }
    /**
     * Assemble the justification documents from the passed map<br>
     * key = {@link #getDocIdKey()}
     * @param parent
     */
    public void assembleJustification(Map<String,ChargeableActivityVolumeJustification> parent) {
        ChargeableActivityVolumeJustification doc = parent.get(this.getDocIdKey());
        if (doc != null) {
            // A matching document replaces all existing justifications, so there is at most one.
            // When no document matches, the existing set is kept.
            this.dataItemJustifications.clear();
            this.dataItemJustifications.add(doc);
        }
    }
    /**
     * Assemble the justification documents from the passed doc<br>
     * @param doc
     */
    public void assembleJustification(ChargeableActivityVolumeJustification doc) {
        // A null document leaves the current justifications as they are.
        if (doc != null) {
            this.dataItemJustifications.clear();
            this.dataItemJustifications.add(doc);
        }
    }
}
