/*
 * Groups charge code data values that share one financial set, entity, department and charge code,
 * and exposes those four as a dimension map in the charge code domain. Values are appended in
 * order through addChargeCodeDataValue. getEntryByTime hands out a view over their volumes: the
 * MONTH view reads and writes each value's volume by position, and the YEAR view combines all
 * volumes into one read-only entry. Both views read the live list, so values added later appear in
 * them.
 */
package com.renmevel.costing.dao;

import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.MeasureUnitSelector;
import com.renmevel.common.domain.ChargeCode;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.costing.domain.ChargeCodeDataValue;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Charge code values grouped by financial set, entity, department and charge code.
 */
public class ChargeCodeDataItem implements DimensionMap {

    
    private FinancialSet finSet;
    private Entity ent;
    private DepartmentCode dept;
    private ChargeCode chargeCode;
    private List<ChargeCodeDataValue> chargeValues = new LinkedList<ChargeCodeDataValue>();

    /**
     * Only YEAR and MONTH pass the check in getEntryByTime, which tests this selector as well as
     * the converter map.
     */
    private static MeasureUnit mu[] = {MeasureUnit.YEAR, MeasureUnit.MONTH};
    private static MeasureUnitSelector muSelect = new MeasureUnitSelector(mu);      
    /**
     * One view per unit, created in the constructor; each is an inner instance that reads this
     * item's own value list.
     */
    private Map<MeasureUnit,ForecastEntryView> fixedConverters;

    public ChargeCodeDataItem(FinancialSet finSet, Entity ent, DepartmentCode dept, ChargeCode chargeCode) {
        this.chargeCode = chargeCode;
        this.dept = dept;
        this.ent = ent;
        this.finSet = finSet;
        
        initConverters();
    }
    
    private void initConverters() {
    	fixedConverters = new HashMap<MeasureUnit,ForecastEntryView>();
    	int ratio = MeasureUnit.getRatio(MeasureUnit.YEAR, MeasureUnit.MONTH);
    	fixedConverters.put(MeasureUnit.YEAR, new FixedSummaryViewImpl(ratio));
    	fixedConverters.put(MeasureUnit.MONTH, new FixedBaseViewImpl());
    }
    
    public void addChargeCodeDataValue(ChargeCodeDataValue val) {
        chargeValues.add(val);
    }
    
    @Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
        // Builds a new map on each call, so a caller changing it does not alter this item.
        Map<DimensionsEnum, DimensionInterface> retMap =   new HashMap<DimensionsEnum, DimensionInterface> ();
        
        retMap.put(DimensionsEnum.FINANCIAL_SET, finSet);
        retMap.put(DimensionsEnum.ENTITY, ent);
        retMap.put(DimensionsEnum.DEPARTMENT, dept);
        retMap.put(DimensionsEnum.CHARGE_CODE, chargeCode);

        return retMap;
    }

    @Override
	public DomainType getType() {
        return DomainType.CHARGECODE;
    }

    public ChargeCode getChargeCode() {
        return chargeCode;
    }
    
    public DepartmentCode getDepartment() {
        return dept;
    }
    
    public Entity getEntity() {
        return ent;
    }
    
    public FinancialSet getFinancialSet() {
        return finSet;
    }

    private AbstractQuantity[] getFixedValues() {
        // Volumes in insertion order, one per value, so index i here is the same value that
        // setFixedValue(i, ...) updates.
        AbstractQuantity[] retValues = new AbstractQuantity[chargeValues.size()];
        int idx = 0;
        for (ChargeCodeDataValue ccdv : chargeValues) {
            retValues[idx++] = ccdv.getVolume();
        }
        return retValues;
    }
        
    private void setFixedValue(int index, AbstractQuantity val) {
        // Replaces the volume on the stored value itself. The index must lie in 0..size-1 or
        // List.get throws IndexOutOfBoundsException, and a LinkedList walks the list to reach it.
        chargeValues.get(index).setVolume(val);
    }
    
    public ForecastEntryView getEntryByTime(MeasureUnit unit) {
    	ForecastEntryView retView = fixedConverters.get(unit);
    	// Throws for any unit other than YEAR or MONTH. A null unit gets null from the map lookup
    	// and throws here before hasUnit is reached.
    	if (retView == null || !muSelect.hasUnit(unit)) {
    		throw new UnsupportedOperationException("Units of " + unit + " are not supported");
    	}    
    	
    	return retView;
    }
    
    /**
     * Read-only view that aggregates all sequential entries into one value.
     */
    private class FixedSummaryViewImpl implements ForecastEntryView {
    	int ratio;
    	
    	public FixedSummaryViewImpl(int ratio) {
    		this.ratio = ratio;
    	}
    	
    	@Override
		public AbstractQuantity[] getEntries() {
    		AbstractQuantity[] baseVals = getFixedValues();
    		
    		// Asks the first volume to aggregate all of them and wraps the result in a one-element
    		// array, so at least one value must have been added.
    		return new AbstractQuantity[] {baseVals[0].aggregate(baseVals)};
    	}
    	
    	@Override
		public void setEntry(int index, AbstractQuantity value) {
    		// The summary is read-only; writes go through the MONTH view.
    		throw new UnsupportedOperationException();
    	}
    }
    
    /**
     * Implementation of a view that is basically a one-one lookup of the
     * existing entries.
     */
    private class FixedBaseViewImpl implements ForecastEntryView {
    	@Override
		public AbstractQuantity[] getEntries() {
    		// One entry per value, in insertion order.
    		return getFixedValues();
    	}
    	
    	@Override
		public void setEntry(int index, AbstractQuantity value) {
    		setFixedValue(index, value);
    	}
    }
}
