/*
 * Forecast method whose value is one yearly total entered directly. On first calculation it
 * attaches itself and a spread method to the item and writes the total into the item's yearly
 * entry. On recalculation, for spreads that refer to other data, it spreads the part of the year's
 * total not yet covered by earlier periods across the editable periods. Staffing FTE totals are
 * turned into hours through an FTE wrapper before being stored.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.FTEDataItem;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.ProxyDataItem;
import com.renmevel.budget.spread.Evenly;
import com.renmevel.budget.spread.FTEDivisor;
import com.renmevel.budget.spread.Historical;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractQuantity;

import java.math.BigDecimal;

public class DirectEntry extends AbstractForecastMethod 
{
    private double total;
    /**
     * When set, this quantity is written as the yearly total as is and total is ignored.
     */
    private AbstractQuantity convertedTotal;
    private boolean isStaffingFTE= false; //does the dataItem containing this forecastMethod refer to a staffing FTE?
    
    /**
     * Package-private no-argument constructor; total stays 0.0 and the parent is built without a
     * granularity argument.
     */
    DirectEntry()
    {
        
    }
    
    public DirectEntry(MeasureUnit granualarity)
    {
        super(granualarity);        
    }
    
    public DirectEntry(MaintainForecastMethod prevFM)
    {
        super(prevFM);    
    }   
    
    public DirectEntry(double total, MeasureUnit granularity)
    {
        super(granularity);
        this.total = total;
    }

    public DirectEntry(AbstractQuantity amount, MeasureUnit granualarity) 
    {
        super(granualarity);
        convertedTotal = amount;
    }
    
    public DirectEntry(double total, MeasureUnit granualarity, boolean isStaffingFTE) 
    {
        super(granualarity);
        this.total=total;
        this.isStaffingFTE= isStaffingFTE;
    }

    @Override
    public Forecast getType() 
    {
        return Forecast.DIRECT_ENTRY;
    }

    private AbstractQuantity getTotal(AbstractDataItem adi,ForecastEntryView fev) 
    {       
        if (convertedTotal!=null)
            return convertedTotal;
        if (isStaffingFTE)
        {
            // The cast requires a staffing-hours item whenever isStaffingFTE is true; any other
            // item type raises ClassCastException.
            FTEDataItem fteDataItem= new FTEDataItem( (AbstractStaffingHoursDataItem) adi);
            ForecastEntryView ftefev = fteDataItem.getEntryByTime(MeasureUnit.YEAR);
            // Writes the FTE total through the FTE view, which stores it as hours, before the hours view is read.
            ftefev.setEntry( 0, ftefev.getEntries()[0].valueOf( new BigDecimal( total ) ) ) ; 
            ForecastEntryView hoursFEV=fteDataItem.getHoursDataItem().getEntryByTime( MeasureUnit.YEAR );
            return hoursFEV.getEntries()[0];  // on this level of DataItem & GRAN, there only ever can be 1 value in the ENTRIES array
        }
        // Builds a quantity of the same kind as the view's first entry from total, so the yearly
        // view must not be empty.
        return fev.getEntries()[0].valueOf( new BigDecimal( total ) ); 
    }

    protected void calcForecastMethodValues(AbstractDataItem adi) 
    {
        adi.setForecastMethod( this );
        SpreadMethod sm=defaultSpread( adi );
        if (sm instanceof Historical)
        {
            Historical histSm=(Historical)sm;
            // A historical spread with no source item, or with only a proxy, falls back to an even
            // spread.
            if ( (histSm.getDataItem()==null)||(histSm.getDataItem() instanceof ProxyDataItem) )
                sm=new Evenly();
        }
        adi.setSpreadMethod(sm);        
        ForecastEntryView fev=adi.getEntryByTime(MeasureUnit.YEAR);
        fev.setEntry(0,getTotal(adi,fev));
    }

    @Override
    protected void recalcForecastMethodValues( AbstractDataItem adi )
    {
        // Spreads without a reference leave the periods untouched.
        if (!adi.getSpreadMethod().getType().hasRef())
            return;
        SpreadMethod sp=adi.getSpreadMethod();
        ForecastEntryView fev=adi.getEntryByTime( MeasureUnit.YEAR );
        AbstractQuantity value=fev.getEntries()[0];
        AbstractQuantity[] monthlyValues=adi.getEntryByTime( getGranualarity() ).getEntries();
        
        int rollupRatio = MeasureUnit.getRatio( MeasureUnit.YEAR, getGranualarity() );
        // Sums the periods before the editable start and negates them; with editable start 0 there
        // is nothing to subtract, so a null-valued quantity is used instead of aggregating an
        // empty range.
        AbstractQuantity negActuals=(getEditableStart()==0) ? value.valueOf( (BigDecimal) null ) : value.aggregate( monthlyValues, 0, getEditableStart() - 1 ).negate();
        int startIdx=getEditableStart();
        double[] weights=sp.getWeights( startIdx, rollupRatio - startIdx );
        // Example: 12 periods, editable start 3, yearly total 1200 and first three periods summing
        // to 300; the remaining 900 is spread over periods 3 to 11 by nine weights, 100 each with
        // equal weights, and each result is fixed in place.
        AbstractNumber[] results=value.add( negActuals ).spread( weights );
        for (AbstractNumber newVal : results)
            setFixed( startIdx++, (AbstractQuantity) newVal );
    }

    @Override
    public SpreadMethod defaultSpread( AbstractDataItem adi )
    {
        if (adi.getSpreadMethod() != null)  // We are updating an existing forecast
        {
            return adi.getSpreadMethod();
        }//if
        else if( adi instanceof AbstractStaffingHoursDataItem )  
        {
            // Staffing-hours items without a spread get a divisor spread built from the FTE of
            // that item.
            return buildFTESpreadMethod( adi );
        }
        return new Evenly();
    }

    private FTEDivisor buildFTESpreadMethod( AbstractDataItem adi )
    {
        return  new FTEDivisor( (AbstractStaffingHoursDataItem) adi );  
    }
}
