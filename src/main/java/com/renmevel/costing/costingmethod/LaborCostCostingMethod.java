/*
 * Marks a line item as costed by labor cost. It reports LABOR_COST in the COSTING domain and adds
 * no fields.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;

import java.util.Map;

import org.apache.commons.lang.NotImplementedException;

public class LaborCostCostingMethod extends CostingMethod {

    public CostingMethodType getCostingMethodType() {
        return CostingMethodType.LABOR_COST;
    }


    /**
     * Always throws NotImplementedException, so no dimension map can be obtained from this method.
     */
    public Map<DimensionsEnum, DimensionInterface> getMap() {
        throw new NotImplementedException();
    }


    public DomainType getType() {
        return DomainType.COSTING;
    }
}
