package com.renmevel.costing.costingmethod;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;

import java.util.Map;

import org.apache.commons.lang.NotImplementedException;

/*
 * This class defines the mechanism for tracking the 
 * Relative Value Unit used by the line item.
 */
public class RVUCostingMethod extends CostingMethod {

    /**
     * RVU is the default that CostingMethodLineItemSyntheticGroup uses for all four of its costing
     * methods.
     */
    public CostingMethodType getCostingMethodType() {
        return CostingMethodType.RVU;
    }

    /**
     * Every call throws NotImplementedException, so do not ask this method for a dimension map.
     */
    public Map<DimensionsEnum, DimensionInterface> getMap() {
        throw new NotImplementedException();
    }

    public DomainType getType() {
        return DomainType.COSTING;
    }
}
