/*
 * A DIRECT_COST_SUM costing method in the COSTING domain that carries the list of cost components
 * it draws on; it offers no dimension map.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.costing.domain.CostComponent;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;

public class DirectCostSumCostingMethod extends CostingMethod {
    
    public CostingMethodType getCostingMethodType() {
        return CostingMethodType.DIRECT_COST_SUM;
    }
    
    /**
     * Starts empty and is package-visible. The setter keeps the caller's list itself, so later
     * changes to that list show through here.
     */
    List<CostComponent> costComponents = new ArrayList<CostComponent>();
    
    public List<CostComponent> getCostComponents() {
        return costComponents;
    }

    public void setCostComponents(List<CostComponent> costComponents) {
        this.costComponents = costComponents;
    }

    /**
     * Throws NotImplementedException on every call, so callers must not ask this method for a
     * dimension map.
     */
    public Map<DimensionsEnum, DimensionInterface> getMap() {
        throw new NotImplementedException();
    }

    public DomainType getType() {
        return DomainType.COSTING;
    }
}
