/*
 * A leaf adapter over one costing method line item that reports studied type 0 and belongs to the
 * COSTING domain.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;

import java.util.Map;

import org.apache.commons.lang.NotImplementedException;

public class NonStudiedCostComponentsAdapter extends CostComponentsForDirectCostSumLeafAdapter {

    public NonStudiedCostComponentsAdapter(CostingMethodLineItem cmli) {
        super(cmli);
    }

    /**
     * Returns the constant 0 for every instance; it is not read from the wrapped line item.
     */
    public int getStudiedType() {
        return 0;
    }

    /**
     * Always throws NotImplementedException, so callers must not request a dimension map.
     */
    public Map<DimensionsEnum, DimensionInterface> getMap() {
        throw new NotImplementedException();
    }

    public DomainType getType() {
        return DomainType.COSTING;
    }
}
