/*
 * Holds one rate per period of a year at the given granularity, set once by a constructor and
 * handed out as a copy by getRates. A constructor can repeat one rate across the year. It can keep
 * the rates before a start index from an existing view, or fill them with a null-valued rate. It
 * can also accept a full array, whose length must match.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.numerics.AbstractRate;

import java.util.Arrays;

public class EnterRates implements RateGenerator
{
    private final MeasureUnit granualarity;
    private final AbstractRate[] enteredRates;

    public EnterRates( MeasureUnit granualarity, AbstractRate enteredRate )
    {
	// The granularity is set before sizing the array because computeNumItemValues reads it.
	this.granualarity=granualarity;
	enteredRates=new AbstractRate[computeNumItemValues()];
	Arrays.fill( enteredRates, enteredRate );
    }

    public EnterRates( VariableExpenseView variableView, MeasureUnit granualarity, AbstractRate enteredRate, int start )
    {
	this.granualarity=granualarity;
	enteredRates=new AbstractRate[computeNumItemValues()];
	// Start must lie in 0 to length minus 1; with 12 periods, start 12 is rejected.
	if ( (start<0)||(start>=enteredRates.length) )
	    throw new IllegalArgumentException( "Expected start value between 0 and "+(enteredRates.length-1)+"inclusive, received: "+start );
	// The view must hold at least start rates or the copy loop fails.
	AbstractRate[] existingRates=variableView.getRates();
	for( int idx=0; idx<start; ++idx )
	    enteredRates[idx]=existingRates[idx];
	Arrays.fill( enteredRates, start, enteredRates.length, enteredRate );
    }

    public EnterRates( MeasureUnit granualarity, AbstractRate enteredRate, int start )
    {
        this.granualarity=granualarity;
        enteredRates=new AbstractRate[computeNumItemValues()];
        if ( (start<0)||(start>=enteredRates.length) )
            throw new IllegalArgumentException( "Expected start value between 0 and "+(enteredRates.length-1)+"inclusive, received: "+start );
        AbstractRate nullRate=enteredRate.valueOf( null );
        Arrays.fill( enteredRates, 0, start, nullRate );
        Arrays.fill( enteredRates, start, enteredRates.length, enteredRate );
    }

    public EnterRates( MeasureUnit granualarity, AbstractRate[] enteredRates )
    {
	this.enteredRates=enteredRates;
	this.granualarity=granualarity;
        checkArrayLength();
    }

    private void checkArrayLength()
    {
	if (enteredRates.length!=computeNumItemValues())
	    throw new IllegalArgumentException( "Expected array length of: "+computeNumItemValues()+" actual is: "+enteredRates.length );
    }

    public MeasureUnit getGranualarity()
    {
	return granualarity;
    }

    public AbstractRate[] getRates()
    {
	// Returns a clone, so changes to the returned array do not reach the stored rates.
	return enteredRates.clone();
    }

    private int computeNumItemValues()
    {
	return MeasureUnit.getRatio(MeasureUnit.YEAR, getGranualarity() );
    }

}
