/*
 * Reports CostingMethodType.NA, whose id is 0, in the COSTING domain, and adds no fields.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;

import java.util.Map;

import org.apache.commons.lang.NotImplementedException;

/*
 * This class defines a non-costing methodology.
 */
public class NotApplicableCostingMethod extends CostingMethod {

    public CostingMethodType getCostingMethodType() {
        return CostingMethodType.NA;
    }

    /**
     * Always throws NotImplementedException, so no dimension map is available for this method.
     */
    public Map<DimensionsEnum, DimensionInterface> getMap() {
        throw new NotImplementedException();
    }

    public DomainType getType() {
        return DomainType.COSTING;
    }
}
