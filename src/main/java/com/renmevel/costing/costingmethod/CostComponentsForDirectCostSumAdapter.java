/*
 * Abstract view over a costing method line item's cost components for direct-cost sums. The key,
 * label and short label all come from the wrapped item's getKey, and subclasses supply the item
 * and read or replace its component list.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.costing.domain.CostComponent;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionMap;

import java.util.List;

public abstract class CostComponentsForDirectCostSumAdapter extends BaseObject
implements DimensionMap
{
	public String getKey()
	{
		return getLineItem().getKey();
	}

    public String getLabel() {
        return this.getKey();
    }

    public String getShortLabel() {
        return this.getKey();
    }
	
	abstract public List<CostComponent> getCostComponents();
	abstract public void setCostComponents(List<CostComponent> costComponents);
	abstract public AbstractCostingMethodLineItem getLineItem();
}
