/*
 * Reads and writes a synthetic group's direct-cost-sum cost components by delegating directly to
 * the group. Its dimension map throws NotImplementedException, and its domain type is COSTING.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.costing.domain.CostComponent;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;

public class CostComponentsForDirectCostSumGroupAdapter extends CostComponentsForDirectCostSumAdapter 
{
	/**
	 * Every call reads or writes this group directly; the adapter keeps no list of its own.
	 */
	protected CostingMethodLineItemSyntheticGroup cmli;
	
	public CostComponentsForDirectCostSumGroupAdapter(CostingMethodLineItemSyntheticGroup cmli)
	{
		this.cmli = cmli;
	}

	@Override
	public List<CostComponent> getCostComponents()
	{
		return cmli.getDirectCostSumCostComponents();
	}
	
	@Override
	public void setCostComponents(List<CostComponent> costComponents)
	{		
		cmli.setDirectCostSumCostComponents(costComponents);
	}

	@Override
	public AbstractCostingMethodLineItem getLineItem()
	{
		return (AbstractCostingMethodLineItem)cmli;
	}
	
	public Map<DimensionsEnum, DimensionInterface> getMap()
	{
		throw new NotImplementedException();	
	}
	
	public DomainType getType() {
		return DomainType.COSTING;
	}
}
