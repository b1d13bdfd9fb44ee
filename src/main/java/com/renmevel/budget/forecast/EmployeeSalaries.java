/*
 * Read-only forecast method of type EMPLOYEE_SALARIES whose calculation hooks do nothing and which
 * has no default spread. It also turns the stored forecast method values into money quantities,
 * giving one array of differential amounts and one of raise amounts.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.NumericsFactory;

import java.util.List;

public class EmployeeSalaries extends AbstractForecastMethod 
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
        return null;
    }

    @Override
    public Forecast getType() 
    {
        return Forecast.EMPLOYEE_SALARIES;
    }

    @Override
    public boolean isReadOnly() 
    {
        return true;
    }
    
    public AbstractQuantity[] getDifferentialAmounts()
    {
        List<ForecastMethodValue> values=getForecastMethodValues();
        // One result per stored value, in list order; an empty list gives an empty array. Each
        // amount is built at the currency precision from SpreadPrecision.
        AbstractQuantity[] results=new AbstractQuantity[values.size()];
        int idx=0;
        for (ForecastMethodValue val : values)
            results[idx++]=NumericsFactory.instance().getMoneyQuantity( val.getDifferentialAmount(), SpreadPrecision.instance().getCurrencyPrecision() );
        return results;
    }
    
    public AbstractQuantity[] getRaiseAmounts()
    {
        List<ForecastMethodValue> values=getForecastMethodValues();
        // Same walk as getDifferentialAmounts, so index i in both arrays refers to the same
        // forecast method value.
        AbstractQuantity[] results=new AbstractQuantity[values.size()];
        int idx=0;
        for (ForecastMethodValue val : values)
            results[idx++]=NumericsFactory.instance().getMoneyQuantity( val.getRaiseAmount(), SpreadPrecision.instance().getCurrencyPrecision() );
        return results;
    }
}
