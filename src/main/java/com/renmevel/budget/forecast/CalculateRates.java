/*
 * Builds a year of rates at one granularity from a total series and a volume series. getRates sums
 * the totals over the source range and raises that sum by the percentage. It sums the volumes over
 * the same range and turns the pair into one rate through the example rate. Slots before rateStart
 * keep the earlier forecast's rates when one is given, and otherwise hold a null-valued rate.
 * Every slot from rateStart on holds that single computed rate.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;

import java.util.Arrays;

public class CalculateRates implements RateGenerator
{
    private final MeasureUnit granualarity;
    private final AbstractPercentage pct;
    private final AbstractRate example;
    private final ForecastEntryView totalSrc;
    private final ForecastEntryView volumeSrc;
    private final int srcStart;
    private final int srcEnd;
    private final int rateStart;
    /**
     * Null when built without an earlier forecast, which makes getRates fill the leading slots
     * with null-valued rates.
     */
    private final VariableExpenseView previousForecast;

    public CalculateRates( VariableExpenseView previousForecast, MeasureUnit granualarity, AbstractPercentage pct, AbstractRate example, int rateStart, ForecastEntryView totalSrc, ForecastEntryView volumeSrc, int srcStart, int srcEnd )
    {
        this.granualarity=granualarity;
        this.pct=pct;
        this.example=example;
        this.srcEnd=srcEnd;
        this.srcStart=srcStart;
        this.rateStart=rateStart;
        this.totalSrc=totalSrc;
        this.volumeSrc=volumeSrc;
        this.previousForecast=previousForecast;
    }
    
    public CalculateRates( MeasureUnit granualarity, AbstractPercentage pct, AbstractRate example, int rateStart, ForecastEntryView totalSrc, ForecastEntryView volumeSrc, int srcStart, int srcEnd )
    {
        this.granualarity=granualarity;
        this.pct=pct;
        this.example=example;
        this.srcEnd=srcEnd;
        this.srcStart=srcStart;
        this.rateStart=rateStart;
        this.totalSrc=totalSrc;
        this.volumeSrc=volumeSrc;
        this.previousForecast=null;
    }

    public CalculateRates( MeasureUnit granualarity, AbstractPercentage pct, AbstractRate example, ForecastEntryView totalSrc,  ForecastEntryView volumeSrc, int srcStart, int srcEnd )
    {
        // Delegates with rateStart 0, so no leading slots are kept and the whole year gets the
        // computed rate.
        this(granualarity,pct,example,0,totalSrc,volumeSrc,srcStart,srcEnd);
    }

    public MeasureUnit getGranualarity()
    {
        return granualarity;
    }

    public AbstractRate[] getRates()
    {
        AbstractQuantity[] totals=totalSrc.getEntries();
        // Calls aggregate on the first entry, so the total view must have at least one entry; the
        // same holds for the volume view below.
        AbstractQuantity totalWithIncrease=totals[0].aggregate( totals, srcStart, srcEnd ).increaseBy( pct );
        AbstractQuantity[] volTotals=volumeSrc.getEntries();
        AbstractQuantity totalVolume=volTotals[0].aggregate( volTotals, srcStart, srcEnd );
        AbstractRate[] retRates=new AbstractRate[computeNumItemValues()];
        if (previousForecast!=null)
        {
            AbstractRate[] existingRates=previousForecast.getRates();
            // The earlier forecast must hold at least rateStart rates or arraycopy throws; with 12
            // slots and rateStart 3, slots 0 to 2 are copied and slots 3 to 11 get the new rate.
            System.arraycopy( existingRates, 0, retRates, 0, rateStart );
        } else
        {
            Arrays.fill( retRates, 0, rateStart, example.valueOf( null ) );
        }//if
        Arrays.fill( retRates, rateStart, retRates.length, example.valueOf( totalWithIncrease, totalVolume ) );
        return retRates;
    }

    private int computeNumItemValues()
    {
        return MeasureUnit.getRatio(MeasureUnit.YEAR, getGranualarity() );
    }
}
