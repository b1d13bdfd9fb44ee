/*
 * Forecast method without a type: getType returns null, isHistorical, apply and reapply throw
 * UnsupportedOperationException, and it reports an even spread and is not read-only.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.spread.Evenly;
import com.renmevel.budget.spread.SpreadMethod;

public class ClearForecast implements ForecastMethod 
{
    @Override
    public Forecast getType() 
    {
        return null;
    }

    @Override
    public boolean isHistorical() 
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void apply(AbstractDataItem adi) 
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reapply(AbstractDataItem adi) 
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public SpreadMethod defaultSpread(AbstractDataItem adi) 
    {
        // A new Evenly is returned on each call, whatever item is passed.
        return new Evenly();
    }

    @Override
    public boolean isReadOnly() 
    {
        return false;
    }
    

}
