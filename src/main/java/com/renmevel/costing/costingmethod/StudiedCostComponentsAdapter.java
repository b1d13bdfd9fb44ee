/*
 * Adapts a costing-method line item, passed unchanged to the parent adapter, into a studied
 * cost-component leaf that reports the fixed studied type 1 and belongs to the costing domain.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;

import java.util.Map;

import org.apache.commons.lang.NotImplementedException;

public class StudiedCostComponentsAdapter extends  CostComponentsForDirectCostSumLeafAdapter{


	public StudiedCostComponentsAdapter(CostingMethodLineItem cmli) {
		super(cmli);
	}

	@Override
	public int getStudiedType() {
		return 1;
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		throw new NotImplementedException();
	}

	@Override
	public DomainType getType() {
		return DomainType.COSTING;
	}
}
