/*
 * Marks a line item as costed by labor hours. It reports LABOR_HOURS in the COSTING domain and
 * adds no fields.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;

import java.util.Map;

import org.apache.commons.lang.NotImplementedException;

public class LaborHoursCostingMethod extends CostingMethod {

    
    public CostingMethodType getCostingMethodType() {
        return CostingMethodType.LABOR_HOURS;
    }

    
    /**
     * Always throws NotImplementedException, so callers must not request a dimension map here.
     */
    public Map<DimensionsEnum, DimensionInterface> getMap() {
        throw new NotImplementedException();
    }

    
    public DomainType getType() {
        return DomainType.COSTING;
    }
}
