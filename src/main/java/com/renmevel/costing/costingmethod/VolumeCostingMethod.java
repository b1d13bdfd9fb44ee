/*
 * A costing method that identifies itself as the VOLUME costing method type in the costing domain
 * and relies on the parent for all other behaviour.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;

import java.util.Map;

import org.apache.commons.lang.NotImplementedException;

public class VolumeCostingMethod extends  CostingMethod{

	public VolumeCostingMethod(){
		super();
	}
	
	@Override
	public CostingMethodType getCostingMethodType() {
		return CostingMethodType.VOLUME;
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
