/*
 * Presents an hours-based staffing data item as full-time equivalents by wrapping it and passing
 * nearly every call on to it. Budget, dimensions, forecast and spread methods, thresholds and
 * stored hour values all live on the wrapped item. Only the time views change: each view getter
 * takes the wrapped item's view and wraps it in an inner FTEView. That view turns hours into FTEs
 * on read and FTEs back into hours on write, using the wrapped item's FTE divisors rolled up to
 * the requested time unit. The wrapped item must be set, through the public constructor or the
 * package setter, before any other call. Totals are not written here, and parent and child links
 * depend on whether the pay type is a group.
 */
package com.renmevel.budget.domain;

import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.NullQuantity;
import com.renmevel.numerics.NumericsFactory;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.threshold.AbstractBudgetThresholdItem;
import com.renmevel.threshold.ThresholdCondition;
import com.renmevel.threshold.ThresholdMeasureEnum;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class FTEDataItem extends AbstractStaffingHoursDataItem
{
    /**
     * The only state this class holds; every forwarding method reads through this reference.
     */
    AbstractStaffingHoursDataItem hoursDataItem;
    
    /**
     * Leaves hoursDataItem null, so package callers must call setHoursDataItem before anything
     * else.
     */
    FTEDataItem(){}
    
    
    public FTEDataItem(AbstractStaffingHoursDataItem hoursDataItem)
    {
        super();
        
        this.hoursDataItem= hoursDataItem;
    }
    
    /*
     *  _____________ Overridden operations ______________
     */
    
    public List<Date> getDateTimestamps()
    {
        return hoursDataItem.getDateTimestamps();
    }
    
    @Override
    public String getKey()
    {
        return hoursDataItem.getKey();
    }
    
    @Override
    public DimensionInterface getPayCode() {
        return hoursDataItem.getPayCode();
    }

    
    public AbstractStaffingHoursDataItem getHoursDataItem() {
        return hoursDataItem;
    }
    
    
    void setHoursDataItem(AbstractStaffingHoursDataItem dataItem) 
    {
        this.hoursDataItem = dataItem;
    }
    
    public Object clone()
    {
        FTEDataItem clonedItem= (FTEDataItem) super.clone();
        // Gives the copy its own clone of the wrapped item, so writes through the copy's views do
        // not reach this item's hours.
        clonedItem.setHoursDataItem((AbstractStaffingHoursDataItem) hoursDataItem.clone());
        
        return clonedItem;
    }
    

    /**
     * Left empty because the forecast method is read from and written to the wrapped item, which
     * clone() copies whole.
     */
    @Override
    protected void cloneForecastMethod(AbstractDataItem retObj) {
        // overriding the value returned by super.clone()
    }
    
    /**
     * Hour values likewise belong to the wrapped item (see getHourValues), so nothing is copied
     * onto the wrapper itself.
     */
    @Override
    protected void cloneHourValues(AbstractStaffingHoursDataItem retObj) {
        // overriding the value returned by super.clone()
    }


    /*
     *  These methods wrap the views of the hours data item so that they show FTEs.  
     */
    @Override
    public ForecastEntryView getEntryByTime(MeasureUnit measureUnit)
    {
        // Each overload takes the wrapped item's hours view for the same arguments and converts it
        // at the ratio between measureUnit and this item's minimum unit. The flags and pay flavors
        // are handled only by the wrapped item.
        return new FTEView(hoursDataItem.getEntryByTime(measureUnit), measureUnit);
        
    }
    @Override
    public ForecastEntryView getEntryByTime(MeasureUnit measureUnit, boolean isAccumulateHourOnly)
    {
        return new FTEView(hoursDataItem.getEntryByTime(measureUnit, isAccumulateHourOnly), measureUnit);
        
    }
    
    @Override
    public ForecastEntryView getEntryByTime(MeasureUnit measureUnit, List<PayTypeFlavor> payFlavor)
    {
        return new FTEView(hoursDataItem.getEntryByTime(measureUnit, payFlavor), measureUnit);
        
    }
    @Override
    public ForecastEntryView getEntryByTime(MeasureUnit measureUnit, List<PayTypeFlavor> payFlavor, boolean isAccumulateHourOnly)
    {
        return new FTEView(hoursDataItem.getEntryByTime(measureUnit, payFlavor, isAccumulateHourOnly), measureUnit);
        
    }
    
    public DomainType getType()
    {
        return DomainType.FTE;
    }
    

    @Override
    public void merge(Detachable detachable_)
    {
        // The argument must be an FTEDataItem, or the cast throws ClassCastException; the merge
        // acts on the two wrapped hours items, not on the wrappers.
        hoursDataItem.merge(((FTEDataItem)detachable_).hoursDataItem);
    }

    public Map<DimensionsEnum, DimensionInterface> getMap()
    {
        return hoursDataItem.getMap();
    }

    public void applySpreadMethod(SpreadMethod currSpread_)
    {
        hoursDataItem.applySpreadMethod(currSpread_);
    }

    
    /*
     *  _____________ All the rest ___________________
     */
    
    public Budget getBudget()
    {
        return hoursDataItem.getBudget();
    }

    public ForecastMethod getForecastMethod()
    {
        return hoursDataItem.getForecastMethod();
    }
    
    public SpreadMethod getSpreadMethod()
    {
        return hoursDataItem.getSpreadMethod();
    }
    
    public boolean hasFixed()
    {
        return hoursDataItem.hasFixed();
    }
    
    public boolean hasVariable()
    {
        return hoursDataItem.hasVariable();
    }
    
    @Override
    protected List<PeriodItemValue> getDataItemValues()
    {
        return hoursDataItem.getDataItemValues();
    }

    public void setForecastMethod(ForecastMethod fcm)
    {
        hoursDataItem.setForecastMethod(fcm);
    }
    

    public void setSpreadMethod(SpreadMethod sdm)
    {
        hoursDataItem.setSpreadMethod(sdm);
    }
    
    public boolean hasDistributionFM()
    {
        return hoursDataItem.hasDistributionFM();
    }
    public boolean hasStatisticVolume()
    {
        return hoursDataItem.hasStatisticVolume();
    }
    
    @Override
    public ForecastEntryView getBaseEntryByTime(MeasureUnit measureUnit)
    {
        // Base and fixed views are converted the same way as getEntryByTime.
        return new FTEView(hoursDataItem.getBaseEntryByTime(measureUnit), measureUnit);
    }
    
    @Override
    public ForecastEntryView getFixedEntryByTime(MeasureUnit measureUnit)
    {
        return new FTEView(hoursDataItem.getFixedEntryByTime(measureUnit), measureUnit);
    }

    @Override
    public VariableExpenseView getVariableEntryByTime(MeasureUnit measureUnit)
    {
        // The variable view's entries are converted through the inherited FTEView logic, while its
        // rates and volumes stay as the hours view gives them.
        return new FTEVariableView(hoursDataItem.getVariableEntryByTime(measureUnit), measureUnit);
    }
    
    /**
     * Adapter that shows an hours view in FTEs; it holds no values of its own, so every read and
     * write goes to backingView.
     */
    private class FTEView implements ForecastEntryView
    {
        protected ForecastEntryView backingView;
        /**
         * Computed once, when the view is created, from the unit it was requested for.
         */
        private int ratio;
        FTEView(ForecastEntryView view, MeasureUnit measureUnit)
        {
            backingView= view;
            ratio= deriveRatio(measureUnit);
        }
        
        public AbstractQuantity[] getEntries()
        {
            // The rates are rebuilt from the divisors on every call, one per period, and indexed
            // in step with the entries, so the rolled-up divisor array must be at least as long as
            // the entry array.
            AbstractRate[] toFte= toFTEs(ratio);
            AbstractQuantity[] retEntries= backingView.getEntries();
            
            // Entries that are NullQuantity are left untouched, so empty periods stay empty
            // instead of becoming FTE values. Every other entry is replaced in the array the
            // backing view returned.
            for (int idx= 0; idx < retEntries.length; idx++)
                if (retEntries[idx] instanceof NullQuantity== false)
                    retEntries[idx]= toFte[idx].apply(retEntries[idx], 8);
            
            return retEntries;
        }
        
        public void setEntry(int index, AbstractQuantity fteValue) 
        {
            // Builds the whole hours-per-FTE array to convert one value, then stores the result as
            // hours in the backing view, so the wrapped item only ever holds hours.
            AbstractQuantity hoursValue= toHours(ratio)[index].apply(fteValue);
            backingView.setEntry(index, hoursValue);
        }
        
        private int deriveRatio(MeasureUnit measureUnit)
        {
            // The ratio from the requested unit to this item's minimum unit; getFTERolledUpDivs
            // uses it to combine the divisors.
            return MeasureUnit.getRatio(measureUnit, FTEDataItem.this.getMinUnit());
        }
    }
    
    private class FTEVariableView extends FTEView implements VariableExpenseView
    {
        protected VariableExpenseView varBackingView;

        protected FTEVariableView(VariableExpenseView view, MeasureUnit measureUnit)
        {
            super(view, measureUnit);
            varBackingView= view;
        }

        public AbstractRate[] getRates()
        {
            // Rates and volumes pass through unconverted, and setRate writes straight to the
            // backing view.
            return varBackingView.getRates();
        }

        public AbstractQuantity[] getVolume()
        {
            return varBackingView.getVolume();
        }

        public void setRate(int periodIndex, AbstractRate rate)
        {
            varBackingView.setRate(periodIndex, rate);
        }
    }
    
    private AbstractRate[] toFTEs(int ratio)
    {
        // toFTEs and toHours use the same rolled-up divisors and differ only in the factory rate
        // built from each, FTE per hours or hours per FTE.
        AbstractQuantity[] fteDivs= getFTERolledUpDivs(ratio);

        AbstractRate[] retRates= new AbstractRate[fteDivs.length];
        
        for (int idx= 0; idx < retRates.length; idx++)
            retRates[idx]= NumericsFactory.instance().getFTEPerHours(fteDivs[idx]);
        
        return retRates;
    }

    private AbstractRate[] toHours(int ratio)
    {
        AbstractQuantity[] fteDivs= getFTERolledUpDivs(ratio);

        AbstractRate[] retRates= new AbstractRate[fteDivs.length];
        
        for (int idx= 0; idx < retRates.length; idx++)
            retRates[idx]= NumericsFactory.instance().getHoursPerFTE(fteDivs[idx]);
        
        return retRates;
    }
    
    private AbstractQuantity[] getFTERolledUpDivs(int ratio)
    {
        // The wrapped item's per-period divisors, combined by rollUp into the unit that the ratio
        // selects.
        AbstractQuantity[] rawQuantity= hoursDataItem.getFTEDivisors();
        
        return rollUp(rawQuantity, ratio);
    }
    
    
    @Override
    public List<StaffingHoursItemValue> getHourValues()
    {
        return hoursDataItem.getHourValues();
    }

    @Override
    public void setHourValues(List<StaffingHoursItemValue> hourValues)
    {
        hoursDataItem.setHourValues(hourValues);
    }

    
    
    @Override
    public void updateTotals()
    {
        // Not required, since the FTE's are calculated from the hours
    }

    @Override
    public void clearTotals()
    {
        // Unlike updateTotals and writeTotals, clearing is passed on, so it empties the wrapped
        // item's totals.
        hoursDataItem.clearTotals();
    }

    @Override
    public void writeTotals(AbstractQuantity[] totVals)
    {
        // not required, since the FTE's are calculated from the hours
    }

    
    
    /*
     * Handle situation where pay type is a group, and pass method call down to work properly on the StaffingHoursDataItem. 
     * It properly handles StaffingPayGroupHoursDataItem's children and parent. 
     */
    
    @Override
    public Entity getEntity()
    {
        return  hoursDataItem.getEntity();
    }

    @Override
    public DepartmentCode getDepartmentCode()
    {
        return hoursDataItem.getDepartmentCode();
    }

    @Override
    public JobCode getJob()
    {
        return hoursDataItem.getJob();
    }
    
    @Override
    public StaffingPayGroupHoursDataItem getParent()
    {
        // Requires the wrapped item's map to hold a PAY_TYPE entry. A group pay type reports no
        // parent; only a non-group item has its parent read.
        DimensionInterface payCode=  hoursDataItem.getMap().get(DimensionsEnum.PAY_TYPE);
        
        return payCode.isGroup() ? null : hoursDataItem.getParent();
    }
    
    @Override
    public void setParent(StaffingPayGroupHoursDataItem parent)
    {
        DimensionInterface payCode=  hoursDataItem.getMap().get(DimensionsEnum.PAY_TYPE);
        
        // Setting a parent on a group pay type is silently ignored, which matches getParent
        // returning null for groups.
        if (payCode.isGroup() == false)
            hoursDataItem.setParent(parent);
    }
    
    @Override
    public List<AbstractStaffingHoursDataItem> getChildren()
    {
        // Only a pay group item has children; any other wrapped item makes this throw
        // UnsupportedOperationException, whereas setChildren just ignores it.
        if (hoursDataItem instanceof StaffingPayGroupHoursDataItem)
            return ((StaffingPayGroupHoursDataItem)hoursDataItem).getChildren();
        else
            throw new UnsupportedOperationException();
    }
    
    @Override
    public void setChildren(List<AbstractStaffingHoursDataItem> children)
    {
        if (hoursDataItem instanceof StaffingPayGroupHoursDataItem)
            hoursDataItem.setChildren(children);
    }
    
    
    
    
    
    /*
     *  FTE specific stuff, like roll-up
     */
    public static AbstractQuantity getRollUpFTE(AbstractQuantity[] fteDivs, AbstractQuantity[] hours,
            int startIndex, int endIndex)
    {
        // Sums hours and divisors from startIndex to endIndex with the aggregate method of each
        // array's first element, so both arrays must hold at least one element. The result starts
        // as zero at the configured FTE decimal places and stays that way when the hour total is a
        // NullQuantity. Otherwise the summed hours are converted at one rate built from the summed
        // divisors, rather than by adding per-period FTEs.
        AbstractQuantity totalHour= hours[0].aggregate(hours, startIndex, endIndex);
        AbstractQuantity totalFTEDiv= fteDivs[0].aggregate(fteDivs, startIndex, endIndex);
        
        AbstractQuantity rollUpFTE= StatisticQuantity.create(0d, SpreadPrecision.instance().getFteDecimalPlaces());
        AbstractRate rate= NumericsFactory.instance().getFTEPerHours(totalFTEDiv);
        
        if (totalHour instanceof NullQuantity == false)
            rollUpFTE= rate.apply(totalHour, 8);
        
        return rollUpFTE;
    }
    
    @Override
    public void checkSync()
    {
        // Sync is delegated to the underlying hours data item
        
        if (!hoursDataItem.isChecked && hoursDataItem.getObjectId() != null)
            hoursDataItem.checkSync();
    }

	@Override
	public List<ThresholdCondition> getThresholdConditions() 
	{
		// Thresholds, their texts and their status all come from the wrapped item; measureUnit is
		// passed on as given.
		return hoursDataItem.getThresholdConditions();
	}

	@Override
	public java.util.Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> getThresholdsMap() 
	{
		return hoursDataItem.getThresholdsMap();
	}

	@Override
	public void setThresholdsMap(
			Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> thresholdsMap) 
	{
		hoursDataItem.setThresholdsMap(thresholdsMap);
		
		
	}

	@Override
	public String getThresholdsText(ThresholdMeasureEnum thresholdMeasureEnum) 
	{
		return hoursDataItem.getThresholdsText( thresholdMeasureEnum);
	}

	@Override
	public String getThresholdsAdditionalText(
			ThresholdMeasureEnum thresholdMeasureEnum) {
		return hoursDataItem.getThresholdsAdditionalText(thresholdMeasureEnum);
	}

	@Override
	public Integer getThresholdsStatus(
			ThresholdMeasureEnum thresholdMeasureEnum,
			MeasureUnit measureUnit) {
		return hoursDataItem.getThresholdsStatus(thresholdMeasureEnum, measureUnit);
	}
   
}
