/*
 * Read-only forecast method of type EMPLOYEE_HOURS; its calculation hooks do nothing and it offers
 * no default spread.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.spread.SpreadMethod;

public class EmployeeHours extends AbstractForecastMethod 
{
    @Override
    protected void calcForecastMethodValues(AbstractDataItem adi)
    {
    }

    @Override
    protected void recalcForecastMethodValues( AbstractDataItem adi )
    {
    }

    @Override
    public SpreadMethod defaultSpread(AbstractDataItem adi) 
    {
        // Null rather than a spread method, so callers must check before using the result.
        return null;
    }

    @Override
    public Forecast getType() 
    {
        return Forecast.EMPLOYEE_HOURS;
    }

    @Override
    public boolean isReadOnly() 
    {
        return true;
    }
    

}
