/*
 * Holds the wage rates for one entity, department, job code and financial set as a list of
 * per-period value objects, each linked back to this item. Reads and writes go through the views
 * kept in rateConverters. The base view at the minimum unit maps one index to one value object.
 * The yearly view rolls ratio periods into one rate and spreads writes back across them. Both
 * views refuse writes before the projection start, and clone and merge re-point every value
 * object's parent to the right item.
 */
package com.renmevel.budget.wagerate;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.ReadOnlyException;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.NumericsFactory;
import com.renmevel.util.GlobalDimensionManager;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Wage Rate data item for staffing expense. 
 *
 */
public class StaffingWageRateDataItem extends AbstractWageRateDataItem implements DimensionMap, FactItem
{
    private Long tempLockVersion;

    public StaffingWageRateDataItem()
    {
        // Registers views for whatever minUnit holds at construction time; the yearly ratio is
        // fixed when the views are built.
        initConverters(minUnit);
    }

    @Override
    protected void initConverters(MeasureUnit minUnit)
    {
        this.minUnit = minUnit;
        // Number of minUnit periods in a year, e.g. 12 for months; the yearly view groups raw
        // rates in blocks of this size.
        int ratio = MeasureUnit.getRatio(MeasureUnit.YEAR, minUnit);
        rateConverters = new HashMap<MeasureUnit, VariableExpenseView>();
        // When minUnit is YEAR, the next put replaces this base view with the summary view under
        // the same key.
        rateConverters.put(minUnit, new BaseRateView());
        rateConverters.put(MeasureUnit.YEAR, new SummaryRateView(ratio));
    }
    
    /**
     * Exposes the raw per-period rates one to one; only rates are supported, and the other
     * operations throw.
     */
    private class BaseRateView implements VariableExpenseView
    {

        @Override
        public AbstractRate [] getRates()
        {
            // A new array is built from the value list on each call, so writing into it does not
            // change the stored rates.
            return getRawRates();
        }

        @Override
        public AbstractQuantity [] getVolume()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setRate(int index, AbstractRate newRate)
        {
            // Periods before the projection start are read-only.
            if (index < getProjectionMinUnitStartIdx())
            {
                throw new ReadOnlyException();
            }
            setRawRate( index, newRate);        
        }


        @Override
        public void setEntry( int index, AbstractQuantity value )
        {
            throw new UnsupportedOperationException(); 
        }

        @Override
        public AbstractQuantity [] getEntries()
        {
            throw new UnsupportedOperationException();
        }

    }
    
    /**
     * Presents rates at the yearly level by grouping rollupRatio consecutive raw rates.
     */
    private class SummaryRateView implements VariableExpenseView
    {
        private int rollupRatio;

        /**
         * Requires rollUp value is integer and is valid (factor of 12). 
         * @param rollUp - the number of months to roll up.
         */
        SummaryRateView(int rollUp)
        {
            rollupRatio = rollUp;
        }

        @Override
        public void setEntry( int index, AbstractQuantity value )
        {
            throw new UnsupportedOperationException(); 
        }

        @Override
        public AbstractRate [] getRates()
        {
            AbstractRate[] rawRates = getRawRates();
            // One yearly rate per full block; raw rates beyond a multiple of the ratio are
            // dropped, e.g. 30 monthly rates with ratio 12 give 2.
            AbstractRate[] retRates = new AbstractRate[rawRates.length/rollupRatio];
            int retIndex = 0;
            int startIdx = getProjectionMinUnitStartIdx();
            int endIdx = rollupRatio-1;
            for (int idx=0; idx < rawRates.length && retIndex < retRates.length; idx++)
            {
                // A block keeps its rate when all rates in it are the same, and otherwise gets
                // their average. The first block starts at the projection start, not at zero. E.g.
                // with ratio 12, 24 raw rates and projection start 3, the indices passed are 3 and
                // 11, then 12 and 23.
                retRates[retIndex++] = rawRates[0].areTheSame(rawRates, startIdx, endIdx) ? rawRates[startIdx]
                                                                                            : rawRates[0].average(rawRates, startIdx, endIdx);
                startIdx = endIdx+1;
                endIdx = startIdx + rollupRatio - 1;
            }
            return retRates;
        }
        
        @Override
        public AbstractQuantity [] getVolume()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setRate(int index, AbstractRate rawRate)
        {
            // Years before the projection year are read-only.
            if (index < getProjectionYearStartIdx())
            {
                throw new ReadOnlyException();
            }
            // A yearly index maps to its first raw period, or to the minUnit projection start
            // when that lies later in the year.
            int startIdx = Math.max(index * rollupRatio, getProjectionMinUnitStartIdx());
            int endIdx = (index + 1) * rollupRatio -1;
            // E.g. with ratio 12 and projection start 4, index 0 writes raw rates 4 through 11 and
            // index 1 writes 12 through 23, all with the same rate object.
            for (int idx=startIdx; idx <= endIdx; idx++)
            {
                StaffingWageRateDataItem.this.setRawRate( idx, rawRate );
            }
        }

        @Override
        public AbstractQuantity [] getEntries()
        {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Builds an item from its four dimensions and one value object per initial rate, with period
     * dates starting at startMonth.
     */
    public static StaffingWageRateDataItem create(FinancialSet finSet, Entity ent,  DepartmentCode dept,  JobCode job, AbstractRate[] initialRates, Date startMonth)
    {
        StaffingWageRateDataItem retItem = new StaffingWageRateDataItem();
        retItem.setEntity(ent);
        retItem.setDepartment(dept);
        retItem.setJobCode(job);
        retItem.setFinancialSet(finSet);

        createItemValueList(retItem, initialRates, startMonth);
        
        return retItem;
    } 

    public static StaffingWageRateDataItem create(FinancialSet finSet, Entity ent, DepartmentCode dept,  JobCode job)
    {
        // Null rates make createItemValueList fill twelve null rates; finSet must be non-null
        // because the next overload reads its starting month.
        return create(finSet, ent, dept, job, null);
    }

    public static StaffingWageRateDataItem create(FinancialSet finSet, Entity ent, DepartmentCode dept,  JobCode job, AbstractRate[] initialRates)
    {
        return create(finSet, ent, dept, job, initialRates, finSet.getStartingMonth());
    }

    
    public static void createItemValueList(StaffingWageRateDataItem item, AbstractRate[] initialRates, Date startMonth )
    {
        List<StaffingWageRateDataItemValue> retList = new LinkedList<StaffingWageRateDataItemValue>();
        // Without initial rates, twelve null money-per-statistic rates are made, whatever the
        // minimum granularity.
        if (initialRates == null )
        {
            initialRates = new AbstractRate [12];
            for (int idx=0; idx<=11; idx++)
            {
                // Create a null rate
                initialRates[idx] = NumericsFactory.instance().getMoneyPerStatisticNull(SpreadPrecision.instance().getRatePrecision());
            }
        }
        
        Date currentMonthDate = startMonth;
        for (int idx=0, irSize=initialRates.length; idx < irSize; idx++)
        {
            StaffingWageRateDataItemValue wageValue = new StaffingWageRateDataItemValue();
            wageValue.setStaffingWageRateDataItem(item);
            wageValue.setRate(initialRates[idx]);
            wageValue.setPeriodValue(currentMonthDate);
            retList.add(wageValue);
            // Each value's period date advances by one minimum-granularity step, e.g. month by
            // month from startMonth when the granularity is monthly.
            currentMonthDate = item.getMinGranularity().next(currentMonthDate);            
        }
        // Replaces any existing list, so earlier value objects are no longer reachable through
        // this item.
        item.setStaffingWageRateDataItemValue(retList);
    }
    
    @Override
    public DomainType getType()
    {
        return DomainType.WAGE_RATE;
    }

    @Override
    public Map<DimensionsEnum, DimensionInterface> getMap()
    {
        // A fresh map is built on each call; a dimension that is not set is stored as a null
        // value.
        Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
        
        retMap.put(DimensionsEnum.ENTITY, getEntity());
        retMap.put(DimensionsEnum.DEPARTMENT, getDepartment());
        retMap.put(DimensionsEnum.JOB_CODE, getJobCode());
        retMap.put(DimensionsEnum.FINANCIAL_SET, getFinancialSet());
        
        return retMap;
    }
    
    
    @Override
    public Object clone()
    {
        StaffingWageRateDataItem retObj  = (StaffingWageRateDataItem)super.clone();

        // The views are inner-class instances bound to the item that created them, so the clone
        // builds its own; otherwise its views would read and write the original's values.
        retObj.initConverters(minUnit);
        // Value objects are cloned, and the loop below points each cloned value back to the clone.
        retObj.setStaffingWageRateDataItemValue(Detachable.Helper.<StaffingWageRateDataItemValue>cloneDetachable(getStaffingWageRateDataItemValue()));
        
        for (StaffingWageRateDataItemValue val : retObj.getStaffingWageRateDataItemValue())
        {
            val.setStaffingWageRateDataItem(retObj);
        }
        return retObj;
    }
    
    @Override
    public void merge(Detachable copy)
    {
        StaffingWageRateDataItem other = (StaffingWageRateDataItem) copy;
        
        // Pairs the values of both lists in iteration order and merges each pair; afterwards each
        // value of this list is re-pointed at this item.
        Detachable.Helper.mergeDataValues(Detachable.Helper.toDetachable(getStaffingWageRateDataItemValue()).iterator(), Detachable.Helper.toDetachable(other.getStaffingWageRateDataItemValue()).iterator());
        for (StaffingWageRateDataItemValue val : getStaffingWageRateDataItemValue())
        {
            val.setStaffingWageRateDataItem(this);
        }

    }

    private List<StaffingWageRateDataItemValue> toWageRateValue(List from)
    {
        return from;
    }

    /**
     * @inheritDoc
     */
    @Override
    public VariableExpenseView getRateByTime( MeasureUnit unit )
    {
        VariableExpenseView retView = rateConverters.get(unit);
        // Succeeds only when a view is registered for the unit and ourSelector reports that unit;
        // any unit other than minUnit and YEAR throws.
        if (retView != null && ourSelector.hasUnit(unit) )
        {
            return retView;
        }
        throw new UnsupportedOperationException("Units of " + unit + " are not supported");
    }

    //==============================================================================
    // accessors below.
    //==============================================================================    

    
    public static final int ENTITY_POSITION = 0;
    /**
     * These positions follow the order of getDimensionCoordinate: entity, department, job code.
     */
    public static final int DEPARTMENT_POSITION = 1;
    public static final int JOB_CODE_POSITION = 2;

    //==============================================================================
    // collaborators below.
    //==============================================================================    
    private Entity entity;
    
    private JobCode jobCode; 
    
    private Long jobCodeId;

    private FinancialSet financialSet;
    
    private List<StaffingWageRateDataItemValue> staffingWageRateDataItemValue;

    private String sessionId;

    // Rate views keyed by time unit
    private Map<MeasureUnit, VariableExpenseView> rateConverters;

    /**
     * @return Returns the sessionId.
     */
    public String getSessionId()
    {
        return sessionId;
    }

    /**
     * @param sessionId The sessionId to set.
     */
    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    @Override
    public DimensionInterface[] getDimensionCoordinate()
    {
        return new DimensionInterface[]{getEntity(), getDepartment(), getJobCode()};
    }

    
    @Override
    public DepartmentCode getDepartment()
    {
        return getDepartmentCode();
    }
    
    public void setDepartment(DepartmentCode department)
    {
        setDepartmentCode(department);
    }

    @Override
    public Entity getEntity()
    {
        return entity;
    }
    
    @Override
    public void setEntity(Entity entity)
    {
        this.entity = entity;
    }

    public JobCode getJobCode()
    {
        if (this.jobCode == null) {
            // With no JobCode object held, the job code is loaded by its stored id; that id is set
            // only when setJobCode receives a non-null value.
            return GlobalDimensionManager.loadById(getJobCodeId(), JobCode.class);
        }
        return jobCode;
    }
    
    public void setJobCode(JobCode jobCode)
    {
        this.jobCode = jobCode;
        // Setting null clears the object but keeps the old id, so getJobCode then reloads the
        // previous job code by that id.
        if (jobCode != null) {
            this.setJobCodeId(jobCode.getObjectId());
        }
    }
    
    public FinancialSet getFinancialSet()
    {
        return financialSet;
    }
    
    public void setFinancialSet(FinancialSet financialSet)
    {
        this.financialSet = financialSet;
    }

    public List<StaffingWageRateDataItemValue> getStaffingWageRateDataItemValue()
    {
        return staffingWageRateDataItemValue;
    }
    
    public void setStaffingWageRateDataItemValue(
                    List<StaffingWageRateDataItemValue> staffingWageRateDataItemValue)
    {
        this.staffingWageRateDataItemValue = staffingWageRateDataItemValue;
    }

    @Override
    public String getKey()
    {
        // Colon-joined keys of entity, department, job code and financial set; the financial set
        // must be a BaseObject for the cast.
        return getBaseObjectKey(getEntity()) + ":" + getBaseObjectKey(getDepartment()) 
                + ":" + getBaseObjectKey(getJobCode()) + ":" + getBaseObjectKey((BaseObject) getFinancialSet());        
    }
    
    
    private AbstractRate [] getRawRates()
    {
        List<StaffingWageRateDataItemValue> values = getStaffingWageRateDataItemValue();
        // Index i of the result is the rate of the i-th value in list order, which is the index
        // both views use.
        AbstractRate [] retRates = new AbstractRate[values.size()];
        int idx=0;
        for (StaffingWageRateDataItemValue val : values)
        {
            retRates[idx++] = val.getRate();
        }
        return retRates;
    }

    
    private void setRawRate(int index, AbstractRate newRate)
    {
        // The index must exist in the value list; otherwise List.get throws
        // IndexOutOfBoundsException.
        getStaffingWageRateDataItemValue().get(index).setRate(newRate);        
    }

    @Override
    public ForecastMethod getForecastMethod() 
    {
        // No forecast method is attached to items of this class.
        return null;
    }

    public Long getTempLockVersion() {
        return tempLockVersion;
    }

    public void setTempLockVersion(Long tempLockVersion) {
        this.tempLockVersion = tempLockVersion;
    }

    /**
     * @inheritDoc
     */
    @Override
    public ForecastEntryView getEntryByTime(MeasureUnit unit)
    {
        // Unlike getRateByTime, this returns the registered view without the ourSelector check and
        // gives null for an unregistered unit.
        return rateConverters.get(unit);
    }

    @Override
    public Budget getBudget() {
        // Requires the financial set to be a Budget; otherwise the cast throws ClassCastException.
        return (Budget)getFinancialSet();
    }

    @Override
    public void setBudget(Budget budget) {
        setFinancialSet(budget);
    }

    private Long getJobCodeId() {
        return jobCodeId;
    }

    private void setJobCodeId(Long jobCodeId) {
        this.jobCodeId = jobCodeId;
    }

}
