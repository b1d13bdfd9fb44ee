/*
 * Provides a placeholder wage rate item that cannot be changed: reads return null-valued numerics
 * and writes throw. getRateByTime builds a fresh anonymous view on each call, sized to one entry
 * for YEAR and twelve for any other unit. Each getter of that view builds a new array filled with
 * a single shared null-valued instance. The item has a fixed key, reports itself as not new, has
 * no budget and offers no entry view.
 */
package com.renmevel.budget.wagerate;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.ReadOnlyException;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.NumericsFactory;
import com.renmevel.numerics.StatisticQuantity;

import java.util.Arrays;

public class NullWageRateDataItem extends AbstractWageRateDataItem {

    @Override
    public VariableExpenseView getRateByTime(final MeasureUnit unit)
    {
        // YEAR yields a single slot; every other unit yields twelve, whatever its number of
        // periods per year.
        final int numEntries = unit == MeasureUnit.YEAR ? 1 : 12;
        
        return new VariableExpenseView()
        {
            
            @Override
            public AbstractQuantity[] getEntries()
            {
                AbstractQuantity curQuantity = MoneyQuantity.create(null, SpreadPrecision.instance().getCurrencyPrecision());
                AbstractQuantity[] retEntries = new AbstractQuantity[numEntries];
                // All slots hold the same object, so changing one element in place changes what
                // every slot shows.
                Arrays.fill(retEntries, curQuantity);
                return retEntries;
            }
            
            @Override
            public void setEntry(int index, AbstractQuantity value)
            {
                // Writing entries signals ReadOnlyException, while writing rates below signals
                // UnsupportedOperationException with a message; a caller catching one type will
                // not catch the other.
                throw new ReadOnlyException();
            }
            
            @Override
            public AbstractRate[] getRates()
            {
                AbstractRate curQuantity = NumericsFactory.instance().getMoneyPerStatisticNull(SpreadPrecision.instance().getRatePrecision());
                AbstractRate[] retEntries = new AbstractRate[numEntries];
                Arrays.fill(retEntries, curQuantity);
                return retEntries;
            }
            
            @Override
            public AbstractQuantity[] getVolume()
            {
                AbstractQuantity curQuantity = StatisticQuantity.create((Double) null, SpreadPrecision.instance().getHoursPrecision());
                AbstractQuantity[] retEntries = new AbstractQuantity[numEntries];
                Arrays.fill(retEntries, curQuantity);
                return retEntries;
            }

            @Override
            public void setRate(int index, AbstractRate newRate)
            {
                throw new UnsupportedOperationException("You can't set rate for NullWageRateDataItem.");
            }
            
        };
    }

    @Override
    public ForecastEntryView getEntryByTime(MeasureUnit unit)
    {
        // Only the rate view is available; entry views are not supported.
        throw new UnsupportedOperationException();
    }

    @Override
    public DomainType getType()
    {
        return DomainType.WAGE_RATE;
    }

    @Override
    public String getKey()
    {
        // Every instance returns this same constant key.
        return "nullKey-NullWageRateDataItem";
    }

    @Override
    protected boolean isNew()
    {
        return false;
    }

    @Override
    public Budget getBudget()
    {
        // No budget is attached, and setBudget below refuses to attach one.
        return null;
    }

    @Override
    public void setBudget(Budget budget)
    {
        throw new UnsupportedOperationException();
    }

}
