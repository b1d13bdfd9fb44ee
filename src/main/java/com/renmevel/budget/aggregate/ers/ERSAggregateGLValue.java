/*
 * Combines a list of GL data items into one value that reports the first item's type and a total
 * aggregated over all items. Every item in the list must be a GLDataItemValue, or the casts in
 * getTotal fail.
 */
package com.renmevel.budget.aggregate.ers;

import com.renmevel.budget.domain.GLDataItemValue;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.numerics.AbstractQuantity;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class ERSAggregateGLValue extends GLDataItemValue
{
    private List<DimensionMap> values;

    public ERSAggregateGLValue(List<DimensionMap> values)
    {
        this.values = values;
    }
    
    @Override
    public Map<DimensionsEnum, DimensionInterface> getMap() {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public DomainType getType() {
        // A null list gives NONE; an empty list makes get(0) throw.
        return (this.values != null) ? values.get(0).getType() : DomainType.NONE ;
    }
    
    @Override
    public AbstractQuantity getTotal()
    {
        // valueOf(null) on the first item's total gives a starting quantity of the same kind, and
        // aggregate then combines the totals of all items into it.
        AbstractQuantity aggregateTotal = ((GLDataItemValue) values.get(0)).getTotal().valueOf((BigDecimal) null);
        AbstractQuantity []totals = new AbstractQuantity[values.size()];
        for (int idx = 0; idx < values.size(); idx++) {
            totals[idx] = ((GLDataItemValue) values.get(idx)).getTotal();
        }
        return aggregateTotal.aggregate(totals);
    }
}
