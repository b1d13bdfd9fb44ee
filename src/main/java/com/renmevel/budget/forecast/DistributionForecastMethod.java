/*
 * Contract for forecast methods that expose a set of percentages and a backing entry view chosen
 * by granularity.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.numerics.AbstractPercentage;

public interface DistributionForecastMethod 
{
    public AbstractPercentage[] getPercentages();
    
    public ForecastEntryView getBackingView( MeasureUnit gran );
}
